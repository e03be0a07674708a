/*
 * Stand-in for the card payment SDK, which can't be had here. It answers unpaid: no payment
 * plugin is installed, so startPay returns -1, and an install request is only logged.
 */
package com.unionpay;

import android.content.Context;
import android.util.Log;

public class UPPayAssistEx {

	private static final String TAG = "UPPayAssistEx";

	public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
		Log.i(TAG, "startPay tn=" + tn + " mode=" + mode + ": no payment plugin");
		return -1;
	}

	public static void installUPPayPlugin(Context context) {
		Log.i(TAG, "installUPPayPlugin requested");
	}
}
