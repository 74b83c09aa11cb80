/*
 * Read-only holder for a red-packet-taken tip: packet id, sender uid and name, receiver uid and
 * name. It has no setters or constructor arguments, so any field not filled in stays 0 or null.
 */
package com.solrenor.lib.entity;

/**
 * Content of a red-packet-taken tip (type 8).
 */
public class MessageTipsRedBag {
    private int redbag_id;
    private int senduid;
    private String sendname;
    private int recvuid;
    private String recvname;

    public int getRedbag_id() {
        return redbag_id;
    }

    public int getSenduid() {
        return senduid;
    }

    public String getSendname() {
        return sendname;
    }

    public int getRecvuid() {
        return recvuid;
    }

    public String getRecvname() {
        return recvname;
    }
}
