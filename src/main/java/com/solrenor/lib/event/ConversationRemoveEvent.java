/*
 * Carries the key of the removed chat; getInstance is the only way to build one, as the
 * constructor is private.
 */
package com.solrenor.lib.event;

/**
 * A conversation was removed.
 */
public class ConversationRemoveEvent {
    public long chatKey;

    private ConversationRemoveEvent(long chatKey) {
        this.chatKey = chatKey;
    }

    public static ConversationRemoveEvent getInstance(long chatKey) {
        return new ConversationRemoveEvent(chatKey);
    }
}
