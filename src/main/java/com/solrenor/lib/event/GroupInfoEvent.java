/*
 * Passes the list of changed groups on as given to getInstance; the list reference is stored as
 * is, not copied.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.Group;

import java.util.List;

/**
 * Groups whose details changed.
 */
public class GroupInfoEvent {
    public List<Group> groups;

    private GroupInfoEvent(List<Group> groups) {
        this.groups = groups;
    }

    public static GroupInfoEvent getInstance(List<Group> groups) {
        return new GroupInfoEvent(groups);
    }
}
