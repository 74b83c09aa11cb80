package com.solrenor.lib.ui;

import com.solrenor.lib.data.ChatInfo;

/**
 * A chat screen's view: title bar, message list and input, bound to one chat.
 */
public interface IChatLayout {
    void initDefault();

    void setChatInfo(ChatInfo chatInfo);

    ChatInfo getChatInfo();

    TitleBarLayout getTitleBar();

    MessageLayout getMessageLayout();

    InputLayout getInputLayout();
}
