/*
 * Chat view that keeps its base class's default setup but attaches a SingleChatMessageAdapter to
 * the message layout.
 */
package com.velvera.live.room.chat;

import android.content.Context;
import android.util.AttributeSet;

public class ChatLayout extends com.solrenor.lib.ui.ChatLayout {
    public ChatLayout(Context context) {
        super(context);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initDefault() {
        super.initDefault();
        // Runs after super.initDefault so this adapter is the last one assigned to mAdapter and
        // set on the message layout.
        mAdapter = new SingleChatMessageAdapter();
        getMessageLayout().setAdapter(mAdapter);
    }
}
