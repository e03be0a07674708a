/*
 * Holds a server reply listing reservation entries: a result code, a description and a list of
 * jsonReserveT that starts empty. Every setter returns this so calls can be chained.
 */
package alrebex.fcm;

import java.util.ArrayList;

public class JsonResultRecvReserve {
    private int mResultCode = 0;
    private String mResultDesc = "";
    private ArrayList<jsonReserveT> mReserves = new ArrayList<jsonReserveT>();

    public JsonResultRecvReserve setResultCode( int pCode ) {
        this.mResultCode = pCode;
        return this;
    }

    public int getResultCode() {
        return this.mResultCode;
    }

    public JsonResultRecvReserve setResultDesc( String pDesc ) {
        this.mResultDesc = pDesc;
        return this;
    }

    public String getResultDesc() {
        return this.mResultDesc;
    }

    public JsonResultRecvReserve setReserves( ArrayList<jsonReserveT> pReserves) {
        // Keeps the caller's list itself rather than a copy, so later changes made through either
        // reference are shared.
        this.mReserves = pReserves;
        return this;
    }

    public ArrayList<jsonReserveT> getReserves() {
        return this.mReserves;
    }


}
