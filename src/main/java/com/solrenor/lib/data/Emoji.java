package com.solrenor.lib.data;

import android.graphics.Bitmap;

/**
 * One face of the emoji panel: its text form (filter), description and image.
 */
public class Emoji {
    private String desc;
    private String filter;
    /**
     * Each Emoji holds its own decoded Bitmap, so a full panel keeps every face image in memory.
     */
    private Bitmap icon;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
