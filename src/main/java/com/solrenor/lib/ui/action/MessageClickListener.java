package com.solrenor.lib.ui.action;

import android.view.View;

import com.solrenor.lib.entity.Message;

public interface MessageClickListener {
    void onClickMessage(View v, Message msg);
}
