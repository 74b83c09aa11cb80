package com.solrenor.lib.entity;

/**
 * Content of a joined-by-QR-code tip: the user who shared the code.
 */
public class MessageTip {
    /**
     * uid is a long here, while other message payloads use int.
     */
    private long uid;
    private String username;

    public long getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }
}
