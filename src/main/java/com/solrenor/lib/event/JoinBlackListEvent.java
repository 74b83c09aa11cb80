package com.solrenor.lib.event;

/**
 * A user was added to (true) or removed from the blacklist.
 */
public class JoinBlackListEvent {
    /**
     * True when added, false when removed; the event does not name the user.
     */
    public boolean isBlack;

    private JoinBlackListEvent(boolean isBlack) {
        this.isBlack = isBlack;
    }

    public static JoinBlackListEvent getInstance(boolean isBlack) {
        return new JoinBlackListEvent(isBlack);
    }
}
