/*
 * Hosts a mobile site in a full-screen WebView and bridges its pages to native features: push
 * registration, photo upload, dialing, SMS, payment and store links, and a bottom navigation bar.
 * onCreate runs the setup in order: consent and permission flow, Firebase topic and token, start
 * URL from the launch intent, version check, WebView settings with device headers, chrome and view
 * clients, then the pushId cookie and member-tag sync from stored cookies. File-chooser callbacks
 * wait in fields until onActivityResult answers them. Page scripts reach JsInterface as
 * sky72Interface, and both sides share push state kept in PushUtil.MyInfo.
 */
package com.solrenor.sky72;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.MailTo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unionpay.UPPayAssistEx;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import alrebex.fcm.JsonResultRegister;
import alrebex.util.PushUtil;

import org.json.JSONObject;

public class MainActivity extends Activity {

	/**
	 * Name of the AppOpsManager field that isNotificationEnabled reads by reflection to get the op
	 * number for posting notifications.
	 */
	private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
	/**
	 * Name of the AppOpsManager method that isNotificationEnabled looks up by reflection with the
	 * signature (int, int, String).
	 */
	private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

	private static final String TAG = "SKY72 MainActivity";
	/**
	 * Prefix a launch URL must carry to be loaded as given; otherwise onCreate falls back to
	 * DEFAULT_URL.
	 */
	public static final String DEFAULT_DOMAIN = "https://m.golfresort.example/";
	/**
	 * The home button checks the current page against this prefix to pick the English or the
	 * default start page.
	 */
	public static final String DEFAULT_ENDOMAIN = "https://m.golfresort.example/en/";
	/**
	 * Host used both to read existing cookies and to write the pushId cookie in onCreate.
	 */
	public static final String COOKIE_DOMAIN = "m.golfresort.example";
	/**
	 * Start page, and also the prefix onKeyDown uses to switch from history navigation to the
	 * two-press exit.
	 */
	private static final String DEFAULT_URL = "https://m.golfresort.example/index.jsp";
	private static final String DEFAULT_ENURL = "https://m.golfresort.example/en/main.jsp";
	public  static final String ERROR_URL   = "https://m.golfresort.example/common/error.jsp";

	/**
	 * Passed to requestPermissions and matched again in onRequestPermissionsResult to recognise
	 * this app's own request.
	 */
	private final static int PERMISSION_REQUEST_CODE = 200;
	/**
	 * Address loaded first: the launch intent's "url" extra when it passes the prefix check,
	 * otherwise DEFAULT_URL.
	 */
	String url;
	WebView mWvBrowser;
    public String endResult ;
	/**
	 * One process-wide cookie store shared with the WebView, so cookies written here are sent by
	 * page requests for the same host.
	 */
	CookieManager cookieManager = CookieManager.getInstance();
	/**
	 * Device and push headers sent with the first page load; reserveHeader refreshes three of them
	 * and returns the whole map to the page as JSON.
	 */
	Map<String, String> extraHeaders = new HashMap<String, String>();
	/**
	 * The "more" menu panel: toggled by the more button and hidden again when any page finishes
	 * loading.
	 */
	LinearLayout ll_popup;

	private ProgressBar mPbProgress;


	/**
	 ************************************************
	 * Error View
	 ************************************************
	 */
	TextView errorView;

	/**
	 * "file:" URI string of the temporary photo created in imageChooser; getResultUri returns it
	 * when the result intent has no data, which is how a camera result that wrote to EXTRA_OUTPUT
	 * arrives.
	 */
	private String mCameraPhotoPath;
	private final static String TYPE_IMAGE = "image/*";
	/**
	 * Single request code for every chooser, gallery and camera launch; only results with this
	 * code are handed to the waiting upload callback.
	 */
	private final static int INPUT_FILE_REQUEST_CODE = 1;
	/**
	 * Upload callback from the older openFileChooser path; it takes one Uri and is set to null
	 * after it has been answered.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Upload callback from onShowFileChooser; the page's file input waits until it receives a
	 * value, so every path through onActivityResult answers it and clears it.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	/**
	 * Output location given to the camera in runCamera: a FileProvider content URI from Android N
	 * on, a plain file URI before.
	 */
	private Uri cameraImageUri = null;


	/**
	 * Busy flag checked by callPhone, callSms and callNetworkState; each method resets it in its
	 * finally block right after posting its work, not after that work has run.
	 */
	private boolean bCmdProcess = false;

	// 뒤로가기 버튼 클릭시 프로그램 종료를 위한 시작 변수 설정
	boolean finish_cnt = false;
	// 3초 안에 2번 클릭시 프로그램 종료를 위한 Timer 설정
	Timer timer = new Timer();

	int msgCount = 0;

	/**
	 * Created with the activity on the main thread; bridge methods are called on a WebView thread
	 * and post UI work and WebView calls here.
	 */
	Handler mHandler = new Handler();

	/**
	 * Member code taken from the cMBCODE cookie during onCreate and stored as the push tag.
	 */
	public String memId;

	@SuppressWarnings({"unchecked", "deprecation"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ll_popup = (LinearLayout) findViewById(R.id.ll_popup);
		// The menu panel starts hidden and is shown only by the more button.
		ll_popup.setVisibility(View.GONE);
		//권한체크
		requestPermission();


		//오레오 푸시 알림 채널 생성
		if( PushUtil.MyInfo.getAuthorizationCheck(this) == 0
				&&	Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Create channel to show notifications.
			String channelId = getString(R.string.default_notification_channel_id);
			// Runs while the stored authorization check is still 0: requestPermission above sets
			// it to 1 only through createPUSHID, which on a first launch waits for a dialog or a
			// permission result, so the channel is created on that first launch.
			String channelName = getString(R.string.default_notification_channel_name);
			NotificationManager notificationManager =
					getSystemService(NotificationManager.class);

			// IMPORTANCE_LOW lets the channel's notifications appear without a sound.
			notificationManager.createNotificationChannel(new NotificationChannel(channelId,
					channelName, NotificationManager.IMPORTANCE_LOW));
		}

		if ( getIntent().getExtras() != null ) {
			for (String key : getIntent().getExtras().keySet()) {
				// Logs every extra of the launching intent, key by key.
				Log.d( TAG, "Key: " + key + " Value: " + getIntent().getExtras().get(key) );
			}
		}

		// subscribe to topics
		FirebaseMessaging.getInstance().subscribeToTopic("News")
			.addOnCompleteListener(new OnCompleteListener<Void>() {
				@Override
				public void onComplete(Task<Void> task) {
					// The subscription outcome is only logged; a failure does not stop startup.
					String msg = getString(R.string.msg_subscribed);
					if (!task.isSuccessful()) {
						msg = getString(R.string.msg_subscribe_failed);
					}
					Log.d(TAG, msg);
				}
			});

		FirebaseInstanceId.getInstance().getInstanceId()
			.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
				@Override
				public void onComplete(Task<InstanceIdResult> task) {
					if (!task.isSuccessful()) {
						Log.w(TAG, "getInstanceId failed", task.getException());
						return;
					}

					String token = task.getResult().getToken();
					// The token arrives asynchronously and is stored for later use: createPUSHID
					// and the login bridge read it back, so a token that comes after createPUSHID
					// ran is only used at the next registration.
					PushUtil.MyInfo.setToken(MainActivity.this, token);

					String msg = getString(R.string.msg_token_fmt, token);
					Log.d(TAG, msg);
				}
			});

		// 쿠키 동기화
		CookieSyncManager.createInstance(this);
		// Cookies must be accepted for the site's session and the pushId cookie written below to
		// persist.
		cookieManager.setAcceptCookie(true);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// Any extras at all make the extra the source, so a push without a "url" key yields
			// null here, which the check below replaces.
			url = intent.getStringExtra("url");
		} else {
			url = DEFAULT_URL;
		}
		// url 이 없거나 사이트 밖의 주소면 시작 페이지를 연다
		if (url == null || !(url.startsWith(DEFAULT_DOMAIN) || url.startsWith("https://m.golfclub.example/"))) {
			url = DEFAULT_URL;
		}

		Log.d(TAG, "url : " + url);
		Log.d("MainActivity", "url : " + url);

		// 버전 체크
		String lResultValue = PushUtil.getAppVersion(this, 2);
		Log.d("lResultValue","lResultValue = " + lResultValue);

		// Both versions start at 0 so a parse failure cannot trigger the dialog: if lResultValue
		// is not a number nothing is assigned; if only the second call throws, newVersion stays
		// set and appVersion stays 0. Comparing as floats means "1.10" reads as 1.1 and counts as
		// older than "1.9".
		float newVersion 	= 0;
		float appVersion 	= 0;

		try {
			newVersion	= Float.parseFloat(lResultValue);
			appVersion 	= PushUtil.getAppVersion(this);
		} catch (Exception e) {}

		Log.d("newVersion","newVersion = " + newVersion);
		Log.d("appVersion","appVersion = " + appVersion);

		if (newVersion > appVersion) {
			// Shown over the WebView; cancelling that dialog closes the activity.
			showAppUpdateDialog();
		}

		mWvBrowser = (WebView) findViewById(R.id.webview);

		android.webkit.WebSettings webSettings = mWvBrowser.getSettings();
		// HTML5 API flags
		webSettings.setDomStorageEnabled(true);
		// Together with wide viewport, pages are laid out at their declared width and then scaled
		// to fit the screen.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// HTML5 configuration parameters
		webSettings.setJavaScriptEnabled(true);
		// Lets the WebView read file URLs, which the camera path hands back as "file:" URIs.
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(true);
		webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Fixing text zoom at 100 keeps the page's text size independent of the system font-size
		// setting.
		webSettings.setTextZoom(100);
        String ua = mWvBrowser.getSettings().getUserAgentString();
        // Inserts the package name before every "Android" in the user agent so the server can tell
        // app traffic apart, e.g. "(Linux; Android 12; X)" becomes "(Linux; com.solrenor.sky72
        // Android 12; X)".
        String uaNew = ua.replace("Android", "com.solrenor.sky72 Android");
        mWvBrowser.getSettings().setUserAgentString(uaNew);


        //insert targets javascript
        mWvBrowser.addJavascriptInterface(new JsInterface(this), "sky72Interface");
		mWvBrowser.setWebViewClient(new WebViewClient());

		//get screen size
		Display dis = getWindowManager().getDefaultDisplay();
		// Screen size in pixels, sent as "width*height", e.g. 1080 by 2220 gives "1080*2220".
		int width = dis.getWidth();
		int height = dis.getHeight();

		//setting webview variables
		extraHeaders.put("sky72_os_type", "android");
		extraHeaders.put("sky72_os_version", Build.VERSION.RELEASE);
		extraHeaders.put("sky72_screen_size", width + "*" + height);
		extraHeaders.put("sky72_device_name", Build.MODEL);
		Log.d("sky72_push_message_id","sky72_push_message_id = " + PushUtil.MyInfo.getMemberId(this));
		// The member id is sent twice, under this name and under sky72_push_message_id below.
		extraHeaders.put("sky72_device_token_key", Integer.toString(PushUtil.MyInfo.getMemberId(this)));
		extraHeaders.put("sky72_app_version", PushUtil.MyInfo.getCurrVer(this));
		extraHeaders.put("sky72_push_status", Integer.toString(PushUtil.MyInfo.getRecvOn(this)));
		extraHeaders.put("sky72_udid", PushUtil.MyInfo.getUUID(this));
		extraHeaders.put("sky72_push_message_id", Integer.toString(PushUtil.MyInfo.getMemberId(this)));
		// String concatenation turns a null phone number into the text "null" instead of failing.
		extraHeaders.put("sky72_phone", "" + PushUtil.MyInfo.getHpno(this));
		


		// Extra headers accompany only this request; later navigations do not carry them, which is
		// why reserveHeader hands the same values to the page.
		mWvBrowser.loadUrl(url, extraHeaders);
		// Installed right after loadUrl; the load runs asynchronously, so its callbacks already
		// reach this client.
		mWvBrowser.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage){
				Log.d("onConsoleMessage", "message : " + consoleMessage.message());
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
										  boolean isUserGesture, Message resultMsg) {

				Log.d("onCreateWindow", "onCreateWindow = " + resultMsg);
				// Only logs the request and defers to the default behaviour.
				return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			}

			@Override
			public boolean onJsBeforeUnload(WebView view,
											String url,
											String message,
											JsResult result) {
				Log.d( "onJsBeforeUnload", "onJsBeforeUnload "			+ url);
				return super.onJsBeforeUnload(view, url, message, result);
			}
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
								final android.webkit.JsResult result) {
				String sAppName = getString(R.string.app_name);
				// Replaces the browser alert with a non-cancelable native dialog titled with the
				// app name, so its single button always confirms the result and the script
				// resumes; returning true tells the WebView the alert is handled here.
				AlertDialog alertDialog = new AlertDialog.Builder(
						view.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(sAppName).setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new AlertDialog.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										result.confirm();
									}
								}).setCancelable(false).create();
				alertDialog.show();
				return true;
			};
			@Override
			public boolean onJsConfirm(WebView view, String url,
									   String message, final android.webkit.JsResult result) {

				String sAppName = getString(R.string.app_name);
				// Yes confirms the result (the script's confirm() returns true) and No cancels it
				// (false); with cancel disabled one of the two always runs.
				AlertDialog alertDialog = new AlertDialog.Builder(
						view.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(sAppName).setMessage(message)
						.setPositiveButton("Yes",
								new AlertDialog.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										result.confirm();
									}
								})
						.setNegativeButton("No",
								new AlertDialog.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										result.cancel();
									}
								}).setCancelable(false).create();
				alertDialog.show();
				return true;
			};
			
			@Override
			public boolean onJsPrompt(final WebView view,
									  final String url,
									  final String message,
									  final String defaultValue,
									  final JsPromptResult result){
				Log.d( "onJsPrompt ", "onJsPrompt "	+ url);
				// Prompts and timeouts are only logged and left to the default handling.
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
			@Override
			public boolean onJsTimeout(){
				Log.d( "onJsTimeout ", "onJsTimeout ");
				return super.onJsTimeout();
			}
			
			//The undocumented magic method override
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				// Older WebView versions call this hidden overload; it offers only a plain image
				// picker with no camera option, and the result comes back through the pre-Lollipop
				// branch of onActivityResult.
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(i, INPUT_FILE_REQUEST_CODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				// Forwards with an empty capture hint so both legacy overloads end in the same
				// chooser.
				openFileChooser(uploadMsg, acceptType, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				Log.d(getClass().getName(), "openFileChooser : "+acceptType+"/"+capture);
				// Stores the callback first so onActivityResult can answer it when the chooser
				// returns.
				mUploadMessage = uploadMsg;
				imageChooser();
			}
			
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams ){
				// Double check that we don't have any existing callbacks
				Log.d(TAG,  "onShowFileChooser A>5, OS Version : " + Build.VERSION.SDK_INT	+ "\t onSFC(WV,VCUB,FCP), n=3");
				// A callback still waiting from an earlier chooser is answered with null before
				// being replaced, so that earlier input is released.
				if(mFilePathCallback != null) {
		            mFilePathCallback.onReceiveValue(null);
		        }
				mFilePathCallback = filePathCallback;


				imageChooser();
				// Returning true promises the WebView that mFilePathCallback will be called later
				// from onActivityResult.
				return true;
			}
			
			//use for taking photos
			private void runCamera(boolean useCamera) {
				// Gallery-only path: shows a picker over the media store images and returns before
				// any camera setup.
				if(!useCamera){
					Intent gallaryIntent = new Intent();
					gallaryIntent.setAction(Intent.ACTION_PICK);
					gallaryIntent.setType("vnd.android.cursor.dir/image");
					gallaryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					Intent intentChooser = Intent.createChooser(gallaryIntent, "사진 가져올 방법을 선택하세요.");
					startActivityForResult(intentChooser, INPUT_FILE_REQUEST_CODE);
					return;
				}
				
				Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// The photo goes to a fixed name in the app's private files directory, so each
				// capture overwrites the last.
				File path = getFilesDir();
				File filename = new File(path, "fokCamera.png");
				
				// From Android N on, file URIs cannot be passed to other apps, so a FileProvider
				// content URI is used; its authority must match the provider declared as
				// "<package>.fileprovider".
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					cameraImageUri = FileProvider.getUriForFile(
							MainActivity.this,
							getApplicationContext().getPackageName() + ".fileprovider", filename);
				} else {
					cameraImageUri = Uri.fromFile(filename);
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
				
				if(!useCamera){
					Intent gallaryIntent = new Intent();
					gallaryIntent.setAction(Intent.ACTION_PICK);
					gallaryIntent.setType("vnd.android.cursor.dir/image");
					gallaryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					
					
					Intent intentChooser = Intent.createChooser(gallaryIntent, "사진 가져올 방법을 선택하세요.");
					intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { intent });
					startActivityForResult(intentChooser, INPUT_FILE_REQUEST_CODE);
				}
				else{
					// Camera requested: its intent is launched directly with the output URI set
					// above.
					startActivityForResult(intent, INPUT_FILE_REQUEST_CODE);
				}
				
			}
			
			private void imageChooser() {

				// We need to allow the user to choose either a photo from the camera or photo library
        		// so several intents have to be built first then chooser used to prompt the user

        		// Intent for taking a photo from the camera
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera option is offered only when some app can handle the capture intent.
				if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
					// Create the File where the photo should go
					File photoFile = null;
					try {
						// Creates an empty jpg in the public Pictures directory for the camera to
						// fill; an IOException leaves photoFile null and drops the camera option.
						photoFile = createImageFile();
						takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
					} catch (IOException ex) {
						// Error occurred while creating the File
						Log.e(getClass().getName(), "Unable to create Image File", ex);
					}
					// Continue only if the File was successfully created
					if (photoFile != null) {
						// Prefixing "file:" lets Uri.parse turn the path back into a file URI when
						// getResultUri falls back to it.
						mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
								MainActivity.this, getPackageName() + ".fileprovider", photoFile));
					} else {
						// No target file means no camera entry in the chooser.
						takePictureIntent = null;
					}
				}

				// Photo album
        		Intent GalleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        		GalleryIntent.addCategory(Intent.CATEGORY_OPENABLE);

				GalleryIntent.setType("image/*");

				// Chooser of Album + Camera
				Intent[] intentArr;
				if (takePictureIntent != null) {
					intentArr = new Intent[] { takePictureIntent };
				} else {
					// An empty extra array leaves the chooser showing only the gallery picker.
					intentArr = new Intent[0];
				}

				// The gallery picker is the chooser's main target and the camera, when present, is
				// added as an extra initial entry, so one chooser covers both sources.
				Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
				chooserIntent.putExtra(Intent.EXTRA_INTENT, GalleryIntent);
				chooserIntent.putExtra(Intent.EXTRA_TITLE, "사진 가져올 방법을 선택하세요.");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArr);

				// Run and wait
				startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
			}
			@Override
			public void onProgressChanged(WebView view, int progress) {


			}
		});

		mWvBrowser.setWebViewClient(new WebViewClient() {
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request ) {
				String sUri = request.getUrl().toString();

				Log.d(TAG, " URI " + sUri);
				if (sUri.contains("APP=Y")){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(sUri));
					startActivity(intent);

					return true;
				}

				if (sUri.startsWith("app://upmp")){
					// UnionPay 결제 호출

					Intent intent = null;


					try {
						// The link is parsed as an intent URI; a bad URI returns false and lets
						// the WebView try to load it itself.
						intent = Intent.parseUri(sUri, Intent.URI_INTENT_SCHEME);
					} catch (URISyntaxException ex) {
						Log.e("Browser", "Bad URI " + sUri + ":" + ex.getMessage());
						return false;
					}


					Uri uri = intent.getData();

					String m_cert_no = uri.getQueryParameter("m_cert_no");
					String cno = uri.getQueryParameter("cno");
					// Only tn is passed on to the payment library; the other two parameters are
					// just printed.
					String tn = uri.getQueryParameter("tn");

					System.out.println("m_cert_no : "+m_cert_no);
					System.out.println("cno : "+cno);
					System.out.println("tn : "+tn);

					// A return of -1 from startPay is taken to mean the payment plugin is missing,
					// and the user is sent to install it.
					int retInstall = UPPayAssistEx.startPay(MainActivity.this, null, null, tn, "01");

					// 결제 플러그인이 없으면 설치
					if( retInstall == -1){
						UPPayAssistEx.installUPPayPlugin(mWvBrowser.getContext());
					}
					return true;

				}else if(sUri.equals("http://m.vguard.co.kr/card/vguard_webstandard.apk")){

					//v가드 마켓 이동
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// This exact package-file link is replaced by the store page for the named
					// package instead of being downloaded.
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setData(Uri.parse("market://details?id=kr.co.shiftworks.vguardweb"));
					startActivity(intent);
					return true;
				}else if(sUri.startsWith("http://goto.")){
					// 카카오톡 딥링크

					Uri uri = Uri.parse("http://goto.kakao.com/@golfresort");
					Intent intent_pro = new Intent(Intent.ACTION_VIEW, uri);

					startActivity(intent_pro);
					return true;

				}
				else if(sUri.contains("stream/")){
					// 스트리밍은 외부 앱으로 연다
					Uri uri = Uri.parse(sUri);
					// Any URL containing "stream/" anywhere is handed to an outside viewer.
					Intent intent_pro = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(intent_pro);
					return true;
				}
				else if (sUri.startsWith("tel:")) { // 전화 걸기
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					Intent sendIntent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(sUri));
					sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(sendIntent);
					return true;
				} else if (sUri.startsWith("sms:")) { // 문자 보내기
					// Example: "sms:0101234?body=hello" gives the query "body=hello" and
					// substring(5) leaves "hello"; a query without the "body" prefix is passed on
					// whole, and no query passes null.
					String message = Uri.parse(sUri).getQuery();
					Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse(sUri));
					if (message != null && message.startsWith("body")) {
						sendIntent.putExtra("sms_body", message.substring(5));
					} else {
						sendIntent.putExtra("sms_body", message);
					}
					startActivity(sendIntent);
					return true;
				} else if (sUri.startsWith("mailto:")) { // 이메일 보내기
					// Splits the mailto link into address, subject, body and cc and opens an email
					// composer via newEmailIntent.
					MailTo mt = MailTo.parse(sUri);
					Intent i = newEmailIntent( MainActivity.this,
							mt.getTo(),
							mt.getSubject(),
							mt.getBody(),
							mt.getCc());
					startActivity(i);
					return true;
				}else if(sUri.startsWith("ispmobile")){
					Log.e("ISP URL ==>", sUri);
					Uri uri = Uri.parse(sUri);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						// Launching fails with ActivityNotFoundException when no app handles the
						// scheme, and the user is then sent to its download page.
						startActivityForResult(intent, 0);
					} catch (ActivityNotFoundException e) {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp"));
						startActivity(intent);
					}
					return true;
				}

				
				// Reached only if no rule above returned. Every test is a substring match anywhere
				// in the URL, so a short entry such as "cpy" matches any address containing those
				// letters.
				if (sUri.contains("market://") ||
					sUri.contains("intent:") ||
					sUri.endsWith(".apk") ||
					sUri.contains("http://market.android.com") ||
					sUri.contains("vguard") ||
					sUri.contains("v3mobile") ||
					sUri.contains("ansimclick") ||
					sUri.contains("smhyundaiansimclick://") ||
					sUri.contains("smshinhanansimclick://") ||
	                sUri.contains("smshinhancardusim://") ||
	                sUri.contains("hanaansim://") ||
	                sUri.contains("citiansimmobilevaccine://") ||
	                sUri.contains("droidxantivirus") ||
	                sUri.contains("market://details?id=com.shcard.smartpay") ||
	                sUri.contains("shinhan-sr-ansimclick://") ||
	                sUri.contains("lottesmartpay") ||
	                sUri.contains("com.ahnlab.v3mobileplus") ||
	                sUri.contains("mvaccine") ||
	                sUri.contains("cpy") ||
	                sUri.contains("http://m.ahnlab.com/kr/site/download") ||
	                sUri.contains("com.lotte.lottesmartpay") ||
	                sUri.contains("com.lcacApp") ||
	                sUri.contains("lotteappcard://") ||
	                sUri.contains("kb-acp") ||
	                sUri.contains("kftc-bankpay") ||
	                sUri.contains("smartxpay-transfer") ||
	                sUri.contains("eftpay") ||
	                sUri.contains("cloudpay") ){

					Log.e("CALL URL ==>",sUri);

					Intent intent = null;

					try {
						try {

							Log.e("URL ==>",sUri);
							// Parsed as an intent URI so both "intent:" links and plain app
							// schemes become an Intent; a parse failure returns false and the
							// WebView loads the URL itself.
							intent = Intent.parseUri(sUri, Intent.URI_INTENT_SCHEME);
							Log.e("get Scheme ==>",intent.getScheme());
							Log.e("get Scheme ==>",intent.getDataString());
						} catch (URISyntaxException e) {
							Log.e("Browser", "Bad URI " + sUri + ":" + e.getMessage());
							return false;
						}


						if (sUri.contains("kb-acp")) {
							Log.e("kb-acp url ==>",sUri);
							try {
								Uri uriKb = Uri.parse(sUri);
								String queryString = uriKb.getQueryParameter("srCode");

								Intent kbIntent = new Intent(Intent.ACTION_VIEW);
								kbIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								kbIntent.setData(Uri.parse("kb-acp://pay?srCode=" + queryString + "&kb-acp://"));
								startActivity(kbIntent);
							} catch (Exception exception) {
								exception.printStackTrace();
								try {
									Intent marketIntent = new Intent(Intent.ACTION_VIEW);
									marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									marketIntent.setData(Uri.parse("market://details?id=com.kbcard.kbkookmincard"));
									startActivity(marketIntent);
								} catch (Exception excep) {
									excep.printStackTrace();
								}
							}

							return true;
						}

						// Non-intent links such as store or app-scheme URLs go straight to
						// ACTION_VIEW; if nothing handles them, the outer catch returns false.
						if (!sUri.startsWith("intent")) {

							Uri uri = Uri.parse(sUri);
							Intent intent_pro = new Intent(Intent.ACTION_VIEW,uri);
							startActivity(intent_pro);
							return true;
						}
						Log.e("intent url ==>",sUri);

						////////////////////////////////////////////////////////////////////
						//  인텐트 정보를 통한 마켓 URI 재설정
						////////////////////////////////////////////////////////////////////
						if (getPackageManager().resolveActivity(intent, 0) == null) {
							// No installed app handles the intent, so the store is searched for
							// the package named in it; without a package name the code falls
							// through to the launch attempt below.
							String pkgName = intent.getPackage();
							if (pkgName != null) {
								Uri uri = Uri.parse("market://search?q=pname:" + pkgName);
								Intent marketPro = new Intent(Intent.ACTION_VIEW, uri);
								try {
									startActivity(marketPro);
								} catch (ActivityNotFoundException e) {
									Log.e("intent", sUri + ":" + e.getMessage());
									return false;
							 	}
								return true;
							}
						}

						// Restricting to browsable targets and clearing any component named in the
						// URI keeps the launch to apps that accept links from a browser.
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						boolean isApp = false;
						try {
							// startActivityIfNeeded returns false when this activity itself would
							// be the target; the code then falls through to return false and the
							// WebView loads the URL.
							isApp = startActivityIfNeeded(intent, -1);
						} catch (ActivityNotFoundException e) {
							Log.e("intent", sUri + ":" + e.getMessage());
							return false;
						}
						if (isApp) {
							return true;
						}
					} catch (ActivityNotFoundException e) {
						Log.e("ERROR==>",e.getMessage());
						e.printStackTrace();
						return false;
					}

				}
				// Returning false lets the WebView load every URL that no rule above claimed.
				return false;
			}

			// 에러 발생시 처리
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// 이미지, 스크립트 등 하위 리소스의 오류는 페이지를 지우지 않는다
				if (!request.isForMainFrame()) {
					return;
				}
				int webViewErrorCode = error.getErrorCode();
				Log.d("onReceivedError", String.valueOf(webViewErrorCode));

				// The named codes fall into default, so every main-frame error takes the same
				// path: the page is replaced by about:blank and a toast shows the network message
				// with the error's description.
				switch (webViewErrorCode) {
					case WebViewClient.ERROR_HOST_LOOKUP:
					case WebViewClient.ERROR_CONNECT:
					case WebViewClient.ERROR_TIMEOUT:
					default:
						view.loadUrl("about:blank");
						Toast toast =
								Toast.makeText(MainActivity.this, "네트워크가 연결되지 않았습니다. " + error.getDescription(), Toast.LENGTH_SHORT);
						toast.show();


						break;
				}

			}

			//URL 로딩이 완료 된 후
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d("onPageFinished", url);
				// Flushes cookies to storage after each page so login state survives a restart.
				CookieSyncManager.getInstance().sync();
				ll_popup.setVisibility(View.GONE);

				ImageButton img_btn_pre = (ImageButton) findViewById(R.id.img_btn_navi_pre);
				ImageButton img_btn_next = (ImageButton) findViewById(R.id.img_btn_navi_next);
				// Both arrows are reset to off, then switched on from the WebView's current back
				// and forward history.
				img_btn_pre.setImageResource(R.mipmap.foot_btn_icon_pre_off);
				img_btn_next.setImageResource(R.mipmap.foot_btn_icon_next_off);

				if (mWvBrowser.canGoBack()) {
					img_btn_pre.setImageResource(R.mipmap.foot_btn_icon_pre_on);
				}

				if (mWvBrowser.canGoForward()) {
					img_btn_next.setImageResource(R.mipmap.foot_btn_icon_next_on);
				}
			}
		});

		// 서비스 쿠키 생성
		String cookieString = cookieManager.getCookie(COOKIE_DOMAIN);
		// The cookie string above is read before this write, so the member check below sees only
		// cookies from earlier sessions. Example: member id 42 gives "pushId=42; path=/;
		// domain=m.golfresort.example;".
		try {
			String pushServiceString = "pushId="+ PushUtil.MyInfo.getMemberId(this)+"; " +
					"path=/; " +
					"domain=" + COOKIE_DOMAIN + ";";
			Log.d("cookieString", pushServiceString);
			cookieManager.setCookie(COOKIE_DOMAIN, pushServiceString);
		}catch (Exception e){
			Log.e("MainActivity", "pushId cookie fail.");
		}


		if (cookieString != null) {
			Log.d("getCookie", "Cookie " + cookieString);
            String[] cookies = cookieString.split(";");
			for(int i=0;i<cookies.length;i++){
	            Log.d("Cookie", cookies[i]);

                // The limit of 2 keeps any "=" inside a value, e.g. " cMBCODE=\"A1=2\"" gives the
                // name "cMBCODE" and, after trimming and dropping quotes, "A1=2".
                String[] contretVal = cookies[i].split("=", 2);
                if (contretVal.length > 1){
                    if (contretVal[0].trim().equals("cMBCODE")){
                        memId = contretVal[1].trim().replaceAll("\"", "");
                        String oldTag = PushUtil.MyInfo.getTag(this);
                        Log.d("com.solrenor.sky72", "memId = " + memId);
                        PushUtil.MyInfo.setTag(this, memId);
                        // Registration with the server happens only when the stored tag differs
                        // from the cookie's member code; the loop stops at the first cMBCODE
                        // cookie either way.
                        if (oldTag.equals(memId) && oldTag != null) {
                            // 이전과 같은 회원이면 서버에 다시 등록하지 않는다
                        } else {
                            // 회원이 바뀐 경우 서버에 등록한다
                            String token = PushUtil.MyInfo.getToken(this);
                            PushUtil.registerPush(this, Integer.toString(PushUtil.MyInfo.getMemberId(this)), token, memId, "fcm");
                        }
                        break;
                    }
                }
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onresume");
		// Clears the app badge each time the screen returns to the foreground.
		PushUtil.resetBadge(this);
		// Cookie syncing is started here and stopped in onPause, so it runs only while the
		// activity is in the foreground.
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling drops any pending exit-flag reset; a cancelled Timer cannot schedule new
		// tasks.
		timer.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		CookieSyncManager.getInstance().stopSync();
	}


	// 뒤로가기 버튼 클릭 시 페이지 이동 및 종료 동작 처리
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	

		// Handled here only when the WebView has history; otherwise the key goes to the default
		// handling. On any page whose URL starts with DEFAULT_URL, e.g. "…/index.jsp?tab=2", back
		// means the two-press exit instead of going back.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWvBrowser.canGoBack()) {
			final String uri = mWvBrowser.getUrl();
	        if (uri.startsWith(DEFAULT_URL)) {
	        	onBackPressed();
	        } else {
	            if(mWvBrowser.canGoBack()){
	                mWvBrowser.goBack();
	            }else{
	                mWvBrowser.loadUrl(uri);
	            }
	        }
		    return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void naviOnClick(View v){
		switch (v.getId()){
			case R.id.img_btn_navi_home:
				// Pages under the English prefix go to the English main page, all others to the
				// default start page.
				if (mWvBrowser.getUrl().startsWith(DEFAULT_ENDOMAIN)) {
					mWvBrowser.loadUrl(DEFAULT_ENURL);
				} else {
					mWvBrowser.loadUrl(DEFAULT_URL);
				}
				break;
			case R.id.img_btn_navi_pre:
				naviPreNext("pre");
				break;
			case R.id.img_btn_navi_refresh:
				mWvBrowser.reload();
				break;
			case R.id.img_btn_navi_next:
				naviPreNext("next");
				break;
			case R.id.btn_navi_more:
				if(ll_popup.getVisibility() == View.GONE){
					ll_popup.setVisibility(View.VISIBLE);
				}
				else{
					ll_popup.setVisibility(View.GONE);
				}
				break;
			//푸시 설정
			case R.id.img_btn_seeting:
				// The settings page gets the current receive flag in its query, e.g. recvOn=1.
				mWvBrowser.loadUrl("https://m.golfresort.example/app/setting.jsp?recvOn="+PushUtil.MyInfo.getRecvOn(this));
				break;
			//실시간 예약
			case R.id.img_btn_real_reservation:
				mWvBrowser.loadUrl("https://m.golfresort.example/reservation/real_step01.jsp?resTabno=1");
				break;
			//예약 현황
			case R.id.img_btn_my_reservation:
				mWvBrowser.loadUrl("https://m.golfresort.example/reservation/my_reservation.jsp");
				break;

			case R.id.img_btn_event:
				mWvBrowser.loadUrl("https://m.golfresort.example/notice/event_list.jsp");
				break;
			//마이골프
			case R.id.img_btn_mygolf:
				mWvBrowser.loadUrl("https://m.golfresort.example/mygolf/myinfo.jsp");
				break;
		}
	}

	public void  naviPreNext(String type){
		// Only "pre" and "next" move, and only when the history allows; any other value does
		// nothing.
		if(type.equals("pre") && mWvBrowser.canGoBack()){
			mWvBrowser.goBack();
		}
		else if(type.equals("next") && mWvBrowser.canGoForward()){
			mWvBrowser.goForward();
		}
	}

	// 뒤로가기 버튼 이벤트가 발생한 상태에서 종료로직 추가
	@Override
	public void onBackPressed(){
		// The first press arms the flag, shows a toast and schedules a reset 3000 ms later on the
		// timer thread; a second press while armed closes the activity. Example: presses at 0 s
		// and 2 s exit, while presses at 0 s and 4 s show the toast twice.
		if(!finish_cnt){			
			//3초 후 종료 변수 초기화
			timer.schedule(new TimerTask() {				
				public void run() {
					finish_cnt = false;
					}
				}, 3000);
			
			// 프로그램 종료 변수 true 셋팅	
			finish_cnt = true;
			Toast.makeText(this, "뒤로가기 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
		}else{
			onDestroy();
			finish();
		}

	}

	private File createImageFile() throws IOException {
		// The timestamp makes names like "JPEG_<yyyyMMdd_HHmmss>_", and createTempFile adds random
		// digits and ".jpg" so two photos in the same second still differ.
		@SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return File.createTempFile(imageFileName, ".jpg", storageDir);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Only a successful result for the chooser request code is delivered as a file; everything
		// else takes the branch below.
		if(requestCode == INPUT_FILE_REQUEST_CODE && resultCode == RESULT_OK){

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				// No waiting callback means the chooser was not started by onShowFileChooser, so
				// the result is left to the superclass.
				if(mFilePathCallback == null) {
					super.onActivityResult(requestCode, resultCode, intent);
					return;
				}
				Uri[] uris = new Uri[1];
				uris[0] = getResultUri(intent);
				Log.d(TAG, "openFileChooser : " + uris);
				// parseResult is only logged; the value passed on comes from getResultUri, which
				// also covers the camera case.
				Log.d(TAG, "openFileChooser : "+ WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
				mFilePathCallback.onReceiveValue(uris);

				// Cleared so the next onShowFileChooser starts without a pending callback.
				mFilePathCallback = null;

			}
			else{
				if(mUploadMessage == null) {
					super.onActivityResult(requestCode, resultCode, intent);
					return;
				}
	            Uri result = getResultUri(intent);
	            Log.d(getClass().getName(), "openFileChooser : "+result);
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		}else 
		{
			// Cancelled or other results, including the request code 0 used for the payment-app
			// launch, answer any waiting callback with null so the page's file input is released.
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(null);
			}
			if (mUploadMessage != null){
				mUploadMessage.onReceiveValue(null);
			}
			mFilePathCallback = null;
			mUploadMessage = null;
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	/**
	 * With no data in the result, the camera photo path is returned, or null if no photo file was
	 * made; otherwise the picked item's URI is used, resolved to a file path through RealPathUtil
	 * on versions before Lollipop.
	 */
	private Uri getResultUri(Intent data){
		Uri result = null;
		if(data == null || TextUtils.isEmpty(data.getDataString())) {

			if(mCameraPhotoPath != null) {
				result = Uri.parse(mCameraPhotoPath);
			}
		} else {
			
			String filePath = "";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  
				filePath = data.getDataString();
			} else {
				 filePath = "file:" + RealPathUtil.getRealPath(this, data.getData());
			}
			result = Uri.parse(filePath);
		}
		
		return result;
	}

	/**
	 * Yes opens the store page for this package, No just closes the dialog, and cancelling with
	 * back or an outside tap closes the activity.
	 */
	public void showAppUpdateDialog() {
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("안내")
				.setMessage("마켓에 최신버전이 있습니다. 업데이트하시겠습니까?")
				.setPositiveButton("예", new AlertDialog.OnClickListener() {
					 public void onClick(DialogInterface dialog, int which) {
						// 앱 설치
						Uri uri = Uri.parse("market://details?id=com.solrenor.sky72");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}).setNeutralButton("아니오", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						MainActivity.this.finish();
					}
				}).create().show();
	}

	/**
	 * Agreeing calls createPUSHID, which stores the check as 1 so this dialog is not shown again;
	 * declining or cancelling turns push receiving off and closes the app, leaving the check at 0
	 * so the dialog returns on the next launch.
	 */
	public void showAppAuthorityDialog() {


		String sAppName = getString(R.string.app_name);
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(sAppName + " 앱 필수 접근권한 안내")
				.setMessage(sAppName + " 앱을 사용하기 위해서는 아래와 같은 접근 권한이 필요합니다.\n\n" +
						"■ 필수 접근권한\n\n" +
						"ID : 푸시 메시지 발송에 사용\n\n" +
						"■ 선택 접근권한\n\n" +
						"카메라 : 이용후기 등록시 사용"
				)
				.setPositiveButton("동의", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.d("showAppAuthorityDialog","ok");
						createPUSHID();
					}
				}).setNeutralButton("미 동의", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.d("showAppAuthorityDialog","no");
						PushUtil.MyInfo.setRecvOn(getBaseContext(),0);
						finish();

					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						Log.d("showAppAuthorityDialog","cancel");
						PushUtil.MyInfo.setRecvOn(getBaseContext(),0);
						finish();
					}
				}).create().show();
	}

	/**
	 * AppOpsManager를 통해 알림 수신 허용 여부 확인
	 */
	public static boolean isNotificationEnabled(Context context) {

		// Reads the post-notification op through reflection and asks checkOpNoThrow whether it is
		// allowed for this app's uid and package; any reflection failure is printed and the method
		// returns false.
		AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		ApplicationInfo appInfo = context.getApplicationInfo();
		String pkg = context.getApplicationContext().getPackageName();
		int uid = appInfo.uid;

		Class appOpsClass = null;
		try {
			appOpsClass = Class.forName(AppOpsManager.class.getName());
			Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
					String.class);
			Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

			// The field is static, so the argument to get is ignored and the op number is
			// returned.
			int value = (int) opPostNotificationValue.get(Integer.class);
			return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

		} catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
				| IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * creates an email intent 이메일 보내기
	 */
	private Intent newEmailIntent(Context context, String address, String subject, String body, String cc) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		if (body != null) {
			body = body.replaceAll("#", "=");
		}
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_CC, cc);
		intent.setType("message/rfc822");
		return intent;
	}

	/**
	 * Registers one receiver for the sent report and one for the delivery report; each unregisters
	 * itself on its first broadcast. A generic send failure opens the messaging app with the same
	 * number and text filled in.
	 */
	public void sendSMS(String smsNumber, String smsText) {
		Log.d("sendSMS", " phoneNumber = " + smsNumber + ":" + smsText);
		PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0,
				new Intent("SMS_SENT_ACTION"), 0);
		PendingIntent deliveredIntent = PendingIntent.getBroadcast(this, 0,
				new Intent("SMS_DELIVERED_ACTION"), 0);

		// ---sends an SMS message to another device---
		// 실제 전송 message
		this.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				unregisterReceiver(this);
				switch (getResultCode()) {
					case Activity.RESULT_OK:
						// 전송 성공
						Toast.makeText(arg0, "메시지 전송 완료",
								Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						Toast.makeText(arg0, "메시지 전송 실패",
								Toast.LENGTH_SHORT).show();
						Uri uri = Uri.parse("smsto:"+smsNumber);
						Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
						intent.putExtra("sms_body", smsText);
						startActivity(intent);
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						Toast.makeText(arg0, "서비스 지역이 아닙니다",
								Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						Toast.makeText(arg0, "무선(Radio)가 꺼져있습니다",
								Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						Toast.makeText(arg0, "PDU Null",
								Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}, new IntentFilter("SMS_SENT_ACTION"));

		// ---message delivered---
		// 전달용 message
		this.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				unregisterReceiver(this);
				switch (getResultCode()) {
					case Activity.RESULT_OK:
						Toast.makeText(arg0, "SMS 도착 완료",
								Toast.LENGTH_SHORT).show();
						break;
					case Activity.RESULT_CANCELED:
						Toast.makeText(arg0, "SMS 도착 실패",
								Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}, new IntentFilter("SMS_DELIVERED_ACTION"));

		SmsManager smsMe = SmsManager.getDefault();
		smsMe.sendTextMessage(smsNumber, null, smsText, sentIntent,
				deliveredIntent);
	}

	/**
	 * Before Android M, an unset check shows the consent dialog and a set check goes straight to
	 * createPUSHID. From M on, an unset check starts the runtime permission request, whose answer
	 * arrives in onRequestPermissionsResult; a set check calls createPUSHID directly.
	 */
	private void requestPermission() {

		int authorizationCheck = PushUtil.MyInfo.getAuthorizationCheck(this);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

			if ( authorizationCheck == 0 ) {
				// 접근 권한 안내 후 동의 여부 확인
				showAppAuthorityDialog();
				return;
			}

			createPUSHID();
			return;
		}

		if ( authorizationCheck == 0 ) {
			try {
				ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.CAMERA,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE
				}, PERMISSION_REQUEST_CODE);
				Thread.sleep(3000);
			} catch (Throwable e) {
			}

			return;
		}

		createPUSHID();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
			case PERMISSION_REQUEST_CODE:
				if (grantResults.length > 0) {
					// The indexes follow the order of the permission array passed in
					// requestPermission: phone state, camera, storage read, storage write.
					boolean readPhoneAccepted 	= grantResults[0] == PackageManager.PERMISSION_GRANTED;
					boolean cameraAccepted 		= grantResults[1] == PackageManager.PERMISSION_GRANTED;
					boolean storageReadAccepted 		= grantResults[2] == PackageManager.PERMISSION_GRANTED;
					boolean storageWriteAccepted 		= grantResults[3] == PackageManager.PERMISSION_GRANTED;

					if (readPhoneAccepted
							&& cameraAccepted
							&& storageReadAccepted
							&& storageWriteAccepted) {
						createPUSHID();
					} else {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							// If the system still allows explaining the phone-state permission, a
							// dialog offers to ask again; otherwise createPUSHID runs even though
							// not all permissions were granted.
							if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
								showMessageOKCancel("You need to allow access to both the permissions",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
													requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
																					Manifest.permission.CAMERA,
																					Manifest.permission.READ_EXTERNAL_STORAGE,
																					Manifest.permission.WRITE_EXTERNAL_STORAGE},
															PERMISSION_REQUEST_CODE);
												}
											}
										});
								return;
							}
							createPUSHID();
						}
					}
				}
				break;
		}
	}

	private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
		// Cancel has no listener and only closes the dialog, leaving the check at 0.
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", null).create().show();
	}

	/**
	 * Stores the authorization check as 1 before anything else, so the permission flow is skipped
	 * on later launches. It then creates the device UUID if none is stored and, when a token is
	 * already stored, registers with the push server and saves the returned member id and receive
	 * flag.
	 */
	private void createPUSHID() {
		PushUtil.MyInfo.setAuthorizationCheck(getBaseContext(),1);

		//UUID lUUID 레지스터 아이디 설정
		String lUUID  = PushUtil.MyInfo.getUUID(this);
		if ( lUUID.equalsIgnoreCase("") == true ) {
			try {
				createUUID();
			} catch (Exception e) {
			}
		} else {
			Log.d("MainActivity", "lUUID : " + lUUID);
		}
		String lToken 	= PushUtil.MyInfo.getToken(this);
		if (lToken.equalsIgnoreCase("")) {
			Log.d("MainActivity", "lToken : 토큰 없음");
		} else {
			int member_id   = PushUtil.MyInfo.getMemberId(this);
			String tag = PushUtil.MyInfo.getTag(this);
			Log.d("MainActivity", "member_id : " + Integer.toString(member_id));
			try {
				JsonResultRegister ret = PushUtil.registerPush(this, Integer.toString(member_id), lToken, tag, "");

				PushUtil.MyInfo.setMemberId(this, ret.getMemberId());
				PushUtil.MyInfo.setRecvOn(this, ret.getRecvOn());
				PushUtil.MyInfo.setTag(this, tag);
			}catch (Exception e){
				Log.e("MainActivity", "push server connection fail.");
			}
		}
	}
	private void createUUID() {
		// Without phone-state permission no UUID is made and the stored value stays empty.
		if ( ActivityCompat.checkSelfPermission
				(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		//get phone info
		final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

		if (tm != null) {
			// Concatenating with "" turns a missing value into the text "null", so hashCode still
			// works.
			String tmDevice = ""+tm.getDeviceId();
			String tmSerial = ""+tm.getSimSerialNumber(); // sim serial

			String androidId = ""+ Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

			// The Android id's hash forms the most significant 64 bits; the device id's hash
			// shifted up 32 bits and ORed with the SIM serial's hash forms the least significant
			// bits.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode() );

			String deviceId = deviceUuid.toString();
			Log.d("MainActivity", "createUUID : " + deviceId);

			PushUtil.MyInfo.setUUID(this, deviceId);

		}
	}

	public class JsInterface{
		Context mContext;

		JsInterface(Context context){
			// The activity itself is passed in and used for toasts and for PushUtil.MyInfo reads
			// and writes.
			mContext = context;
		}

		/**
		 * The dialog's confirm button closes the activity.
		 */
		@JavascriptInterface
		public void callFinish(){
			AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
			alert.setTitle("알림");
			alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface,int which){
					dialogInterface.dismiss();
					finish();
				}
			});
			alert.setMessage("프로그램이 종료됩니다.");
			alert.show();
		}

		/**
		 * Opens the dialer with the number filled in; the call is not placed automatically.
		 */
		@JavascriptInterface
		public void callPhone(final String strPhoneNumber){
			Log.i("callPhone", "START" + strPhoneNumber);
			if(bCmdProcess)
				return;

			bCmdProcess = true;
			try{
				mHandler.post(new Runnable(){
					public void run(){
						Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strPhoneNumber));
						startActivity(dialIntent);
					}
				});
			} catch(Exception e) {
				Log.e("PHONE Error", e.toString());
			} finally {
				bCmdProcess = false;
			}
			Log.i("PHONE", "END");
		}

		/**
		 * Shows the number and text for confirmation; pressing send hands the message to
		 * SmsManager with no sent or delivery reports, and the toast appears right after the
		 * hand-off.
		 */
		@JavascriptInterface
		public void callSms(final String strPhoneNumber, final String strSMS){
			Log.i("callSms", "START" + strPhoneNumber);
			if(bCmdProcess)
				return;

			bCmdProcess = true;
			try{
				mHandler.post(new Runnable(){
					public void run(){
						Log.i("SMS", "START" + strPhoneNumber);

						new AlertDialog.Builder(MainActivity.this)
								.setTitle("알림")
								.setMessage(strPhoneNumber + "\n\n" + strSMS)
								.setPositiveButton("전송", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialogInterface, int which) {
										SmsManager smsManager = SmsManager.getDefault();
										smsManager.sendTextMessage(strPhoneNumber, null, strSMS, null, null);

										Toast.makeText(mContext, "SMS 전송 완료", Toast.LENGTH_SHORT).show();
									}
								})
								.setNegativeButton("취소", null)
								.create().show();
					}
				});
			} catch (Exception e) {
				Log.e("SMS Error", e.toString());
			} finally {
				bCmdProcess = false;
			}
			Log.i("SMS", "END");
		}

		/**
		 * The caller passes the name of a page function, which is called back through a
		 * javascript: URL, e.g. "onNet" runs onNet('WIFI'). Only Wi-Fi is checked, so a
		 * mobile-data connection reports 'NOT_WIFI'.
		 */
		@JavascriptInterface
		public void callNetworkState(final String strCallbackFunc) {
			Log.i("callNetworkState", "START");

			try {
				if (bCmdProcess) return;

				bCmdProcess = true;
				mHandler.post(new Runnable() {
					public void run() {
						String strJavascript;
						ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						boolean isWifiAvailable = networkInfo.isAvailable();
						boolean isWifiConnect = networkInfo.isConnected();

						if (isWifiAvailable && isWifiConnect) {
							strJavascript = strCallbackFunc + "('WIFI')";
							mWvBrowser.loadUrl("javascript:" + strJavascript);
						} else {
							strJavascript = strCallbackFunc + "('NOT_WIFI')";
							mWvBrowser.loadUrl("javascript:" + strJavascript);
						}
					}
				});
			} catch (Exception e) {
				bCmdProcess = false;
				Log.e("Error", e.toString());
			} finally {
				bCmdProcess = false;
			}
		}

		/**
		 * Registers with the push server using the page's member id as the tag and the phone
		 * number in the fourth argument, then stores the returned member id and receive flag
		 * locally.
		 */
		@JavascriptInterface
		public void serviceLoginOkButtonClick(final String memberId, final String hpno){
			mHandler.post(new Runnable(){
				public void run(){
					Log.d("", "serviceLoginOkButtonClick");
					Log.d("", "memberId : " + memberId);
					Log.d("", "hpno : " + hpno);

					int member_id   = PushUtil.MyInfo.getMemberId(mContext);
					String lToken 	= PushUtil.MyInfo.getToken(mContext);
					String tag		= memberId;
					try {
						JsonResultRegister ret = PushUtil.registerPush(mContext, Integer.toString(member_id), lToken, tag, hpno);

						PushUtil.MyInfo.setMemberId(mContext, ret.getMemberId());
						PushUtil.MyInfo.setRecvOn(mContext, ret.getRecvOn());
						PushUtil.MyInfo.setTag(mContext, tag);
					}catch (Exception e){
						Log.e("MainActivity", "push server connection fail.");
					}
				}
			});
		}

		/**
		 * PUSH 알림효과 및 알림 팝업 설정 저장
		 * @param alramPopup
		 * @param pushSound
		 */
		@JavascriptInterface
		public void servicePushSoundOkButtonClick(final String alramPopup, final String pushSound){
			mHandler.post(new Runnable(){
				public void run(){
					Log.d("MainActivity", "servicePushSoundOkButtonClick");
					Log.d("MainActivity", "pushSound : " + pushSound);
					Log.d("MainActivity", "alramPopup : " + alramPopup);
					int member_id 	= PushUtil.MyInfo.getMemberId(mContext);
					try {

						PushUtil.updateSetup(member_id, pushSound, alramPopup);
						PushUtil.MyInfo.setPushSound(mContext, Integer.parseInt(pushSound));
						PushUtil.MyInfo.setAlramPopup(mContext, Integer.parseInt(alramPopup));


					}catch (Exception e){
						Log.e("MainActivity", "pushSound save fail.");
					}


				}
			});
		}
		/**
		 * PUSH String	pushReceOn
		 * @param pushReceOn
		 */
		@JavascriptInterface
		public void serviceAgreeNoButtonClick(final String pushReceOn){
			Log.d("MainActivity", "isNotificationEnabled : " + isNotificationEnabled(mContext));
			boolean mChecknotification = isNotificationEnabled(mContext);
			mHandler.post(new Runnable(){
				public void run(){
					Log.d("MainActivity", "serviceAgreeNoButtonClick : " + pushReceOn);
					int member_id 	= PushUtil.MyInfo.getMemberId(mContext);
					try {

						//푸쉬 설정이 기기에서 off 이면서 push On을 클릭하면, 기기의 푸쉬 설정에서 on 으로 설정해 주세요 메세지 출력 후 팝업 종료한다.
						if(!mChecknotification && "1".equals(pushReceOn)) {
							PushUtil.updateOption(member_id, "recv_on", "0");
							PushUtil.MyInfo.setRecvOn(mContext, 0);

							String strCurrent_app_version 		= PushUtil.MyInfo.getCurrVer(mContext);	// 현재버전
							String strValidation_app_version 	= PushUtil.MyInfo.getNewVer(mContext); 	// 유효성 버전
							int recv_on 						= PushUtil.MyInfo.getRecvOn(mContext);	// 푸시 동의 여부
							int member_id1 						= PushUtil.MyInfo.getMemberId(mContext);// 유저 고유 번호값

							Log.d(TAG, strCurrent_app_version + " " + strValidation_app_version + " " + recv_on + " " + member_id1  );

							// Example: versions "1.4" and "1.5", flag 0 and member 42 give
							// jsCall('1.4','1.5','0','42','<message>').
							String strJavascript = "javascript:jsCall('" + strCurrent_app_version + "','" + strValidation_app_version + "','" + recv_on + "','" + member_id1 + "','휴대폰의 설정 > 알림 > SKY72을 수신으로 변경해 주세요.')";

							mWvBrowser.loadUrl(strJavascript);
						}else{
							PushUtil.updateOption(member_id, "recv_on", pushReceOn);
							PushUtil.MyInfo.setRecvOn(mContext, Integer.parseInt(pushReceOn));
						}
					}catch (Exception e){
						Log.e("MainActivity", "pushReceOn save fail.");
					}


				}
			});
		}

		@JavascriptInterface
		public void serviceComfirmNoButtonClick(){
			mHandler.post(new Runnable(){
				public void run(){
					Log.d("", "serviceComfirmNoButtonClick");

					PushUtil.MyInfo.setComfirmNo(mContext, "");
				}
			});
		}

		@JavascriptInterface
		public void serviceAppVersionButtonClick(){
			mHandler.post(new Runnable(){
				public void run(){
					Log.d("", "serviceAppVersionButtonClick");

					String strCurrent_app_version 		= PushUtil.MyInfo.getCurrVer(mContext);	// 현재버전
					String strValidation_app_version 	= PushUtil.MyInfo.getNewVer(mContext); 	// 유효성 버전 최신 버전과 비교한다.
					int recv_on 						= PushUtil.MyInfo.getRecvOn(mContext);	// 푸시 동의 여부
					int member_id 						= PushUtil.MyInfo.getMemberId(mContext);// 유저 고유 번호값

					Log.d(TAG, strCurrent_app_version + " " + strValidation_app_version + " " + recv_on + " " + member_id  );

					String strJavascript = "javascript:jsCall('" + strCurrent_app_version + "','" + strValidation_app_version + "','" + recv_on + "','" + member_id + "')";

					mWvBrowser.loadUrl(strJavascript);
				}
			});
		}

		/**
		 * ****************************************************
		 * 인증번호 sms 요청 확인 처리
		 * ****************************************************
		 */
		@JavascriptInterface
		public void serviceJsCallSms(){
			mHandler.post(new Runnable(){
				public void run(){
					Log.d("", "serviceJsCallSms");

					String strComfirm = PushUtil.MyInfo.getComfirmNo(mContext);
					String strJavascript = "javascript:jsCallSms('" + strComfirm + "')";
					mWvBrowser.loadUrl(strJavascript);
					PushUtil.MyInfo.setComfirmNo(mContext, "");
				}
			});
		}

		/**
		 * ****************************************************
		 * 스카이72 이외의 URL처리용
		 * ****************************************************
		 */
		@JavascriptInterface
		public void openUrl(final String url){
			Log.d(TAG, "@JavascriptInterface openUrl" + url);
			String userUrl = url;
			if (!url.startsWith("http")) {
				userUrl = "https://" + url;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(userUrl));
			startActivity(intent);
		}

        /**
         * ****************************************************
         * 마켓 앱 업데이트 화면 이동
         * ****************************************************
         */
        @JavascriptInterface
        public void appUpdateButtonClick(){
            mHandler.post(new Runnable(){
                public void run(){
                    Log.d("", "appUpdateButtonClick");

                    // 앱 설치
                    Uri uri = Uri.parse("market://details?id=com.solrenor.sky72");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }

		/**
		 * ****************************************************
		 * 스카이72 sms 용
		 * ****************************************************
		 */
		@JavascriptInterface
		public void sendSms(final String strPhoneNumber, final String strSMS){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", strSMS);
			intent.putExtra("address", strPhoneNumber);
			intent.setType("vnd.android-dir/mms-sms");
			startActivity(intent);
		}


		/**
		 * ****************************************************
		 * 스카이72 예약팝업 HEADER 용
		 * ****************************************************
		 */
		@JavascriptInterface
		public String reserveHeader(){
            Log.d("reserveHeader","sky72_push_message_id = " + PushUtil.MyInfo.getMemberId(mContext));
			extraHeaders.put("sky72_device_token_key", Integer.toString(PushUtil.MyInfo.getMemberId(mContext)));
			extraHeaders.put("sky72_push_status", Integer.toString(PushUtil.MyInfo.getRecvOn(mContext)));
			extraHeaders.put("sky72_push_message_id", Integer.toString(PushUtil.MyInfo.getMemberId(mContext)));
            JSONObject json = new JSONObject(extraHeaders);

            return json.toString();
		}


        /**
         * ****************************************************
         * 스카이72 Webview 에서 호출시 앱 구분값용
         * ****************************************************
         */
        @JavascriptInterface
        public String isApp(){
            return "ok";
        }

	}
}
