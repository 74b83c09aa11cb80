package com.solrenor.lib.event;

import com.solrenor.lib.entity.Group;

import java.util.List;

/**
 * The groups this user is in, with their member heads.
 */
public class GroupEvent {
    /**
     * The list is held by reference, so later changes to it show through here.
     */
    public List<Group> groupList;

    private GroupEvent(List<Group> groupList) {
        this.groupList = groupList;
    }

    public static GroupEvent getInstance(List<Group> groupList) {
        return new GroupEvent(groupList);
    }
}
