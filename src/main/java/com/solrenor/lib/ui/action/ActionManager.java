package com.solrenor.lib.ui.action;

import android.view.View;

import com.solrenor.lib.entity.Message;

/**
 * Hands a long-pressed message to the listener the chat screen set (its action menu).
 */
public class ActionManager {
    private static final ActionManager instance = new ActionManager();
    private MessageClickListener messageClickListener;

    public static ActionManager getInstance() {
        return instance;
    }

    public void setMessageClickListener(MessageClickListener listener) {
        this.messageClickListener = listener;
    }

    public void onMessageClick(View v, Message msg) {
        if (messageClickListener != null) {
            messageClickListener.onClickMessage(v, msg);
        }
    }
}
