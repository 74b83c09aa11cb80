package com.solrenor.lib.event;

/**
 * Answer to a friend request sent by phone number or FID.
 */
public class AddFriendEvent {
    /**
     * result is the server's answer code as passed in; nothing here interprets it.
     */
    public int result;

    private AddFriendEvent(int result) {
        this.result = result;
    }

    public static AddFriendEvent getInstance(int result) {
        return new AddFriendEvent(result);
    }
}
