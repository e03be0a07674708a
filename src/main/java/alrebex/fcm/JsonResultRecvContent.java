/*
 * Holds a server reply with a numeric result code, a description and two text bodies. The setters
 * store the bodies URL-encoded in UTF-8 and the getters decode them again, so callers set and read
 * plain text. Every setter returns this so calls can be chained.
 */
package alrebex.fcm;

import android.util.Log;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class JsonResultRecvContent {
    private int mResultCode = 0;
    private String mResultDesc = "";
    private String mContentDetail = "";
    private String mContent = "";

    public JsonResultRecvContent setResultCode( int pCode ) {
        this.mResultCode = pCode;
        return this;
    }

    public int getResultCode() {
        return this.mResultCode;
    }

    public JsonResultRecvContent setResultDesc( String pDesc ) {
        this.mResultDesc = pDesc;
        return this;
    }

    public String getResultDesc() {
        return this.mResultDesc;
    }

    public JsonResultRecvContent setContentDetail( String pContentDetail ) {
        try {
            // For example "a b&c" is stored as "a+b%26c"; if encoding throws, the error is logged
            // and the field keeps its previous value.
            mContentDetail = URLEncoder.encode(pContentDetail, "UTF-8");
        } catch ( Exception e ) {
            Log.e("meari", e.toString() );
        }
        return this;
    }

    public String getContentDetail() {
        try {
            return URLDecoder.decode(mContentDetail, "UTF-8");
        } catch ( Exception e ) {
            Log.e("meari", e.toString() );
        }
        // Reached only when decoding throws; the stored encoded text is then returned as is.
        return this.mContentDetail;
    }

    public JsonResultRecvContent setContent( String pContent ) {
        try {
            mContent = URLEncoder.encode(pContent, "UTF-8");
        } catch ( Exception e ) {
            Log.e("meari", e.toString() );
        }
        return this;
    }

    public String getContent() {
        try {
            return URLDecoder.decode(mContent, "UTF-8");
        } catch ( Exception e ) {
            Log.e("meari", e.toString() );
        }
        return this.mContent;
    }


}
