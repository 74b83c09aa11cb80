/*
 * Holder for a group header row in an expandable list: the whole row is its own click target, and
 * each click is passed with the row's adapter position to the listener set through
 * setOnGroupClickListener.
 */
package com.velvera.live.main.schedule.expandablerecyclerview.viewholders;

import android.view.View;

import com.velvera.base.adapter.BaseAdapter;
import com.velvera.live.main.schedule.expandablerecyclerview.listeners.OnGroupClickListener;

public abstract class GroupViewHolder extends BaseAdapter.BaseViewHolder implements View.OnClickListener {

    protected OnGroupClickListener listener;

    public GroupViewHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
        itemView.setOnClickListener(this);
    }

    /**
     * Empty hooks that do nothing here, so a subclass overrides them to change the row when its
     * group opens or closes.
     */
    public void expand() {
    }

    public void collapse() {
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click does nothing, not even the relayout.
        if (listener != null) {
            listener.onGroupClick(getAdapterPosition());
            if (itemView != null) {
                itemView.requestLayout();
            }
        }
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }
}
