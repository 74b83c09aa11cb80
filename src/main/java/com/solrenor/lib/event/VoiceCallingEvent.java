package com.solrenor.lib.event;

/**
 * An unanswered voice call timed out.
 */
public class VoiceCallingEvent {
    private VoiceCallingEvent() {
    }

    /**
     * Carries no data; the type alone says the call timed out.
     */
    public static VoiceCallingEvent getInstance() {
        return new VoiceCallingEvent();
    }
}
