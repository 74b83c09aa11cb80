/*
 * Holds the member list by reference, as given to getInstance; an empty or null list passes
 * through unchanged.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.User;

import java.util.List;

/**
 * The members of the current chat room.
 */
public class RoomMembersEvent {
    public List<User> userList;

    private RoomMembersEvent(List<User> userList) {
        this.userList = userList;
    }

    public static RoomMembersEvent getInstance(List<User> userList) {
        return new RoomMembersEvent(userList);
    }
}
