package com.solrenor.lib.ui;

import android.view.View;

/**
 * One entry of the chat's more panel: icon, title and what a tap does.
 */
public class ChatMoreAction {
    private final int iconResId;
    private final String title;
    private final View.OnClickListener onClickListener;

    public ChatMoreAction(int iconResId, String title, View.OnClickListener onClickListener) {
        this.iconResId = iconResId;
        this.title = title;
        this.onClickListener = onClickListener;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
