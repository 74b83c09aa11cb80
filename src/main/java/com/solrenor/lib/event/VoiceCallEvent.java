package com.solrenor.lib.event;

/**
 * The other side of a voice call accepted (1) or hung up (2).
 */
public class VoiceCallEvent {
    /**
     * 1 accepted, 2 hung up; chatKey tells which chat's call this concerns.
     */
    public int operationType;
    public long chatKey;

    private VoiceCallEvent(int operationType, long chatKey) {
        this.operationType = operationType;
        this.chatKey = chatKey;
    }

    public static VoiceCallEvent getInstance(int operationType, long chatKey) {
        return new VoiceCallEvent(operationType, chatKey);
    }
}
