/*
 * Carries the ChatRoom that was joined; the private constructor makes getInstance the only way to
 * build one, and the field stays public.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.ChatRoom;

/**
 * This user joined a chat room.
 */
public class ChatRoomJoinEvent {
    public ChatRoom chatRoom;

    private ChatRoomJoinEvent(ChatRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    public static ChatRoomJoinEvent getInstance(ChatRoom chatRoom) {
        return new ChatRoomJoinEvent(chatRoom);
    }
}
