package com.solrenor.lib.contact;

/**
 * Result of a ContactsManager call.
 */
public interface Callback {
    /**
     * ContactsManager calls this exactly once per request, before the requesting method returns.
     */
    void onCallback(Object data);
}
