package com.solrenor.lib.event;

/**
 * Answer to muting or unmuting a chat-room member.
 */
public class ChatRoomForbidEvent {
    /**
     * One event covers muting and unmuting; result carries the answer code.
     */
    public int result;

    private ChatRoomForbidEvent(int result) {
        this.result = result;
    }

    public static ChatRoomForbidEvent getInstance(int result) {
        return new ChatRoomForbidEvent(result);
    }
}
