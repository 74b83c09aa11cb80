/*
 * Shows or hides the list header row by a loading flag: setLoadingStatus stores it and the next
 * layoutViews applies it, so set the flag before binding.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;

import com.solrenor.lib.adapter.BaseAdapter;
import com.solrenor.lib.entity.Message;

public class MessageHeaderHolder extends MessageBaseHolder {

    private boolean mLoading;

    public MessageHeaderHolder(View itemView, BaseAdapter mAdapter) {
        super(itemView, mAdapter);
    }

    public void setLoadingStatus(boolean loading) {
        mLoading = loading;
    }

    @Override
    public void layoutViews(Message msg, int position) {

        if(mLoading){
            itemView.setVisibility(View.VISIBLE);
        }else {
            itemView.setVisibility(View.GONE);
        }

    }
}
