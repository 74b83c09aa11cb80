/*
 * Renders host candidates as rows with an avatar, a name and a checkbox. The checkbox is checked
 * only for the row whose id matches uid. Letter headers and divider lines are decided by comparing
 * each row's firstLetter with its neighbours. Assigning either uid or data redraws the whole list.
 */
package com.solrenor.im.groupdetail

import android.view.ViewGroup
import android.widget.CheckBox

import com.solrenor.R
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.User
import com.solrenor.lib.gone
import com.solrenor.lib.loadRound
import com.solrenor.lib.newBaseViewHolder
import com.solrenor.lib.visible

/**
 * 新群主候选列表
 */
class GroupNewHostdapter() : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * 选中项
     */
    var uid: Long = 0L
        set(value) {
            field = value
            // Redraws every row so the old row is unchecked and the new one is checked.
            notifyDataSetChanged()
        }

    var data: List<User>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int {
        // The layout resource doubles as the view type, and onCreateViewHolder passes it to
        // newBaseViewHolder.
        return R.layout.item_fr_group_new_host
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return newBaseViewHolder(parent, viewType, this)
    }

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val model = data?.getOrNull(position) ?: return
        holder.setOnClickListener()

        holder.getImageView(R.id.ivPortrait).loadRound(model.headUrl)
        holder.getTextView(R.id.tvName).text = model.nickName
        val checkBox = holder.getView(R.id.icCheckBox) as CheckBox
        checkBox.isChecked = uid == model.id
        holder.addOnChildClickListener(R.id.icCheckBox)

        // The divider is shown only when the next row shares this row's firstLetter, so the last
        // row of each letter group and the last row overall have none.
        if (position + 1 < data!!.size) {
            val user = data?.get(position + 1)
            if (user != null && user.firstLetter == model.firstLetter) {
                holder.getView(R.id.line).visible()
            } else {
                holder.getView(R.id.line).gone()
            }
        } else {
            holder.getView(R.id.line).gone()
        }
        // A header appears on the first row and wherever the letter changes. For letters A, A, B,
        // rows 0 and 2 get headers, and only row 0 gets a divider. Groups stay together only if
        // the data is ordered by firstLetter.
        if (position == 0) {
            holder.getView(R.id.letterLayout).visible()
            holder.getTextView(R.id.letterView).text = model.firstLetter
        } else {
            val previous = data?.get(position - 1)
            if (previous != null && previous.firstLetter == model.firstLetter) {
                holder.getView(R.id.letterLayout).gone()
            } else {
                holder.getView(R.id.letterLayout).visible()
                holder.getTextView(R.id.letterView).text = model.firstLetter
            }
        }
    }



}
