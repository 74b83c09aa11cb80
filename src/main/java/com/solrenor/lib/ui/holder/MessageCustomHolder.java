/*
 * Holder for type-13 messages with only the shared avatar, name, status and timestamp binding;
 * returning 0 from getVariableLayout leaves the content frame empty and skips initVariableViews.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;

import com.solrenor.lib.adapter.BaseAdapter;
import com.solrenor.lib.entity.Message;

public class MessageCustomHolder extends MessageContentHolder {


    public MessageCustomHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public int getVariableLayout() {
        return 0;
    }

    @Override
    public void initVariableViews() {

    }

    @Override
    public void layoutVariableViews(Message msg, int position) {

    }
}
