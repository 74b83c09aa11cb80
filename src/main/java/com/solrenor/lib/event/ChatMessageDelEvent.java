/*
 * Reports the int result of clearing a chat's messages; getInstance is the only factory, because
 * the constructor is private.
 */
package com.solrenor.lib.event;

/**
 * A chat's messages were cleared.
 */
public class ChatMessageDelEvent {
    public int result;

    private ChatMessageDelEvent(int result) {
        this.result = result;
    }

    public static ChatMessageDelEvent getInstance(int result) {
        return new ChatMessageDelEvent(result);
    }
}
