package com.solrenor.lib.ui.action;

import com.solrenor.lib.entity.Message;

public interface ActionListener {
    void handleAction(String name, Message msg, long chatid);
}
