/*
 * Handles a tap on a push notification by turning its task id into a page shown in MainActivity.
 * Both onCreate and onNewIntent pass the intent to processPush. It first syncs reservations
 * through PushUtil, resets the badge and clears shown notifications. Then, when a task id is
 * present, it fetches the content JSON, parses it into JsonContent with Gson and lets
 * processContent pick a target. Most targets become a "url" extra on a MainActivity intent with
 * FLAG_ACTIVITY_CLEAR_TOP, after which this activity finishes; "new_url" instead hands the value
 * to any app that can view it.
 */
package alrebex.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.solrenor.sky72.MainActivity;
import com.google.gson.Gson;

import alrebex.fcm.JsonContent;

public class PushProcessActivity extends Activity {

	/**
	 * Tag for the debug logs written while resolving content.
	 */
	private final static String TAG = "PushProcessActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		this.processPush( intent );

	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replaces the stored intent so later getIntent calls see this push instead of the one
		// that first created the activity.
		this.setIntent(intent);
		
		this.processPush( intent );
		
	}
	
	
	/**
	 * Returns true only when a positive task id yielded non-empty content that was passed to
	 * processContent; otherwise it returns false, though the reservation sync, badge reset and
	 * notification clearing have already run.
	 */
	private boolean processPush( Intent pIntent ) {
		boolean rFlag = false;

		// Push Intent Get
		int lTaskId = pIntent.getIntExtra("task_id", 0);

		
		// The member id scopes both the reservation sync and the content request below.
		int lMemberId = PushUtil.MyInfo.getMemberId(this);
		
		PushUtil.recvReserves(this, lMemberId);
		
		PushUtil.resetBadge(this);
		// Cancel All Push
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears every notification this app has posted, not only the one that was tapped.
		notificationManager.cancelAll();
		
		// Check the loading way
		if (lTaskId > 0) {
			// A missing task_id extra reads as 0 and skips this block, so nothing is fetched and
			// no page opens; a positive id is sent as decimal text, so 42 becomes "42".
			String lJsonContent = PushUtil.recvContent(lMemberId, Integer.toString(lTaskId));
			// An empty reply means there is no content, and null that the server was not reached;
			// either returns false before Gson sees it.
			if ( lJsonContent == null || lJsonContent.equalsIgnoreCase("")) {
				return false;
			}
			// Gson builds JsonContent through its no-argument constructor, so keys absent from the
			// reply keep their defaults, such as an empty type that matches no branch of
			// processContent.
			JsonContent lContent = new Gson().fromJson( lJsonContent, JsonContent.class );
			processContent( lContent);
			rFlag = true;
		}
		
		return rFlag;
	}

	/**
	 * Dispatches on the content type, ignoring case. "url" and "img" open the value itself.
	 * "action" maps codes "1" to "10" to fixed pages and anything else to a notice or event view.
	 * "booking" builds a booking page from two parts. "new_url" opens the value outside the app.
	 */
	private void processContent( JsonContent pContent) {
		
		String lValue = pContent.getValue();
		Log.d(TAG, "lValue : " + lValue);
		if (pContent.getType().equalsIgnoreCase("url")) {
			// 인덱스 -> 웹뷰가 이미 열려져 있는 경우 해당 웹뷰 그대로 실행, 웹뷰 새로 실행
			Intent newIntent = new Intent(PushProcessActivity.this, MainActivity.class);
			newIntent.putExtra("url", lValue);
			// CLEAR_TOP closes any activities above an existing MainActivity in the task before
			// the intent is delivered.
			newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newIntent);
			PushProcessActivity.this.finish();
		} else if (pContent.getType().equalsIgnoreCase("img")) {
			// 인덱스 -> 웹뷰가 이미 열려져 있는 경우 해당 웹뷰 그대로 실행, 웹뷰 새로 실행
			Intent newIntent = new Intent(PushProcessActivity.this, MainActivity.class);
			newIntent.putExtra("url", lValue);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newIntent);
			PushProcessActivity.this.finish();
		} else if (pContent.getType().equalsIgnoreCase("action")) {
			// Codes are compared as whole strings, so "01" or " 1" fall through to the id@@kind
			// branch.
			if ( lValue.equalsIgnoreCase("1")) {
				// 푸시 리스트
				Intent newIntent = new Intent(PushProcessActivity.this, MainActivity.class);
				newIntent.putExtra("url", "https://m.golfclub.example/app/pushlist.jsp");
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newIntent);
				PushProcessActivity.this.finish();
			} else if ( lValue.equalsIgnoreCase("2")) {
				// 이벤트 리스트
				Intent newIntent = new Intent(PushProcessActivity.this, MainActivity.class);
				newIntent.putExtra("url", "https://m.golfclub.example/notice/event_list.jsp");
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newIntent);
				PushProcessActivity.this.finish();
			} else if ( lValue.equalsIgnoreCase("3")) {
				// 공지사항 리스트
				Intent newIntent = new Intent(PushProcessActivity.this, MainActivity.class);
				newIntent.putExtra("url", "https://m.golfclub.example/notice/notice_list.jsp");
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newIntent);
				PushProcessActivity.this.finish();
			} else if ( lValue.equalsIgnoreCase("4")) {
				// 예약정보 리스트 
				Intent newIntent = new Intent(PushProcessActivity.this, MainActivity.class);
				newIntent.putExtra("url", "https://m.golfclub.example/reservation/my_reservation.jsp");
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newIntent);
				PushProcessActivity.this.finish();
			} else if ( lValue.equalsIgnoreCase("5")) {
				Intent newIntent = new Intent(PushProcessActivity.this, MainActivity.class);
				newIntent.putExtra("url", "https://m.golfclub.example/reservation/real_step01.jsp?resTabno=1");
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newIntent);
				PushProcessActivity.this.finish();			
			} else if ( lValue.equalsIgnoreCase("6")) {
				Intent newIntent = new Intent(PushProcessActivity.this, MainActivity.class);
				newIntent.putExtra("url", "https://m.golfclub.example/reservation/real_step01_pay.jsp");
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newIntent);
				PushProcessActivity.this.finish();			
			} else if ( lValue.equalsIgnoreCase("7")) {
				Intent newIntent = new Intent(PushProcessActivity.this, MainActivity.class);
				newIntent.putExtra("url", "https://m.golfclub.example/reservation/real_step01_sp.jsp");
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newIntent);
				PushProcessActivity.this.finish();			
			} else if ( lValue.equalsIgnoreCase("8")) {
				Intent newIntent = new Intent(PushProcessActivity.this, MainActivity.class);
				newIntent.putExtra("url", "https://m.golfclub.example/reservation/join_step01.jsp");
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newIntent);
				PushProcessActivity.this.finish();			
			} else if ( lValue.equalsIgnoreCase("9")) {
				Intent newIntent = new Intent(PushProcessActivity.this, MainActivity.class);
				newIntent.putExtra("url", "https://m.golfclub.example/join/joinList.jsp");
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newIntent);
				PushProcessActivity.this.finish();			
			} else if ( lValue.equalsIgnoreCase("10")) {
				// 마이골프
				Intent newIntent = new Intent(PushProcessActivity.this, MainActivity.class);
				newIntent.putExtra("url", "https://m.golfclub.example/mygolf/myinfo.jsp");
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newIntent);
				PushProcessActivity.this.finish();			
			} else {
				// value format: id@@kind@@...
				Log.d(TAG, "lValue: " + lValue);
				// For example, "123@@event" gives id 123 and kind event, opening the event view.
				// "123" alone has no kind, and like any kind other than event it opens the notice
				// view with that id.
				final String[] lSplit = lValue.split("@@");
				String lId = lSplit[0];
				Log.d(TAG, "id: " + lId);
				String lKind = lSplit.length > 1 ? lSplit[1] : "";
				Log.d(TAG, "kind: " + lKind);
				String lNewUrl = "https://m.golfclub.example/notice/notice_view.jsp?id=" + lId;
				if ( lKind.equals("event")){
					lNewUrl = "https://m.golfclub.example/notice/event_view.jsp?statedays=ing&id=" + lId;
				} else if ( lKind.equals("notice")){
					lNewUrl = "https://m.golfclub.example/notice/notice_view.jsp?id=" + lId;
				}
				Log.d(TAG, "url: " + lNewUrl);
				Intent newIntent = new Intent(PushProcessActivity.this, MainActivity.class);
				newIntent.putExtra("url", lNewUrl);
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newIntent);
				PushProcessActivity.this.finish();
			}
		} else if (pContent.getType().equalsIgnoreCase("booking")) {
			// value format: clubCode@@bookingDate
			Log.d(TAG, "lValue: " + lValue);
			// For example, "A1@@X" yields clubCode A1 and bookingDate X, while a value without
			// "@@" leaves bookingDate empty; both parts go into the query string unencoded.
			final String[] lSplit = lValue.split("@@");
			 
			String clubCode = lSplit[0];
			Log.d(TAG, "clubCode: " + clubCode);
			String bookingDate = lSplit.length > 1 ? lSplit[1] : "";
			Log.d(TAG, "bookingDate: " + bookingDate);
			String lNewUrl = "https://m.golfclub.example/app/bookingView.do?map[clubCode]=" + clubCode + "&map[bookingDate]=" + bookingDate;			
			Log.d(TAG, "url: " + lNewUrl);
			Intent newIntent = new Intent(PushProcessActivity.this, MainActivity.class);
			newIntent.putExtra("url", lNewUrl);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newIntent);
			PushProcessActivity.this.finish();
		} else if (pContent.getType().equalsIgnoreCase("new_url")) {
			// 외부 앱으로 URL 열기
			Intent i = new Intent(Intent.ACTION_VIEW);
			// No component is named, so the system picks a handler from the parsed URI, typically
			// by its scheme.
			i.setData(Uri.parse(lValue));
			startActivity(i);
			PushProcessActivity.this.finish();
		}
	}
	
	
}
