/*
 * The expandable adapter calls this after a group's flag flips, passing the group that changed.
 */
package com.velvera.live.main.schedule.expandablerecyclerview.listeners;

import com.velvera.live.main.schedule.expandablerecyclerview.models.ExpandableGroup;

public interface GroupExpandCollapseListener {

    void onGroupExpanded(ExpandableGroup<?> group);

    void onGroupCollapsed(ExpandableGroup<?> group);
}
