package com.solrenor.lib.event;

/**
 * IM connection state: 2 and 4 connecting, 5 connected, 6 and 7 disconnected.
 */
public class NetEvent {
    /**
     * Status codes as listed above; other values get no meaning here.
     */
    public int status;

    private NetEvent(int status) {
        this.status = status;
    }

    public static NetEvent getInstance(int status) {
        return new NetEvent(status);
    }
}
