/*
 * Client helpers for a push server. MyInfo keeps per-device settings in one private
 * SharedPreferences file. The request methods build a URL-encoded form body, POST it to the fixed
 * host and port through httpURLConnection, and parse the JSON reply with Gson into the fcm result
 * types. Each network call blocks its caller until a worker thread finishes. Request failures are
 * logged and come back as null, an empty list or nothing, not as exceptions. registerPush reads
 * the stored UUID, both getAppVersion overloads write version strings into MyInfo, and resetBadge
 * clears the stored push count, so these methods and MyInfo share one preference store.
 */
package alrebex.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import alrebex.fcm.JsonResultRecvContent;
import alrebex.fcm.JsonResultRecvReserve;
import alrebex.fcm.JsonResultRegister;
import alrebex.fcm.jsonReserveT;

public final class PushUtil {
	
	/**
	 * Besides forming the host name, this value is sent as "domain" when registering and as
	 * "app_name" when asking for the published app version.
	 */
	public static final String PUSH_DOMAIN = "pushsvc.example";
	public static final String PUSH_SERVER_IP = "app."+ PUSH_DOMAIN;
	public static final String PUSH_SERVER_PORT = "4001";

	private static final String TAG = "PushUtil";

	private static String gPushTag = "";


    /**
     * Each getter and setter pair maps to one key in the private file PREF_NAME. Setters use
     * commit(), which writes synchronously before returning. Getters supply a default when the key
     * is absent: 0 for push_recv, member_id and authorization; 1 for recv_on, push_sound and
     * alram_popup; "1.0" for both version strings; and "" for the other strings.
     */
    public static class MyInfo{
        public static final String PREF_NAME = "sky72.com";

        // PushRecv
        public static void setPushRecv(Context con, int aPushRecv ) {
            // resetBadge writes 0 here before it broadcasts the badge update.
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            SharedPreferences.Editor editor = p.edit( );
            editor.putInt("push_recv", aPushRecv);
            editor.commit( );
        }

        /**
         * Returns 0 until a count has been stored.
         */
        public static int getPushRecv(Context con ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            return p.getInt("push_recv", 0 );
        }

        // MemberID
        public static void setMemberId(Context con, int aMemberID ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            SharedPreferences.Editor editor = p.edit( );
            editor.putInt("member_id", aMemberID);
            editor.commit( );
        }

        /**
         * 0 means no id has been saved yet. The network methods take the member id as a parameter
         * and do not read it from here.
         */
        public static int getMemberId(Context con ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            return p.getInt("member_id", 0 );
        }

        // Token
        public static void setToken(Context con, String aToken ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            SharedPreferences.Editor editor = p.edit( );
            editor.putString( "token", aToken );
            editor.commit( );
        }

        public static String getToken(Context con ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            return p.getString( "token", "" );
        }

        // Tag
        public static void setTag(Context con, String aTag ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            SharedPreferences.Editor editor = p.edit( );
            // The tag is stored under the key "ID", not "tag", so any code reading the raw
            // preferences must use "ID".
            editor.putString( "ID", aTag );
            editor.commit( );
        }

        public static String getTag(Context con ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            return p.getString( "ID", "" );
        }

        // Hpno
        public static void setHpno(Context con, String aHpno ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            SharedPreferences.Editor editor = p.edit( );
            editor.putString( "hpno", aHpno );
            editor.commit( );
        }

        public static String getHpno(Context con ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            return p.getString( "hpno", "" );
        }

        // Recv
        public static void setRecvOn(Context con, int aRecvOn ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            SharedPreferences.Editor editor = p.edit( );
            editor.putInt( "recv_on", aRecvOn );
            editor.commit( );
        }

        /**
         * Defaults to 1, the same value registerPush always sends as recv_on whatever is stored
         * here.
         */
        public static int getRecvOn(Context con ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            return p.getInt( "recv_on", 1 );
        }

        // Sound
        public static void setPushSound(Context con, int aPushSound ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            SharedPreferences.Editor editor = p.edit( );
            editor.putInt( "push_sound", aPushSound );
            editor.commit( );
        }

        public static int getPushSound(Context con ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            return p.getInt( "push_sound", 1 );
        }

        // Popup
        public static void setAlramPopup(Context con, int aPopup ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            SharedPreferences.Editor editor = p.edit( );
            editor.putInt( "alram_popup", aPopup );
            editor.commit( );
        }

        public static int getAlramPopup(Context con ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            return p.getInt( "alram_popup", 1 );
        }

        // version
        public static void setCurrVer(Context con, String aVer ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            SharedPreferences.Editor editor = p.edit( );
            editor.putString( "currVer", aVer );
            editor.commit( );
        }

        /**
         * The float overload of getAppVersion overwrites this with the installed versionName each
         * time it runs.
         */
        public static String getCurrVer(Context con ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            return p.getString( "currVer", "1.0" );
        }

        /**
         * The server-query overload of getAppVersion stores its reply here, even when that reply
         * is null.
         */
        public static void setNewVer(Context con, String aVer ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            SharedPreferences.Editor editor = p.edit( );
            editor.putString( "newVer", aVer );
            editor.commit( );
        }

        /**
         * Returns "1.0" when nothing is stored, including after a null was put, because
         * SharedPreferences treats putting null as removing the key.
         */
        public static String getNewVer(Context con ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            return p.getString( "newVer", "1.0" );
        }

        // comfirmNo
        public static void setComfirmNo(Context con, String aComfirmNo ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            SharedPreferences.Editor editor = p.edit( );
            editor.putString( "comfirmNo", aComfirmNo );
            editor.commit( );
        }

        public static String getComfirmNo(Context con ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            return p.getString( "comfirmNo", "" );
        }

        // UUID
        public static void setUUID(Context con, String aUUID ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            SharedPreferences.Editor editor = p.edit( );
            editor.putString( "UUID", aUUID );
            editor.commit( );
        }

        /**
         * registerPush sends this value as "uuid", so an empty string goes out until setUUID has
         * been called.
         */
        public static String getUUID(Context con ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            return p.getString( "UUID", "" );
        }

        // AuthorizationCheck
        public static void setAuthorizationCheck(Context con, int aAuthorizationCheck ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            SharedPreferences.Editor editor = p.edit( );
            editor.putInt("authorization", aAuthorizationCheck);
            editor.commit( );
        }

        public static int getAuthorizationCheck(Context con ) {
            SharedPreferences p = con.getSharedPreferences( PREF_NAME,
                    Activity.MODE_PRIVATE );
            return p.getInt("authorization", 0 );
        }

    }

	public static String getPushTag( ) {
		return gPushTag;
	}

	/**
	 * Sends one registration and returns the parsed reply, or null when the request fails or the
	 * reply is empty or unparsable. os_type is fixed at "2" and recv_on at "1". Uri.Builder
	 * percent-encodes each value, so an & or = inside a token or phone number does not split the
	 * body.
	 */
	public static JsonResultRegister registerPush(Context context, String memberId, String pushServerToken, String pushId, String hpno ) {

		Log.d( TAG, "registerPush : " + memberId );
        Log.d( TAG, "hpno : " +hpno);

		String uuid = MyInfo.getUUID( context );
		Log.d( TAG, "uuid : " + uuid );

		final String parammeters = new Uri.Builder( )
				.appendQueryParameter( "member_id", memberId )
				.appendQueryParameter( "token", pushServerToken )
				.appendQueryParameter( "tag", pushId )
				.appendQueryParameter( "domain", PUSH_DOMAIN )
				.appendQueryParameter( "os_type", "2" )
				.appendQueryParameter( "recv_on", "1" )
				.appendQueryParameter( "hpno", hpno)
				.appendQueryParameter( "uuid", uuid )
				.build( ).getEncodedQuery( );

		try {
				
			final String url = String.format( "http://%s:%s/Register", PUSH_SERVER_IP, PUSH_SERVER_PORT );
			String jsonResultStr = httpURLConnection( url, parammeters );
			Gson gson = new Gson( );	

			// httpURLConnection returns "" on any transport failure or non-200 status, and Gson
			// parses an empty string to null, so the null check below catches both cases.
			JsonResultRegister Register = gson.fromJson( jsonResultStr, JsonResultRegister.class );
			
			if(Register != null){
                Log.d( TAG, "registerPush : " + Register.getResultDesc( ) );
                Log.d( TAG, "member_id : " + Register.getMemberId( ) );
                Log.d( TAG, "recv_on : " + Register.getRecvOn( ) );
                Log.d( TAG, "ID : " + pushId );

                return Register;
            }

		} catch (Exception e) {
			// Also catches Gson syntax errors and the InterruptedException that the blocking wait
			// declares.
			Log.e(TAG, e.toString( ) );

		}
		return null;
		
	}

	/**
	 * Returns only the content string of the reply for this member and task. An empty reply parses
	 * to null, getContent() then throws, and the catch turns that into null. A reply with no
	 * content field also ends with null.
	 */
	public static String recvContent(int member_id,  String task_id ) {
		
		final String parammeters = new Uri.Builder( )
				.appendQueryParameter( "member_id", Integer.toString( member_id ) )
				.appendQueryParameter( "task_id", task_id )
				.build( ).getEncodedQuery( );

		String ret = "";
		
		try {
			
			final String url = String.format( "http://%s:%s/RecvContent", PUSH_SERVER_IP,
					PUSH_SERVER_PORT );
			String jsonResultStr = httpURLConnection( url, parammeters );
			Gson gson = new Gson( );

			JsonResultRecvContent RecvContent = gson.fromJson( jsonResultStr, JsonResultRecvContent.class );
			ret = RecvContent.getContent( );

			Log.d( TAG, "content : " + ret );

            if(ret != null){
                return ret;
            }

		} catch (Exception e) {
			Log.e(TAG, e.toString( ) );
		}
		return null;
	}

	/**
	 * Sends the same request as recvContent but returns the whole parsed JsonResultRecvContent,
	 * not just its content string. Any failure yields null.
	 */
	public static JsonResultRecvContent recvContents(int member_id, String task_id ) {

		final String parammeters = new Uri.Builder( )
				.appendQueryParameter( "member_id", Integer.toString( member_id ) )
				.appendQueryParameter( "task_id", task_id )
				.build( ).getEncodedQuery( );

		try {

			final String url = String.format("http://%s:%s/RecvContent", PUSH_SERVER_IP,
					PUSH_SERVER_PORT);
			String jsonResultStr = httpURLConnection( url, parammeters );
			Gson gson = new Gson( );

			JsonResultRecvContent RecvContent = gson.fromJson( jsonResultStr, JsonResultRecvContent.class );
			String ret = RecvContent.getContent( );

			Log.d( TAG, "content : " + ret );

            if(RecvContent != null){
                return RecvContent;
            }

		} catch (Exception e) {
			Log.e(TAG, e.toString( ) );
		}
		return null;
	}

	/**
	 * Returns the server's reserve list when it has at least one entry, otherwise the empty list
	 * ret. A failed request, an empty reply or a missing reserves array throws into the catch and
	 * also yields ret, so this method never returns null.
	 */
	public static ArrayList<jsonReserveT> recvReserves(Context con, int aMemberId ) {

		final String parammeters = new Uri.Builder( )
				.appendQueryParameter( "member_id", Integer.toString( aMemberId ) )
				.build( ).getEncodedQuery( );

		final ArrayList<jsonReserveT> ret = new ArrayList<jsonReserveT>();

		try {

			final String url = String.format("http://%s:%s/RecvReserve", PUSH_SERVER_IP, PUSH_SERVER_PORT );
			String jsonResultStr = httpURLConnection( url, parammeters );

			Gson gson = new Gson();
			JsonResultRecvReserve result = gson.fromJson(jsonResultStr, JsonResultRecvReserve.class);

			if (result.getReserves().size() > 0) {

				// Only logs each entry. The list is returned as the parser built it.
				for( jsonReserveT t : result.getReserves()) {
					Log.d(TAG, "reserve content : " + t.getContent());
					Log.d(TAG, "reserve time : " + t.getLastTime());
				}
				return result.getReserves();
			}


		} catch (Exception e) {
			Log.e(TAG, e.toString( ) );
		}
		return ret;
	}

	/**
	 * Blocks like the other calls but discards the reply body, so a rejected or failed update
	 * shows only in the log.
	 */
	public static void updateOption(int aMemberId, String aName, String aValue ) {

		final String parammeters = new Uri.Builder( )
				.appendQueryParameter( "member_id", Integer.toString( aMemberId ) )
				.appendQueryParameter( "name",aName)
                .appendQueryParameter( "value",aValue)
				.build( ).getEncodedQuery( );

		try {

			final String url = String.format("http://%s:%s/UpdateOption", PUSH_SERVER_IP, PUSH_SERVER_PORT );
			httpURLConnection( url, parammeters );

		} catch (Exception e) {
			Log.e(TAG, e.toString( ) );
		}
	}

	/**
	 * Sends both settings in one request. The parameter names here ("sound", "alrampopup") differ
	 * from the MyInfo preference keys.
	 */
	public static void updateSetup(int aMemberId, String aSound, String aAlrampopup ) {

		final String parammeters = new Uri.Builder( )
				.appendQueryParameter( "member_id", Integer.toString( aMemberId ) )
				.appendQueryParameter( "sound",aSound)
                .appendQueryParameter( "alrampopup",aAlrampopup)
				.build( ).getEncodedQuery( );

		try {

			final String url = String.format("http://%s:%s/UpdateSetup", PUSH_SERVER_IP, PUSH_SERVER_PORT );
			httpURLConnection( url, parammeters );

		} catch (Exception e) {
			Log.e(TAG, e.toString( ) );
		}
	}


	// Posts the parameters on a worker thread and waits for it; returns this call's response body, or "" when it fails.
	public static String httpURLConnection( final String aUrl, final String params ) throws InterruptedException{

		// The anonymous Runnable can only write through a final reference, hence this one-element
		// array. join() below makes the worker's write visible to this thread before it is read.
		final String[] result = { "" };

		Log.d( TAG, "aUrl : " + aUrl );
		Log.d( TAG, "params : " + params );

		 // The network I/O runs on a separate thread while this one waits in join(). That keeps
		 // the call synchronous even from the main thread, where Android would otherwise throw
		 // NetworkOnMainThreadException for direct network access.
		 Thread thread = new Thread(new Runnable() {
		 URL url = null;

			@Override
			public void run() {
				
				// 위의 파라메터를 POST방식으로 전송한다.
				
				InputStream is = null;

				try {

					url = new URL(aUrl);

					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.setReadTimeout(2000);		// 2초간 데이터를 기다린다.
					conn.setConnectTimeout(5000);	// 5초간 Connection을 기다린다.	
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);

					// getOutputStream() already opens the connection, so the later connect() has
					// no further effect. The body has to be written and closed before the response
					// code is read.
					OutputStream os = conn.getOutputStream();
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(os, "UTF-8"));
					// params is the already encoded query string, written as the POST body in
					// UTF-8.
					writer.write(params);
					writer.flush();
					writer.close();
					os.close();

					conn.connect();
					
					// Blocks until the status line arrives. Only 200 fills the result; any other
					// status leaves "" so callers treat it like a failure.
					int response = conn.getResponseCode();
					
					Log.d( TAG, "The response is: " + response );
					
					if( response == HttpURLConnection.HTTP_OK ) {
						
						is = conn.getInputStream();
						
						ByteArrayOutputStream baos = new ByteArrayOutputStream( );
						byte[] byteBuffer = new byte[ 1024 ];
						byte[] byteData = null;
						int nLength = 0;
						
						// Copies the body in 1024-byte chunks until read returns -1. A pause
						// longer than the 2-second read timeout throws SocketTimeoutException, an
						// IOException, which leaves result[0] as "".
						while( ( nLength = is.read( byteBuffer, 0, byteBuffer.length ) ) != -1 ) {
							
							baos.write( byteBuffer, 0, nLength );
							
						}
						
						byteData = baos.toByteArray( );
						
						// new String(byte[]) uses the platform default charset, which is UTF-8 on
						// Android.
						result[0] = new String( byteData );

					}
				} catch (MalformedURLException e) {
					// Each handler only prints the trace, so result[0] stays "" and run() returns
					// normally. An unchecked exception would end the worker instead, but join()
					// still returns and the caller still gets "".
					e.printStackTrace( );
				} catch (ProtocolException e) {
					e.printStackTrace( );
				} catch (IOException e) {
					e.printStackTrace();
				}
				finally {
					// Closes the response stream on both the success and failure paths when it was
					// opened.
					if( is != null ) {
						try {
							is.close( );
						} catch (IOException e) {
							e.printStackTrace( );
						}
					}
				}
			
			}
		 });
		 thread.start( );
		 // Waits with no limit of its own; the wait is bounded by the 5-second connect timeout and
		 // the 2-second per-read timeout. Interruption during the wait throws
		 // InterruptedException, and every caller in this class catches it as Exception.
		 thread.join( );

		 return result[0];
	}

	// 뱃지제거
	public static void resetBadge( Context con ) {
		// Clears the stored count first, then broadcasts the badge-update action with a count of
		// 0, naming the package and launcher class the badge belongs to. Launchers that listen for
		// this action redraw the icon badge.
		MyInfo.setPushRecv(con, 0);
		Intent intent = new Intent( "android.intent.action.BADGE_COUNT_UPDATE" );
		intent.putExtra( "badge_count", 0 );
		intent.putExtra( "badge_count_package_name", "com.solrenor.sky72" );
		intent.putExtra( "badge_count_class_name", "StartActivity" );
		con.sendBroadcast( intent );
	}
	
	/**
	 * True when the top activity of the most recent task has the same class name as aCon's runtime
	 * class. aCon must therefore be the Activity itself; an application context's class never
	 * matches.
	 */
	public static boolean isActivityTop( Context aCon ) {

		ActivityManager am = (ActivityManager) aCon.getSystemService( Context.ACTIVITY_SERVICE );
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks( 1 );
		if( taskInfo.get( 0 ).topActivity.getClassName( ).equals( aCon.getClass( ).getName( ) ) ) {
			
			return true;
			
		} else {
			
			return false;
			
		}
	}

	/**
	 * Asks the server for the published version for osType and reads the reply's content field.
	 * That value is stored as newVer before the null check, so a null content clears the stored
	 * newVer. A failure before that point leaves newVer unchanged and returns null.
	 */
	public static String getAppVersion(Context context, int osType ) {

		// app_name, os_type

		final String parammeters = new Uri.Builder( )
				.appendQueryParameter( "app_name", PUSH_DOMAIN )
				.appendQueryParameter( "os_type", Integer.toString( osType ) )
				.build( ).getEncodedQuery( );

		String ret = "";

		try {

			final String url = String.format( "http://%s:%s/AppVersion", PUSH_SERVER_IP, PUSH_SERVER_PORT );

			String jsonResultStr = httpURLConnection( url, parammeters );
			
			Gson gson = new Gson();
			JsonResultRecvContent result = gson.fromJson(jsonResultStr, JsonResultRecvContent.class);
			ret = result.getContent();

			Log.d(TAG, "getAppVersion : " + ret );

			MyInfo.setNewVer(context, ret);

            if ( ret != null ) {
                return  ret;
            }
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}

	/**
	 * Reads the installed versionName, stores it as currVer, then parses it as a float, e.g. "1.5"
	 * gives 1.5f. currVer is saved even when parsing throws NumberFormatException, which is not
	 * caught here. Returns 0 when the package lookup fails.
	 */
	public static float getAppVersion(Context context ) {
		
		float ret = 0;
		try {
			PackageInfo i = context.getPackageManager( ).getPackageInfo( context.getPackageName(), 0);

			Log.d( TAG, "getAppVersion : " + i.versionName );
			
			MyInfo.setCurrVer(context, i.versionName);

			ret = Float.parseFloat( i.versionName );

		} catch ( PackageManager.NameNotFoundException e) {
			e.printStackTrace( );
		}
		
		return ret;
		
	}

	/**
	 * Returns the line-1 number, normalised to a leading zero, or the subscriber id when no number
	 * is available. A SecurityException from getLine1Number is caught and printed; one from
	 * getSubscriberId reaches the caller.
	 */
	public static String getPhoneNo( Context aCon ) throws SecurityException {
		Log.d(TAG, "getPhoneNo : ");

		final TelephonyManager tMgr = ( TelephonyManager )aCon.getSystemService( Context.TELEPHONY_SERVICE );
		// Starting from "" means a throwing getLine1Number still takes the fallback branch below.
		String mPhoneNumber = "";

		try {
			mPhoneNumber = tMgr.getLine1Number( );
			Log.d( TAG, "getPhoneNo : " + mPhoneNumber );
		} catch( Exception e ) {
			e.printStackTrace( );
		}
		
		// Example: "+15551234567" has length 12, and the character ten places from the end is '5',
		// so it becomes "0" + "5551234567". "0123456789" already has '0' there and stays as it is.
		if( mPhoneNumber == null || mPhoneNumber.equals( "" ) ) {
			
			mPhoneNumber = tMgr.getSubscriberId( );


		} else if( mPhoneNumber.length() >= 10 && mPhoneNumber.charAt(mPhoneNumber.length() - 10) != '0' ) {

			// Keep the last ten digits and prefix the domestic leading zero; a number that has it, or is shorter, stays.
			mPhoneNumber = "0" + mPhoneNumber.substring(mPhoneNumber.length() - 10, mPhoneNumber.length());
		}

		// May be null when getSubscriberId has nothing to return.
		return mPhoneNumber;
	}


}
