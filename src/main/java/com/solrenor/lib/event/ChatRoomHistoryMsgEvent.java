/*
 * Wraps a chat room's recent Message records for listeners; the list reference is stored as
 * passed, and the private constructor leaves getInstance as the only factory.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.Message;

import java.util.List;

/**
 * The recent messages of a chat room.
 */
public class ChatRoomHistoryMsgEvent {
    public List<Message> messageList;

    private ChatRoomHistoryMsgEvent(List<Message> messageList) {
        this.messageList = messageList;
    }

    public static ChatRoomHistoryMsgEvent getInstance(List<Message> messageList) {
        return new ChatRoomHistoryMsgEvent(messageList);
    }
}
