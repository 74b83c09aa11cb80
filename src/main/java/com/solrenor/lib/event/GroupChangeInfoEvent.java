/*
 * Carries the outcome of a rename together with the new name and the group's id, so a receiver can
 * match the answer to its group.
 */
package com.solrenor.lib.event;

/**
 * A group was renamed.
 */
public class GroupChangeInfoEvent {
    public int result;
    public String groupName;
    public long groupId;

    private GroupChangeInfoEvent(int result, String groupName, long groupId) {
        this.result = result;
        this.groupName = groupName;
        this.groupId = groupId;
    }

    public static GroupChangeInfoEvent getInstance(int result, String groupName, long groupId) {
        return new GroupChangeInfoEvent(result, groupName, groupId);
    }
}
