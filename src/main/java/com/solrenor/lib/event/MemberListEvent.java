/*
 * Bundles a group's member list with the group id; the list is kept by reference, so later changes
 * to it show through the event.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.User;

import java.util.List;

/**
 * The members of a group.
 */
public class MemberListEvent {
    public List<User> userList;
    public int groupId;

    private MemberListEvent(List<User> userList, int groupId) {
        this.userList = userList;
        this.groupId = groupId;
    }

    public static MemberListEvent getInstance(List<User> userList, int groupId) {
        return new MemberListEvent(userList, groupId);
    }
}
