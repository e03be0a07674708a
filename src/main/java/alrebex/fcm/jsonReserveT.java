/*
 * Describes one reservation entry: its reserve and task ids, content and content detail text,
 * owning member id, a state and a last-time string. Setters store their values unchecked and
 * return this, so an entry can be built in one chained expression. JsonResultRecvReserve holds a
 * list of these entries.
 */
package alrebex.fcm;

public class jsonReserveT {
    /**
     * These are the values for mReserveState. A new entry starts at RESERVE_STATE_READY.
     */
    public static final int RESERVE_STATE_READY = 0;
    public static final int RESERVE_STATE_SEND = 1;
    public static final int RESERVE_STATE_READ = 2;

    private int mReserveId = 0;
    private int mTaskId = 0;
    /**
     * Stored exactly as given, unlike JsonResultRecvContent, which URL-encodes its content.
     */
    private String mContent = "";
    private String mContentDetail = "";
    private int mMemberId = 0;
    private int mReserveState = RESERVE_STATE_READY;
    /**
     * Kept as text with no format imposed here; an entry whose last time was never set holds the
     * empty string.
     */
    private String mLastTime  = "";

    public jsonReserveT setReserveId( int pId ) {
        this.mReserveId = pId;
        return this;
    }

    public int getReserveId() {
        return this.mReserveId;
    }

    public jsonReserveT setTaskId( int pId ) {
        this.mTaskId = pId;
        return this;
    }

    public int getTaskId() {
        return this.mTaskId;
    }


    public jsonReserveT setContent( String pContent ) {
        this.mContent = pContent;
        return this;
    }

    public String getContent() {
        return this.mContent;
    }

    public jsonReserveT setContentDetail( String pContentDetail ) {
        this.mContentDetail = pContentDetail;
        return this;
    }

    public String getContentDetail() {
        return this.mContentDetail;
    }

    public jsonReserveT setMemberId( int pMemberId ) {
        this.mMemberId = pMemberId;
        return this;
    }

    public int getMemberId() {
        return this.mMemberId;
    }

    /**
     * States are plain ints with no enforced transitions, and any int is accepted here, including
     * values outside the three constants.
     */
    public jsonReserveT setReserveState( int pReserveState ) {
        this.mReserveState  = pReserveState;
        return this;
    }

    public int getReserveState() {
        return this.mReserveState;
    }

    public jsonReserveT setLastTime( String pLastTime ) {
        this.mLastTime  = pLastTime;
        return this;
    }

    public String getLastTime() {
        return this.mLastTime;
    }


}
