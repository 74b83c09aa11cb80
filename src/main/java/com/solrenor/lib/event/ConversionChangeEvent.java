package com.solrenor.lib.event;

import com.solrenor.lib.entity.Conversation;

/**
 * One conversation changed and its row should be redrawn.
 */
public class ConversionChangeEvent {
    /**
     * The conversation whose row is redrawn, held by reference as given.
     */
    public Conversation conversation;

    private ConversionChangeEvent(Conversation conversation) {
        this.conversation = conversation;
    }

    public static ConversionChangeEvent getInstance(Conversation conversation) {
        return new ConversionChangeEvent(conversation);
    }
}
