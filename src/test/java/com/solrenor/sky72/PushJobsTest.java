/*
 * Runs the push work of MainActivity, PushProcessActivity and PushUtil against the shared
 * PushServer. It checks what the server stored per member and what the app stored in its
 * preferences. It covers the version check, registration after allowed or refused permissions,
 * known and unknown members, member codes from the site cookie, page settings, the reserve header,
 * tapped pushes routed by task_id, and the PushUtil helpers. Server state outlives each test, and
 * every test that registers uses a tag of its own.
 */
package com.solrenor.sky72;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import alrebex.fcm.JsonResultRecvContent;
import alrebex.fcm.jsonReserveT;
import alrebex.util.PushProcessActivity;
import alrebex.util.PushUtil;
import pushsvc.PushServer;

/** The jobs that talk to the push server, against its stand-in in this JVM. */
public class PushJobsTest extends AppTestBase {

	PushServer server;

	@Before
	public void startServer() throws IOException {
		server = server();
	}

	int memberId() {
		return prefs().getInt("member_id", 0);
	}

	/** A device that registered before: its token, member id and tag are stored. */
	int registered(String tag) {
		PushUtil.MyInfo.setToken(app, "token-" + tag);
		PushUtil.MyInfo.setTag(app, tag);
		// The member id the server returns for this registerPush call with id "0" is the one
		// stored below.
		int memberId = PushUtil.registerPush(app, "0", "token-" + tag, tag, "").getMemberId();
		PushUtil.MyInfo.setMemberId(app, memberId);
		return memberId;
	}

	@Test
	public void newerVersionOnServerOffersUpdate() {
		// Raising the server's version under "2" to 1.1 makes start() offer an update; the finally
		// block restores 1.0 for the tests that follow on the shared server.
		server.setAppVersion("2", "1.1");
		try {
			start();
			assertEquals("마켓에 최신버전이 있습니다. 업데이트하시겠습니까?", shadowOf(dialog()).getMessage());
			dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertEquals("market://details?id=com.solrenor.sky72", nextStarted().getDataString());

			// A second start shows the dialog again; cancelling it instead is expected to finish
			// the activity.
			MainActivity activity = start();
			dialog().cancel();
			ShadowLooper.idleMainLooper();
			assertTrue(activity.isFinishing());
		} finally {
			server.setAppVersion("2", "1.0");
		}
	}

	@Test
	public void sameVersionShowsNoDialog() {
		start();

		assertNull(dialog());
		// With equal versions no dialog appears and the server's 1.0 is stored as the new version.
		assertEquals("1.0", PushUtil.MyInfo.getNewVer(app));
	}

	@Test
	public void allowedPermissionsRegisterDevice() {
		MainActivity activity = firstStart(new Intent(Intent.ACTION_MAIN));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);

		shadowOf(app).grantPermissions(request.requestedPermissions);
		// new int[4] holds four zeros, PERMISSION_GRANTED for each of the four permissions.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[4]);

		Map<String, String> member = server.member(memberId());
		assertEquals(prefs().getString("token", null), member.get("token"));
		assertFalse(prefs().getString("UUID", "").isEmpty());
		assertEquals(prefs().getString("UUID", ""), member.get("uuid"));
		assertEquals(1, prefs().getInt("recv_on", -1));
		assertEquals(1, prefs().getInt("authorization", 0));
	}

	@Test
	public void refusedPermissionsShowRationaleOrRegisterAnyway() {
		String[] asked = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// Only READ_PHONE_STATE is refused; the zeros allow the other three.
		int[] refused = { PackageManager.PERMISSION_DENIED, 0, 0, 0 };
		MainActivity activity = firstStart(new Intent(Intent.ACTION_MAIN));
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
		// With a rationale to show, a dialog explains and nothing registers; with none,
		// registration goes ahead but stores no UUID.
		activity.onRequestPermissionsResult(200, asked, refused);
		assertEquals("You need to allow access to both the permissions", shadowOf(dialog()).getMessage());
		assertEquals(0, memberId());

		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
		activity.onRequestPermissionsResult(200, asked, refused);
		assertNotEquals(0, memberId());
		assertFalse(prefs().contains("UUID"));
	}

	@Test
	public void laterStartRegistersKnownMemberAtOnce() {
		int memberId = registered("M300");
		// Turning recv_on off on the server first shows that a later start copies the member's
		// options into the preferences.
		PushUtil.updateOption(memberId, "recv_on", "0");

		start();

		assertEquals(memberId, memberId());
		assertEquals(0, prefs().getInt("recv_on", -1));
	}

	@Test
	public void unknownMemberGetsNewId() {
		registered("M310");
		// An id the server does not know is expected to be replaced by a new one tied to the same
		// token.
		PushUtil.MyInfo.setMemberId(app, 987654);

		start();

		assertNotEquals(987654, memberId());
		assertEquals("token-M310", server.member(memberId()).get("token"));
	}

	@Test
	public void siteMemberCookieRegistersNewMemberOnly() {
		int memberId = registered("M400");
		// A cMBCODE cookie with a new member code is expected to set the tag and set hpno to fcm;
		// a second start with the same cookie leaves hpno empty.
		android.webkit.CookieManager.getInstance().setCookie(MainActivity.COOKIE_DOMAIN, "cMBCODE=\"M401\"");
		start();
		assertEquals("M401", server.member(memberId).get("tag"));
		assertEquals("fcm", server.member(memberId).get("hpno"));

		start();
		assertEquals("", server.member(memberId).get("hpno"));
	}

	@Test
	public void pageSettingsReachServer() {
		int memberId = registered("M500");
		MainActivity activity = start();
		MainActivity.JsInterface page = (MainActivity.JsInterface) web(activity).getJavascriptInterface("sky72Interface");

		// Each call is expected to send its setting to the server and store it locally; the
		// version call then posts the jsCall checked below.
		page.serviceLoginOkButtonClick("M501", "01012345678");
		page.servicePushSoundOkButtonClick("0", "1");
		page.serviceAgreeNoButtonClick("0");
		page.serviceAppVersionButtonClick();
		ShadowLooper.idleMainLooper();

		Map<String, String> member = server.member(memberId);
		assertEquals("M501", member.get("tag"));
		assertEquals("01012345678", member.get("hpno"));
		assertEquals("1", member.get("sound"));
		assertEquals("0", member.get("alrampopup"));
		assertEquals("0", member.get("recv_on"));
		assertEquals("M501", PushUtil.MyInfo.getTag(app));
		assertEquals(1, PushUtil.MyInfo.getPushSound(app));
		assertEquals(0, PushUtil.MyInfo.getAlramPopup(app));
		assertEquals(0, PushUtil.MyInfo.getRecvOn(app));
		assertEquals("javascript:jsCall('1.0','1.0','0','" + memberId + "')", web(activity).getLastLoadedUrl());
		assertEquals("ok", page.isApp());
	}

	@Test
	public void pushOnWithDeviceNotificationsOffTellsPage() {
		int memberId = registered("M600");
		MainActivity activity = start();
		MainActivity.JsInterface page = (MainActivity.JsInterface) web(activity).getJavascriptInterface("sky72Interface");
		// With posting notifications ignored, a request to turn push on is expected to store and
		// send 0 instead.
		shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_POST_NOTIFICATION,
				app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);

		page.serviceAgreeNoButtonClick("1");
		ShadowLooper.idleMainLooper();

		assertEquals("0", server.member(memberId).get("recv_on"));
		assertEquals(0, PushUtil.MyInfo.getRecvOn(app));
		assertTrue(web(activity).getLastLoadedUrl().startsWith("javascript:jsCall('1.0','1.0','0','" + memberId + "','"));
	}

	@Test
	public void reserveHeaderGivesStoredMember() throws Exception {
		int memberId = registered("M700");
		MainActivity activity = start();
		MainActivity.JsInterface page = (MainActivity.JsInterface) web(activity).getJavascriptInterface("sky72Interface");

		JSONObject header = new JSONObject(page.reserveHeader());

		assertEquals(Integer.toString(memberId), header.getString("sky72_device_token_key"));
		assertEquals("1", header.getString("sky72_push_status"));
	}

	PushProcessActivity tap(Intent intent) {
		return Robolectric.buildActivity(PushProcessActivity.class, intent).setup().get();
	}

	@Test
	public void tappedPushOpensItsPageAndClearsNotifications() {
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		// A posted notification and a push count of 2 give the tap something to clear.
		notifications.notify(1, new Notification());
		PushUtil.MyInfo.setPushRecv(app, 2);

		// Task 1 is expected to open MainActivity with the URL the server holds for that task,
		// then finish.
		PushProcessActivity activity = tap(new Intent().putExtra("task_id", 1));

		Intent page = nextStarted();
		assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://m.golfresort.example/notice/notice_view.jsp?id=7", page.getStringExtra("url"));
		assertTrue(activity.isFinishing());
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(0, prefs().getInt("push_recv", -1));
	}

	@Test
	public void tappedPushRoutes() {
		// Each pair is a task_id and the url extra expected on the MainActivity intent; task 5
		// instead opens an outside URL with ACTION_VIEW.
		String[][] routes = {
				{ "2", "https://m.golfclub.example/reservation/my_reservation.jsp" },
				{ "3", "https://m.golfclub.example/notice/event_view.jsp?statedays=ing&id=12" },
				{ "4", "https://m.golfclub.example/app/bookingView.do?map[clubCode]=A01&map[bookingDate]=20270105" },
				{ "6", "https://m.golfclub.example/notice/notice_view.jsp?id=12" },
				{ "7", "https://m.golfclub.example/app/bookingView.do?map[clubCode]=A01&map[bookingDate]=" },
		};
		for (String[] route : routes) {
			tap(new Intent().putExtra("task_id", Integer.parseInt(route[0])));
			assertEquals(route[1], nextStarted().getStringExtra("url"));
		}

		tap(new Intent().putExtra("task_id", 5));
		Intent outside = nextStarted();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("https://www.example.com/partner", outside.getDataString());

		// With no task_id or an unknown one, nothing starts and the activity stays open.
		assertFalse(tap(new Intent()).isFinishing());
		assertFalse(tap(new Intent().putExtra("task_id", 99)).isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void pushUtilReadsContentReservesPhoneAndTopActivity() throws Exception {
		JsonResultRecvContent content = PushUtil.recvContents(1, "8");
		// The content comes back as raw JSON with its percent escapes, and a second read of the
		// detail gives the same text.
		assertEquals("{\"type\":\"url\",\"value\":\"https://m.golfresort.example/notice/event_list.jsp?q=10%25+off\"}", content.getContent());
		assertEquals("Members + guests", content.getContentDetail());
		assertEquals("Members + guests", content.getContentDetail());
		// a call that fails answers "", not the reply before it
		assertEquals("", PushUtil.httpURLConnection("http://app.pushsvc.example:4002/RecvContent", "task_id=8"));

		// Member 2 is expected to have three reserves, the first of them belonging to member 2.
		ArrayList<jsonReserveT> reserves = PushUtil.recvReserves(app, 2);
		assertEquals(3, reserves.size());
		assertEquals(2, reserves.get(0).getMemberId());

		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
		// getPhoneNo is expected to turn +821012345678 into 01012345678, keep local and short
		// numbers as they are, and use the subscriber id when the line number is null.
		shadowOf(telephony).setLine1Number("+821012345678");
		assertEquals("01012345678", PushUtil.getPhoneNo(app));
		shadowOf(telephony).setLine1Number("0311234567");
		assertEquals("0311234567", PushUtil.getPhoneNo(app));
		shadowOf(telephony).setLine1Number("1588");
		assertEquals("1588", PushUtil.getPhoneNo(app));
		shadowOf(telephony).setLine1Number(null);
		shadowOf(telephony).setSubscriberId("450051234567890");
		assertEquals("450051234567890", PushUtil.getPhoneNo(app));

		Activity activity = start();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		// With the one running task topped by MainActivity, only that activity counts as top, so a
		// PushProcessActivity does not.
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
		assertTrue(PushUtil.isActivityTop(activity));
		assertFalse(PushUtil.isActivityTop(tap(new Intent())));
	}
}
