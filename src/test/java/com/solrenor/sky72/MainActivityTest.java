/*
 * Drives MainActivity under Robolectric across the first start, url extras, load errors, footer
 * and popup buttons, the back key, JavaScript dialogs, the file chooser with camera capture,
 * RealPathUtil and the badge reset on resume. Tests build the activity through AppTestBase. They
 * call the WebViewClient and WebChromeClient callbacks directly and read results from the
 * ShadowWebView, toasts, dialogs and started intents. The file chooser tests first install a bare
 * WebView provider so that parsing a chosen result has an engine to call.
 */
package com.solrenor.sky72;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;
import android.widget.ImageButton;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

	@Test
	public void firstStartLoadsStartPageWithHeadersAndSetsUpPush() {
		// firstStart leaves the authorization flag unset, so a permission request is expected, as
		// the last assertion checks.
		MainActivity activity = firstStart(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

		assertEquals("https://m.golfresort.example/index.jsp", web(activity).getLastLoadedUrl());
		assertEquals("android", web(activity).getLastAdditionalHttpHeaders().get("sky72_os_type"));
		assertEquals("1.0", web(activity).getLastAdditionalHttpHeaders().get("sky72_app_version"));
		assertTrue(activity.mWvBrowser.getSettings().getUserAgentString().contains("com.solrenor.sky72 Android"));
		assertNotNull(web(activity).getJavascriptInterface("sky72Interface"));
		assertNotNull(app.getSystemService(NotificationManager.class)
				.getNotificationChannel(app.getString(R.string.default_notification_channel_id)));
		assertFalse(prefs().getString("token", "").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("SKY72 MainActivity").stream()
				.anyMatch(log -> log.msg.equals(app.getString(R.string.msg_subscribed))));
		assertEquals("pushId=0", CookieManager.getInstance().getCookie(MainActivity.COOKIE_DOMAIN));
		assertNotNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void startLoadsUrlExtraOfTheSiteOnly() {
		// Each pair is the url extra and the page expected to load. A URL of either site loads as
		// given. A host that only begins with the site's host, or no extra at all, falls back to
		// index.jsp.
		String[][] cases = { { "https://m.golfresort.example/en/main.jsp", "https://m.golfresort.example/en/main.jsp" },
				{ "https://m.golfclub.example/mygolf/myinfo.jsp", "https://m.golfclub.example/mygolf/myinfo.jsp" },
				{ "https://m.golfresort.example.other.example/", "https://m.golfresort.example/index.jsp" },
				{ null, "https://m.golfresort.example/index.jsp" } };
		for (String[] c : cases) {
			assertEquals(c[1], web(firstStart(new Intent().putExtra("task_id", 1).putExtra("url", c[0]))).getLastLoadedUrl());
		}
	}

	@Test
	public void loadErrorShowsBlankPageAndToast() {
		MainActivity activity = start();
		WebResourceError error = new WebResourceError() {
			public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
			public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
		};
		// An error for a sub-resource (mainFrame false) keeps the loaded page and shows no toast.
		web(activity).getWebViewClient().onReceivedError(activity.mWvBrowser, request("https://cdn.example/a.png", false), error);
		assertEquals("https://m.golfresort.example/index.jsp", web(activity).getLastLoadedUrl());
		assertNull(ShadowToast.getLatestToast());

		// Only a main-frame error loads about:blank and toasts text ending in the error
		// description.
		web(activity).getWebViewClient().onReceivedError(activity.mWvBrowser, request("https://m.golfresort.example/", true), error);
		assertEquals("about:blank", web(activity).getLastLoadedUrl());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("net::ERR_NAME_NOT_RESOLVED"));
	}

	@Test
	public void pageFinishedSetsHistoryIconsAndHidesPopup() {
		MainActivity activity = start();
		activity.ll_popup.setVisibility(View.VISIBLE);
		web(activity).setCanGoBack(true);
		web(activity).getWebViewClient().onPageFinished(activity.mWvBrowser, "https://m.golfresort.example/a.jsp");

		assertEquals(View.GONE, activity.ll_popup.getVisibility());
		// The back icon turns on because canGoBack is true; the forward icon stays off because
		// canGoForward was never set.
		assertEquals(R.mipmap.foot_btn_icon_pre_on, icon(activity, R.id.img_btn_navi_pre));
		assertEquals(R.mipmap.foot_btn_icon_next_off, icon(activity, R.id.img_btn_navi_next));

		web(activity).setCanGoBack(false);
		web(activity).getWebViewClient().onPageFinished(activity.mWvBrowser, "https://m.golfresort.example/a.jsp");
		assertEquals(R.mipmap.foot_btn_icon_pre_off, icon(activity, R.id.img_btn_navi_pre));
	}

	/**
	 * Reads the resource id that the footer button's current drawable was created from.
	 */
	private static int icon(Activity activity, int id) {
		return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void bottomBarAndPopupButtonsNavigate() {
		MainActivity activity = start();
		activity.findViewById(R.id.btn_navi_more).performClick();
		assertEquals(View.VISIBLE, activity.ll_popup.getVisibility());
		activity.findViewById(R.id.btn_navi_more).performClick();
		assertEquals(View.GONE, activity.ll_popup.getVisibility());

		// Parallel arrays: clicking buttons[i] is expected to load the site root plus pages[i].
		int[] buttons = { R.id.img_btn_seeting, R.id.img_btn_real_reservation, R.id.img_btn_my_reservation,
				R.id.img_btn_event, R.id.img_btn_mygolf, R.id.img_btn_navi_home };
		String[] pages = { "app/setting.jsp?recvOn=1", "reservation/real_step01.jsp?resTabno=1",
				"reservation/my_reservation.jsp", "notice/event_list.jsp", "mygolf/myinfo.jsp", "index.jsp" };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals("https://m.golfresort.example/" + pages[i], web(activity).getLastLoadedUrl());
		}

		// After en/main.jsp is loaded, home is expected to load that same page again rather than
		// index.jsp.
		activity.mWvBrowser.loadUrl("https://m.golfresort.example/en/main.jsp");
		activity.findViewById(R.id.img_btn_navi_home).performClick();
		assertEquals("https://m.golfresort.example/en/main.jsp", web(activity).getLastLoadedUrl());

		activity.findViewById(R.id.img_btn_navi_refresh).performClick();
		assertEquals(1, web(activity).getReloadInvocations());
		web(activity).setCanGoBack(true);
		activity.findViewById(R.id.img_btn_navi_pre).performClick();
		assertEquals(1, web(activity).getGoBackInvocations());
		activity.findViewById(R.id.img_btn_navi_next).performClick();
		assertEquals(0, web(activity).getGoForwardInvocations());
	}

	@Test
	public void backKeyOnStartPageWarnsThenCloses() {
		MainActivity activity = start();
		web(activity).setCanGoBack(true);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// On the start page the first back press only toasts, even with history present; the
		// second finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("뒤로가기 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyElsewhereGoesBackInHistory() {
		MainActivity activity = start();
		// On any other page, back follows the WebView history and shows no toast.
		activity.mWvBrowser.loadUrl("https://m.golfresort.example/notice/event_list.jsp");
		web(activity).setCanGoBack(true);

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertEquals(1, web(activity).getGoBackInvocations());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void pageAlertAndConfirmReachTheirResult() {
		MainActivity activity = start();
		WebChromeClient chrome = web(activity).getWebChromeClient();
		boolean[] confirmed = new boolean[1];
		// The receiver stores result.getResult(), which is true after confirm() and false after
		// cancel().
		JsResult alert = new JsResult(result -> confirmed[0] = result.getResult());

		chrome.onJsAlert(activity.mWvBrowser, "u", "Saved", alert);
		assertEquals("Saved", shadowOf(dialog()).getMessage());
		// The click reaches its listener through the main looper, so the looper is idled before
		// the result is checked.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(confirmed[0]);

		JsResult confirm = new JsResult(result -> { });
		chrome.onJsConfirm(activity.mWvBrowser, "u", "Cancel booking?", confirm);
		assertEquals("Cancel booking?", shadowOf(dialog()).getMessage());
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// This receiver ignores the result; the shadow records that cancel() was called.
		assertTrue(shadowOf(confirm).wasCancelled());
	}

	/**
	 * Parameters for a single image pick with capture off; only the mode and accept types carry
	 * values.
	 */
	static final WebChromeClient.FileChooserParams IMAGES = new WebChromeClient.FileChooserParams() {
		public int getMode() { return MODE_OPEN; }
		public String[] getAcceptTypes() { return new String[] { "image/*" }; }
		public boolean isCaptureEnabled() { return false; }
		public CharSequence getTitle() { return null; }
		public String getFilenameHint() { return null; }
		public Intent createIntent() { return null; }
	};

	@Test
	public void fileChooserHandsPickedUriOrNullToPage() throws Exception {
		webViewEngine();
		MainActivity activity = start();
		// The one-slot array lets the lambda keep the callback's value, where null means the page
		// was told nothing was picked.
		Uri[][] picked = new Uri[1][];
		ValueCallback<Uri[]> callback = value -> picked[0] = value;

		web(activity).getWebChromeClient().onShowFileChooser(activity.mWvBrowser, callback, IMAGES);
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		Uri photo = Uri.parse("content://media/external/images/media/12");
		activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(photo, picked[0][0]);

		web(activity).getWebChromeClient().onShowFileChooser(activity.mWvBrowser, callback, IMAGES);
		// A cancel without data is expected to hand null to the callback.
		activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertNull(picked[0]);
	}

	@Test
	public void cameraPhotoGoesToPageWhenNoFileIsPicked() throws Exception {
		webViewEngine();
		MainActivity activity = start();
		// With an app for ACTION_IMAGE_CAPTURE installed, the chooser is expected to offer a
		// camera intent among its initial intents.
		installAppFor(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
		// as on a device, Pictures/ lies in the external storage
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		Uri[][] picked = new Uri[1][];

		web(activity).getWebChromeClient().onShowFileChooser(activity.mWvBrowser, value -> picked[0] = value, IMAGES);
		Intent capture = (Intent) shadowOf(activity).getNextStartedActivityForResult().intent
				.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// RESULT_OK with no data means no file was picked, so the page is expected to get the
		// camera's output file.
		activity.onActivityResult(1, Activity.RESULT_OK, null);

		// The photo Uri must come from the app's FileProvider under pictures/ and name a .jpg;
		// only its last segment is compared with what the page got.
		assertEquals("content://com.solrenor.sky72.fileprovider/pictures/", photo.toString().replace(photo.getLastPathSegment(), ""));
		assertTrue(photo.getLastPathSegment().endsWith(".jpg"));
		assertEquals(photo.getLastPathSegment(), picked[0][0].getLastPathSegment());
	}

	/**
	 * Answers every query with one row whose one column is /sdcard/DCIM/ plus the Uri's last
	 * segment plus .jpg, which fits RealPathUtil's one-column projection; the other methods do
	 * nothing.
	 */
	public static class Gallery extends ContentProvider {
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { "/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg" });
			return cursor;
		}
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void realPathOfContentAndFileUris() {
		// Registers Gallery for the authority gallery.example, so content URIs with that host
		// reach its query.
		Robolectric.setupContentProvider(Gallery.class, "gallery.example");

		assertEquals("/sdcard/DCIM/12.jpg", RealPathUtil.getRealPath(app, Uri.parse("content://gallery.example/images/12")));
		assertEquals("/sdcard/a.png", RealPathUtil.getRealPath(app, Uri.parse("file:///sdcard/a.png")));
	}

	/** Robolectric has no WebView engine: a bare one answers FileChooserParams.parseResult. */
	static void webViewEngine() throws Exception {
		// The Statics proxy returns null from every method, and the provider proxy returns that
		// Statics object from every method.
		Object statics = Proxy.newProxyInstance(WebViewFactoryProvider.class.getClassLoader(),
				new Class<?>[] { WebViewFactoryProvider.Statics.class }, (proxy, method, args) -> null);
		Object provider = Proxy.newProxyInstance(WebViewFactoryProvider.class.getClassLoader(),
				new Class<?>[] { WebViewFactoryProvider.class }, (proxy, method, args) -> statics);
		// WebViewFactory keeps its provider in this private static field; setting it by reflection
		// makes the factory hand out the proxy instead of loading an engine.
		Field instance = WebViewFactory.class.getDeclaredField("sProviderInstance");
		instance.setAccessible(true);
		instance.set(null, provider);
	}

	@Test
	public void resumeResetsBadge() {
		// A stored count of 3 received pushes is expected to be reset to 0 on resume, together
		// with a badge broadcast of 0.
		alrebex.util.PushUtil.MyInfo.setPushRecv(app, 3);
		start();

		assertEquals(0, prefs().getInt("push_recv", -1));
		Intent badge = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
		assertEquals(0, badge.getIntExtra("badge_count", -1));
	}
}
