package com.solrenor.lib.event;

/**
 * Answer to removing a member from a chat room.
 */
public class ChatRoomKickOutEvent {
    /**
     * result is the answer code as passed in; nothing here reads it.
     */
    public int result;

    private ChatRoomKickOutEvent(int result) {
        this.result = result;
    }

    public static ChatRoomKickOutEvent getInstance(int result) {
        return new ChatRoomKickOutEvent(result);
    }
}
