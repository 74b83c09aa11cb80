/*
 * Carries an ad for the chat room identified by roomKey; instances come only from getInstance,
 * since the constructor is private, and both fields stay public and mutable.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.data.MessageAd;

/**
 * An ad pushed to a chat room.
 */
public class AdMessageEvent {
    public int roomKey;
    public MessageAd messageAd;

    private AdMessageEvent(int roomKey, MessageAd messageAd) {
        this.roomKey = roomKey;
        this.messageAd = messageAd;
    }

    public static AdMessageEvent getInstance(int roomKey, MessageAd messageAd) {
        return new AdMessageEvent(roomKey, messageAd);
    }
}
