package com.solrenor.lib.ui.action;

import com.solrenor.lib.entity.Message;

/**
 * Hands a tap on a failed message's status icon to the listener the chat screen set (resend).
 */
public class MessageAction {
    private static final MessageAction instance = new MessageAction();
    private StatusClickListener statusClickListener;

    public static MessageAction getInstance() {
        return instance;
    }

    public void setStatusClickListener(StatusClickListener listener) {
        this.statusClickListener = listener;
    }

    public void sendMessageAgain(Message msg) {
        if (statusClickListener != null) {
            statusClickListener.sendMessageAgain(msg);
        }
    }
}
