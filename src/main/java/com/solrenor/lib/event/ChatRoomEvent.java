/*
 * Wraps a list of ChatRoom records for listeners; the list reference is stored as passed, and the
 * only way to build one is getInstance.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.ChatRoom;

import java.util.List;

/**
 * The chat rooms, with their last message.
 */
public class ChatRoomEvent {
    public List<ChatRoom> chatRoomList;

    private ChatRoomEvent(List<ChatRoom> chatRoomList) {
        this.chatRoomList = chatRoomList;
    }

    public static ChatRoomEvent getInstance(List<ChatRoom> chatRoomList) {
        return new ChatRoomEvent(chatRoomList);
    }
}
