/*
 * Runs the app once under Robolectric and prints what it produced, with no assertions, for reading
 * by hand. A task_id system property starts PushProcessActivity with that id as an extra.
 * Otherwise MainActivity gets a launcher intent, with an optional url extra, and any permission
 * request it makes is granted. After the main looper drains, the run prints the WebView's URL,
 * headers, user agent, bridge object and cookie. It then prints the push preferences, the latest
 * dialog and toast, every activity started meanwhile, and whether the activity is finishing.
 */
package com.solrenor.sky72;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import alrebex.util.PushProcessActivity;
import alrebex.util.PushUtil;

/**
 * Starts the app as the launcher would, under Robolectric, and prints what it shows.
 * mvn test -Dtest=AppStart [-Durl=...] [-Dtask_id=N]; the push server stand-in answers on 4001.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		Activity activity;
		if (System.getProperty("task_id") != null) {
			Intent push = new Intent(app, PushProcessActivity.class)
					.putExtra("task_id", Integer.parseInt(System.getProperty("task_id")));
			activity = Robolectric.buildActivity(PushProcessActivity.class, push).setup().get();
		} else {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(app, MainActivity.class);
			if (System.getProperty("url") != null) {
				launch.putExtra("url", System.getProperty("url"));
			}
			activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			if (request != null) {
				// the user taps Allow
				shadowOf(app).grantPermissions(request.requestedPermissions);
				// A new int array holds only zeros, and zero is PERMISSION_GRANTED, so every
				// requested permission is reported as allowed.
				int[] granted = new int[request.requestedPermissions.length];
				activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
			}
		}
		// Runs whatever the activities posted to the main thread, so the reads below see its
		// effects.
		ShadowLooper.idleMainLooper();

		WebView webView = activity.findViewById(R.id.webview);
		// The WebView lines print only when the started activity's layout has a view with this id.
		if (webView != null) {
			System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
			System.out.println("  headers: " + shadowOf(webView).getLastAdditionalHttpHeaders());
			System.out.println("  user agent: " + webView.getSettings().getUserAgentString());
			System.out.println("  JS bridge sky72Interface: " + shadowOf(webView).getJavascriptInterface("sky72Interface"));
			System.out.println("  cookies: " + CookieManager.getInstance().getCookie(MainActivity.COOKIE_DOMAIN));
		}
		System.out.println("Push prefs: " + app.getSharedPreferences(PushUtil.MyInfo.PREF_NAME, Activity.MODE_PRIVATE).getAll());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		// getNextStartedActivity removes each intent it returns, so the loop prints every started
		// activity once and stops at null.
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
			System.out.println("Started: " + started + " url=" + started.getStringExtra("url"));
		}
		System.out.println("Finishing: " + activity.isFinishing());
	}
}
