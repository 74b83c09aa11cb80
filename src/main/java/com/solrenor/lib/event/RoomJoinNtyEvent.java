/*
 * Names the room by its int key and carries the User who joined; both are set once through
 * getInstance.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.User;

/**
 * Another user joined a chat room.
 */
public class RoomJoinNtyEvent {
    public int roomKey;
    public User user;

    private RoomJoinNtyEvent(int roomKey, User user) {
        this.roomKey = roomKey;
        this.user = user;
    }

    public static RoomJoinNtyEvent getInstance(int roomKey, User user) {
        return new RoomJoinNtyEvent(roomKey, user);
    }
}
