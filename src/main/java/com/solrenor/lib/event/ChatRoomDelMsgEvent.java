/*
 * Identifies a deleted chat-room message by the room's key and the message's number; instances are
 * built only through getInstance.
 */
package com.solrenor.lib.event;

/**
 * A chat-room message was deleted.
 */
public class ChatRoomDelMsgEvent {
    public int roomKey;
    public int msgNo;

    private ChatRoomDelMsgEvent(int roomKey, int msgNo) {
        this.roomKey = roomKey;
        this.msgNo = msgNo;
    }

    public static ChatRoomDelMsgEvent getInstance(int roomKey, int msgNo) {
        return new ChatRoomDelMsgEvent(roomKey, msgNo);
    }
}
