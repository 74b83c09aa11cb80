package com.solrenor.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.fim.ChatManagerKit;

public class ChatLayout extends AbsChatLayout {

    public ChatLayout(Context context) {
        super(context);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super runs first, so getChatInfo() already returns the new chat during the load. A non-null
     * chat becomes current and gets an initial load with a null anchor. A null chat makes
     * ChatManagerKit destroy the chat.
     */
    @Override
    public void setChatInfo(ChatInfo chatInfo) {
        super.setChatInfo(chatInfo);
        if (chatInfo != null) {
            ChatManagerKit.getInstance().setCurrentChatInfo(chatInfo);
            loadChatMessages(null, 20);
        } else {
            ChatManagerKit.getInstance().destroyChat();
        }

    }

}
