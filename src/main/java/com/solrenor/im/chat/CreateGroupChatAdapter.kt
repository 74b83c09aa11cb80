/*
 * Draws the friend rows for the group picker, each with avatar, name and a checkbox whose state
 * comes from selectUsers. A letter header is shown above a row when its firstLetter differs from
 * the row before it. Assigning data notifies the adapter to redraw. The activity mutates
 * selectUsers directly and triggers redraws itself.
 */
package com.solrenor.im.chat

import android.view.ViewGroup
import android.widget.CheckBox

import com.solrenor.R
import com.solrenor.lib.gone
import com.solrenor.lib.visible
import com.solrenor.lib.loadRound
import com.solrenor.lib.newBaseViewHolder
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.User

/**
 *    desc   : 群聊天选成员
 */
class CreateGroupChatAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Every assignment, including a search result, calls onDataChanged to refresh the list.
     */
    var data: List<User>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    var userList: List<User>? = null

    /**
     * Selected user IDs, kept as Int in the order they were tapped.
     */
    val selectUsers = mutableListOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_choose_user, this)
    }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data?.getOrNull(position) ?: return

        holder.getImageView(R.id.ivPortrait).loadRound(item.headUrl, R.mipmap.default_head)
        holder.getTextView(R.id.tvName).setText(item.nickName)

        // Checkbox taps go to the child-click listener; taps elsewhere on the row go to the
        // item-click listener.
        holder.addOnChildClickListener(R.id.icCheckBox)
        holder.setOnClickListener()

        (holder.getView(R.id.icCheckBox) as CheckBox).isChecked = selectUsers.contains(item.id.toInt())

        // Headers follow neighbours: firstLetters A, A, B put headers on rows 0 and 2 only.
        if (position == 0) {
            holder.getView(R.id.letterView).visible()
            holder.getTextView(R.id.tvLetter).setText(item.firstLetter)
        } else {
            val lastItem = data?.getOrNull(position - 1)
            if (null == lastItem || lastItem.firstLetter != item.firstLetter) {
                holder.getView(R.id.letterView).visible()
                holder.getTextView(R.id.tvLetter).setText(item.firstLetter)
            } else {
                holder.getView(R.id.letterView).gone()
                holder.getTextView(R.id.tvLetter).setText(item.firstLetter)
            }
        }
    }
}
