package com.solrenor.lib.ui.action;

import android.view.View;

/**
 * Hands a long press on a sender's head picture to the listener the chat screen set (@ mention).
 */
public class UserLongClickAction {
    private static final UserLongClickAction instance = new UserLongClickAction();
    private UserLongClickListener userLongClickListener;

    public static UserLongClickAction getInstance() {
        return instance;
    }

    public void setUserLongClickListener(UserLongClickListener listener) {
        this.userLongClickListener = listener;
    }

    public void onUserLongClick(View view, int uid) {
        if (userLongClickListener != null) {
            userLongClickListener.onClickUser(view, uid);
        }
    }
}
