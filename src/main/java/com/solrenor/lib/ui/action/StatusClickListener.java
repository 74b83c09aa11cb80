package com.solrenor.lib.ui.action;

import com.solrenor.lib.entity.Message;

public interface StatusClickListener {
    void sendMessageAgain(Message message);
}
