package com.solrenor.lib.event;

/**
 * Answer to setting or removing a chat-room admin.
 */
public class ChatRoomAdminEvent {
    /**
     * One event covers both setting and removing; result carries the answer code.
     */
    public int result;

    private ChatRoomAdminEvent(int result) {
        this.result = result;
    }

    public static ChatRoomAdminEvent getInstance(int result) {
        return new ChatRoomAdminEvent(result);
    }
}
