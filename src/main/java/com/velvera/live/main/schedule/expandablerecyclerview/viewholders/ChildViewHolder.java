package com.velvera.live.main.schedule.expandablerecyclerview.viewholders;

import android.view.View;

import com.velvera.base.adapter.BaseAdapter;

/**
 * A child row of an expandable group.
 */
public class ChildViewHolder extends BaseAdapter.BaseViewHolder {

    /**
     * A child row's holder; it adds nothing to BaseViewHolder.
     */
    public ChildViewHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }
}
