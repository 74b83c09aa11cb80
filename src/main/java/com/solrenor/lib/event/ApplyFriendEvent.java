/*
 * Wraps a list of FriendApply records for listeners; the list reference is stored as passed, so
 * later changes by the sender show through.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.FriendApply;

import java.util.List;

/**
 * The friend requests received, newest first.
 */
public class ApplyFriendEvent {
    public List<FriendApply> applyList;

    private ApplyFriendEvent(List<FriendApply> applyList) {
        this.applyList = applyList;
    }

    public static ApplyFriendEvent getInstance(List<FriendApply> applyList) {
        return new ApplyFriendEvent(applyList);
    }
}
