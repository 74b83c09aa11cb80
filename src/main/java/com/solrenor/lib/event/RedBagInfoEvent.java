package com.solrenor.lib.event;

import com.solrenor.lib.data.RedBagInfo;

/**
 * A red packet's details and who took it.
 */
public class RedBagInfoEvent {
    /**
     * Details and takers arrive together in one object, held by reference.
     */
    public RedBagInfo bagInfo;

    private RedBagInfoEvent(RedBagInfo bagInfo) {
        this.bagInfo = bagInfo;
    }

    public static RedBagInfoEvent getInstance(RedBagInfo bagInfo) {
        return new RedBagInfoEvent(bagInfo);
    }
}
