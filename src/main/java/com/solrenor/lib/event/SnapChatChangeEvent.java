/*
 * Carries the newly set burn-after-reading time as a plain int, built only through getInstance.
 */
package com.solrenor.lib.event;

/**
 * A chat's burn-after-reading time was set.
 */
public class SnapChatChangeEvent {
    public int snapTime;

    private SnapChatChangeEvent(int snapTime) {
        this.snapTime = snapTime;
    }

    public static SnapChatChangeEvent getInstance(int snapTime) {
        return new SnapChatChangeEvent(snapTime);
    }
}
