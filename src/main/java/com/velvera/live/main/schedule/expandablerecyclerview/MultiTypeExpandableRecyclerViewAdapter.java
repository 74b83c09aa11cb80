/*
 * Flattens groups into adapter positions: each group takes one row, followed by one row per item
 * while its expanded flag is set. unflatten walks the groups to turn a flat position into a group
 * index and a child index. getItemViewType, onBindViewHolder and onGroupClick all rely on that
 * walk, and getItemCount sums the same row counts. A group click flips that group's flag, calls
 * onDataChanged, then tells the optional listener. Subclasses create and bind the two kinds of
 * holder.
 */
package com.velvera.live.main.schedule.expandablerecyclerview;

import android.view.ViewGroup;

import com.velvera.base.adapter.BaseAdapter;
import com.velvera.live.main.schedule.expandablerecyclerview.listeners.GroupExpandCollapseListener;
import com.velvera.live.main.schedule.expandablerecyclerview.listeners.OnGroupClickListener;
import com.velvera.live.main.schedule.expandablerecyclerview.models.ExpandableGroup;
import com.velvera.live.main.schedule.expandablerecyclerview.viewholders.ChildViewHolder;
import com.velvera.live.main.schedule.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists groups as rows, each followed by its items while it is expanded; a click on a group row
 * expands or collapses it. Groups start collapsed whenever a new list is set.
 */
public abstract class MultiTypeExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends BaseAdapter<BaseAdapter.BaseViewHolder> implements OnGroupClickListener {

    /**
     * View types passed to the subclass factories; any type other than TYPE_CHILD gets a group
     * holder.
     */
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;

    private List<? extends ExpandableGroup<?>> groups = new ArrayList<>();
    /**
     * One flag per group, indexed like groups; setExpandableList recreates it at the matching
     * length.
     */
    private boolean[] expanded = new boolean[0];
    private GroupExpandCollapseListener groupExpandCollapseListener;

    public void setExpandableList(List<? extends ExpandableGroup<?>> groups) {
        // The caller's list is kept as it is, so its size must not change unless this is called
        // again with the list.
        this.groups = groups;
        this.expanded = new boolean[groups.size()];
    }

    public void setOnGroupExpandCollapseListener(GroupExpandCollapseListener listener) {
        this.groupExpandCollapseListener = listener;
    }

    /**
     * The group index and the child index (-1 for the group row) at a flat position, or null.
     */
    private int[] unflatten(int flatPosition) {
        // Example: group A is expanded with 2 items and group B follows. Flat 0 gives {0,-1}, 1
        // and 2 give {0,0} and {0,1}, 3 gives {1,-1}, and 4 or more gives null.
        int position = flatPosition;
        for (int i = 0; i < groups.size(); i++) {
            if (position == 0) return new int[]{i, -1};
            position--;
            int children = expanded[i] ? groups.get(i).getItems().size() : 0;
            if (position < children) return new int[]{i, position};
            position -= children;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            // Each group counts its own row, plus its items only while expanded; the example above
            // totals 4.
            count += 1 + (expanded[i] ? groups.get(i).getItems().size() : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = unflatten(position);
        // A null result, meaning a position past the end, falls back to the group type.
        return at != null && at[1] >= 0 ? TYPE_CHILD : TYPE_GROUP;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CHILD) {
            return onCreateChildViewHolder(parent, viewType);
        }
        GVH holder = onCreateGroupViewHolder(parent, viewType);
        // Only group holders get this adapter as click listener, so child rows never reach
        // onGroupClick.
        holder.setOnGroupClickListener(this);
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int[] at = unflatten(position);
        // A position past the end binds nothing.
        if (at == null) return;
        ExpandableGroup<?> group = groups.get(at[0]);
        if (at[1] < 0) {
            // Binders receive the flat position together with the resolved group and, for
            // children, the child index.
            onBindGroupViewHolder((GVH) holder, position, group);
        } else {
            onBindChildViewHolder((CVH) holder, position, group, at[1]);
        }
    }

    @Override
    public void onGroupClick(int flatPos) {
        // flatPos goes through BaseAdapter's getItemPosition before the walk. A child row or an
        // out-of-range result changes nothing.
        int[] at = unflatten(getItemPosition(flatPos));
        if (at == null || at[1] >= 0) return;
        // The flag is flipped before onDataChanged and before the listener calls, so both see the
        // new state.
        expanded[at[0]] = !expanded[at[0]];
        onDataChanged();
        if (groupExpandCollapseListener != null) {
            ExpandableGroup<?> group = groups.get(at[0]);
            if (expanded[at[0]]) {
                groupExpandCollapseListener.onGroupExpanded(group);
            } else {
                groupExpandCollapseListener.onGroupCollapsed(group);
            }
        }
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    /**
     * childIndex indexes group.getItems(), while flatPosition is the adapter position.
     */
    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup<?> group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup<?> group);
}
