package com.solrenor.lib.event;

import com.solrenor.lib.data.InviteData;

/**
 * This user's invitation data; null when it couldn't be read.
 */
public class InviteDataEvent {
    /**
     * Null when the data couldn't be read, so subscribers check before use.
     */
    public InviteData inviteData;

    private InviteDataEvent(InviteData inviteData) {
        this.inviteData = inviteData;
    }

    public static InviteDataEvent getInstance(InviteData inviteData) {
        return new InviteDataEvent(inviteData);
    }
}
