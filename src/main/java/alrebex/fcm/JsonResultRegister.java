/*
 * Holds a registration reply from the server: a result code and description plus the member id and
 * a recvOn value. The numbers start at 0 and the description starts empty. Each setter stores its
 * argument unchecked and returns this so calls can be chained.
 */
package alrebex.fcm;

public class JsonResultRegister {
    private int mResultCode = 0;
    private String mResultDesc = "";
    private int mMemberId = 0;
    private int mRecvOn = 0;

    public JsonResultRegister setResultCode( int pCode ) {
        this.mResultCode = pCode;
        return this;
    }

    public int getResultCode() {
        return this.mResultCode;
    }

    public JsonResultRegister setResultDesc( String pDesc ) {
        this.mResultDesc = pDesc;
        return this;
    }

    public String getResultDesc() {
        return this.mResultDesc;
    }

    public JsonResultRegister setMemberId( int pMemberId ) {
        this.mMemberId = pMemberId;
        return this;
    }

    public int getMemberId() {
        return this.mMemberId;
    }

    public JsonResultRegister setRecvOn( int pRecvOn ) {
        this.mRecvOn = pRecvOn;
        return this;
    }

    public int getRecvOn() {
        return this.mRecvOn;
    }


}
