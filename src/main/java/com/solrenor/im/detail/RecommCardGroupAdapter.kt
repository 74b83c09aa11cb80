/*
 * Binds each group to a row with its avatar, name, an unread badge and a checkbox whose state
 * comes from the shared conversationIds list. The activity sets data and changes conversationIds,
 * while binding reads both of them, so a rebind always shows the current selection.
 */
package com.solrenor.im.detail

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.adapter.BaseAdapter.BaseViewHolder
import com.solrenor.lib.entity.Group
import com.solrenor.lib.newBaseViewHolder
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.solrenor.lib.visible

class RecommCardGroupAdapter : BaseAdapter<BaseViewHolder>() {
    var data: List<Group>? = null
        set(value) {
            field = value
            onDataChanged()
        }
    /**
     * Holds the selected group ids; the activity changes it on taps and binding only reads it.
     */
    val conversationIds: MutableList<Long> = ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_group, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val group = data?.getOrNull(position) ?: return
        holder.setOnClickListener()
        // A missing unread count is shown as zero, which hides the badge.
        var unreadCount = IMApp.getUnReadCount(group.id) ?: 0
        holder.getView(R.id.badge).visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
        // Counts above 99 are capped in the text, so 150 shows as "99+".
        holder.getTextView(R.id.tvUnread).text =
            if (unreadCount > 99) "99+" else unreadCount.toString()
        (holder.getView(R.id.ivPortrait) as UserIconView).setIconUrls(group.headUrls)
        holder.getTextView(R.id.tvName).text = group.groupname

        val checkBox = holder.getView(R.id.icCheckBox) as CheckBox

        // Registers the checkbox for child clicks so that the activity's child-click listener
        // receives taps on it.
        holder.addOnChildClickListener(R.id.icCheckBox)
        checkBox.visible()
        // Recycled views keep old check states, so each bind sets the box again from the selection
        // list.
        checkBox.isChecked = conversationIds.contains(group.id)
    }


}
