package com.velvera.live.main.schedule.expandablerecyclerview.listeners;

/**
 * Receives clicks on group rows from their holders.
 */
public interface OnGroupClickListener {

    /**
     * @param flatPos the group row's adapter position
     */
    void onGroupClick(int flatPos);
}
