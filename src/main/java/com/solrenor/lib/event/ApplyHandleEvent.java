package com.solrenor.lib.event;

/**
 * Answer to accepting or refusing the friend request of uid.
 */
public class ApplyHandleEvent {
    public int result;
    public int handleType;
    public long uid;

    /**
     * handleType and uid travel with result so a listener can tell which request was answered.
     */
    private ApplyHandleEvent(int result, int handleType, long uid) {
        this.result = result;
        this.handleType = handleType;
        this.uid = uid;
    }

    public static ApplyHandleEvent getInstance(int result, int handleType, long uid) {
        return new ApplyHandleEvent(result, handleType, uid);
    }
}
