/*
 * Calls the bridge object that MainActivity registers as sky72Interface, as the page would, and
 * checks the intents, SMS sends, dialogs, toasts and javascript: URLs that result. Each test reads
 * the bridge from the ShadowWebView after starting the activity. Direct SMS sends are read from
 * ShadowSmsManager, and their sent and delivered reports are played back as ordered broadcasts.
 */
package com.solrenor.sky72;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import alrebex.util.PushUtil;

/** The page's bridge for phone, SMS, network and links, called as the page calls it. */
public class PhoneBridgeTest extends AppTestBase {

	MainActivity activity;
	MainActivity.JsInterface page;

	@Before
	public void startApp() {
		activity = start();
		page = (MainActivity.JsInterface) web(activity).getJavascriptInterface("sky72Interface");
		// Removing the intent queued by start() makes nextStarted() return only what the bridge
		// call started.
		shadowOf(app).getNextStartedActivity();
	}

	ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}

	@Test
	public void callPhoneDialsAndOpenUrlAddsHttps() {
		page.callPhone("0321234567");
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0321234567", dial.getDataString());

		page.openUrl("www.example.com/map");
		assertEquals("https://www.example.com/map", nextStarted().getDataString());
		page.openUrl("http://www.example.com/map");
		assertEquals("http://www.example.com/map", nextStarted().getDataString());
	}

	@Test
	public void callSmsSendsOnlyAfterConfirm() {
		page.callSms("01012345678", "See you at 7");
		// The confirm dialog shows the number, a blank line and the text; nothing is sent until
		// its positive button is clicked.
		assertEquals("01012345678\n\nSee you at 7", shadowOf(dialog()).getMessage());
		assertNull(sms().getLastSentTextMessageParams());

		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("01012345678", sms().getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("See you at 7", sms().getLastSentTextMessageParams().getText());
		assertEquals("SMS 전송 완료", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendSmsOpensMessagingApp() {
		page.sendSms("01012345678", "Booking code 42");

		Intent intent = nextStarted();
		// sendSms passes the text to a messaging app through the mms-sms type with address and
		// sms_body extras, rather than sending it.
		assertEquals("vnd.android-dir/mms-sms", intent.getType());
		assertEquals("01012345678", intent.getStringExtra("address"));
		assertEquals("Booking code 42", intent.getStringExtra("sms_body"));
	}

	@Test
	public void sendSMSToastsSentAndDelivered() {
		// sendSMS on the activity sends at once; the report broadcasts below decide which toast
		// appears.
		activity.sendSMS("01012345678", "Tee time 7:30");
		assertEquals("Tee time 7:30", sms().getLastSentTextMessageParams().getText());

		report("SMS_SENT_ACTION", Activity.RESULT_OK);
		assertEquals("메시지 전송 완료", ShadowToast.getTextOfLatestToast());
		report("SMS_DELIVERED_ACTION", Activity.RESULT_OK);
		assertEquals("SMS 도착 완료", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendSMSFailureOffersMessagingApp() {
		activity.sendSMS("01012345678", "Tee time 7:30");

		// A generic failure is expected to toast and open a smsto: intent with the same number and
		// body; a cancelled delivery report toasts its own failure text.
		report("SMS_SENT_ACTION", SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals("메시지 전송 실패", ShadowToast.getTextOfLatestToast());
		Intent retry = nextStarted();
		assertEquals("smsto:01012345678", retry.getDataString());
		assertEquals("Tee time 7:30", retry.getStringExtra("sms_body"));
		report("SMS_DELIVERED_ACTION", Activity.RESULT_CANCELED);
		assertEquals("SMS 도착 실패", ShadowToast.getTextOfLatestToast());
	}

	/** The radio reports the message's state with a result code, as the system does. */
	void report(String action, int resultCode) {
		// Given as the ordered broadcast's initial result, the code is what getResultCode()
		// returns in the receiver.
		app.sendOrderedBroadcast(new Intent(action), null, null, null, resultCode, null, null);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void networkStateReachesPageCallback() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The page's function is expected to be called with WIFI while Wi-Fi is connected and
		// NOT_WIFI otherwise; idling runs the posted load.
		page.callNetworkState("onNet");
		ShadowLooper.idleMainLooper();
		assertEquals("javascript:onNet('WIFI')", web(activity).getLastLoadedUrl());

		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		page.callNetworkState("onNet");
		ShadowLooper.idleMainLooper();
		assertEquals("javascript:onNet('NOT_WIFI')", web(activity).getLastLoadedUrl());
	}

	@Test
	public void updateAndFinishButtons() {
		page.appUpdateButtonClick();
		assertEquals("market://details?id=com.solrenor.sky72", nextStarted().getDataString());

		page.callFinish();
		// Quitting waits for a confirm dialog; only its positive button finishes the activity.
		assertEquals("프로그램이 종료됩니다.", shadowOf(dialog()).getMessage());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void confirmationNumberGoesToPageOnceThenClears() {
		// serviceJsCallSms passes the stored number to jsCallSms and then clears it;
		// serviceComfirmNoButtonClick only clears it.
		PushUtil.MyInfo.setComfirmNo(app, "4821");
		page.serviceJsCallSms();
		ShadowLooper.idleMainLooper();
		assertEquals("javascript:jsCallSms('4821')", web(activity).getLastLoadedUrl());
		assertEquals("", PushUtil.MyInfo.getComfirmNo(app));

		PushUtil.MyInfo.setComfirmNo(app, "4821");
		page.serviceComfirmNoButtonClick();
		ShadowLooper.idleMainLooper();
		assertEquals("", PushUtil.MyInfo.getComfirmNo(app));
	}
}
