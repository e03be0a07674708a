/*
 * Base class for the Robolectric tests. It builds MainActivity through its whole lifecycle, reads
 * the push preferences, builds WebView requests, fetches the latest dialog, registers an app to
 * answer an intent and takes the next started activity. One PushServer is held in a static field,
 * so every test in the JVM shares it.
 */
package com.solrenor.sky72;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebResourceRequest;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.lang.reflect.Proxy;

import alrebex.util.PushUtil;
import pushsvc.PushServer;

/** Starts the app's activities as the system does; the push server stand-in starts once per JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static PushServer server;

	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * synchronized keeps two callers from starting two servers; the first call starts it from the
	 * properties file and later calls reuse it.
	 */
	static synchronized PushServer server() throws IOException {
		if (server == null) {
			server = PushServer.start("stubs/push-data.properties");
		}
		return server;
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences(PushUtil.MyInfo.PREF_NAME, 0);
	}

	/** A later start: the permissions were asked for before. */
	MainActivity start() {
		// The flag is written before buildActivity because setup() runs onCreate through onResume
		// in one go.
		PushUtil.MyInfo.setAuthorizationCheck(app, 1);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	MainActivity firstStart(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	static ShadowWebView web(MainActivity activity) {
		return shadowOf(activity.mWvBrowser);
	}

	/** The WebView's request for a page (main frame) or one of its parts. */
	static WebResourceRequest request(String url, boolean mainFrame) {
		// Every method returning boolean answers mainFrame and every other method answers the
		// parsed Uri, so only isForMainFrame-style flags and getUrl give usable values.
		return (WebResourceRequest) Proxy.newProxyInstance(AppTestBase.class.getClassLoader(), new Class<?>[] { WebResourceRequest.class },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? mainFrame : Uri.parse(url));
	}

	static AlertDialog dialog() {
		// Idling first lets a dialog posted to the main looper appear before the latest one is
		// read; the result is null when none was shown.
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Installs an app that answers this intent. */
	void installAppFor(Intent intent) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.other";
		info.activityInfo.name = "Main";
		// After this, package manager queries for a matching intent find an activity, though
		// nothing is started.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	Intent nextStarted() {
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}
}
