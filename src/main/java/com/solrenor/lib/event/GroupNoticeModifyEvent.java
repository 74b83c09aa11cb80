/*
 * Reports a notice change as a plain boolean rather than the int result code most sibling events
 * carry.
 */
package com.solrenor.lib.event;

/**
 * Whether a group notice was changed.
 */
public class GroupNoticeModifyEvent {
    public boolean result;

    private GroupNoticeModifyEvent(boolean result) {
        this.result = result;
    }

    public static GroupNoticeModifyEvent getInstance(boolean result) {
        return new GroupNoticeModifyEvent(result);
    }
}
