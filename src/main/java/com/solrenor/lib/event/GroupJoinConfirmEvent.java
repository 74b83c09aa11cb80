package com.solrenor.lib.event;

/**
 * Answer to joining a group by QR code.
 */
public class GroupJoinConfirmEvent {
    /**
     * Answer code only; the event does not name the joined group.
     */
    public int result;

    private GroupJoinConfirmEvent(int result) {
        this.result = result;
    }

    public static GroupJoinConfirmEvent getInstance(int result) {
        return new GroupJoinConfirmEvent(result);
    }
}
