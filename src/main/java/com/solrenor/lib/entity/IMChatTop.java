package com.solrenor.lib.entity;

/**
 * A chat flagged as pinned, muted, snap-chat or screenshot-watched, with the time the flag was set
 * (the snap time for snap chats).
 */
public class IMChatTop {
    private long chatKey;
    private int operTime;

    public long getChatKey() {
        return chatKey;
    }

    public void setChatKey(long chatKey) {
        this.chatKey = chatKey;
    }

    public int getOperTime() {
        return operTime;
    }

    public void setOperTime(int operTime) {
        this.operTime = operTime;
    }
}
