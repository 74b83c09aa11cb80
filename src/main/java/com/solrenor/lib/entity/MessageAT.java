package com.solrenor.lib.entity;

import java.util.List;

/**
 * Content of an @ message (type 16): {"content":..., "atAll":..., "uids":[...]}.
 */
public class MessageAT {
    /**
     * No setters; fields are filled from the content JSON by matching key names.
     */
    private String content;
    private int atAll;
    private List<Integer> uids;

    public String getContent() {
        return content;
    }

    public int getAtAll() {
        return atAll;
    }

    public List<Integer> getUids() {
        return uids;
    }
}
