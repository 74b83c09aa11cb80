/*
 * Carries a single Message that arrived in a chat room; the private constructor makes getInstance
 * the only way to build one.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.Message;

/**
 * A message arrived in a chat room.
 */
public class ChatRoomMessageEvent {
    public Message message;

    private ChatRoomMessageEvent(Message message) {
        this.message = message;
    }

    public static ChatRoomMessageEvent getInstance(Message message) {
        return new ChatRoomMessageEvent(message);
    }
}
