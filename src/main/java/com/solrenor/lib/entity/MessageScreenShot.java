package com.solrenor.lib.entity;

/**
 * Content of a screenshot-notice message (type 10008): who changed the setting and its new value.
 */
public class MessageScreenShot {
    /**
     * No setters; fields are filled by name from the message JSON.
     */
    private int uid;
    private int screenshot;

    public int getUid() {
        return uid;
    }

    public int getScreenshot() {
        return screenshot;
    }
}
