/*
 * Shows users as rows with avatar, name and checkbox, grouped under first-letter headers. The
 * checkbox state is read from uidList on each bind, so recycled rows show the right selection,
 * while the activity's click listeners change uidList. Assigning data redraws the whole list.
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

class GroupAdminAddDeldapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var data: List<User>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    val uidList: MutableList<Int> = mutableListOf()

    override fun getItemViewType(position: Int): Int {
        // Every row uses one layout, and its id also serves as the viewType handed to
        // newBaseViewHolder.
        return R.layout.item_fr_group_new_host
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val user = data?.getOrNull(position)
        user?.let {
            holder.setOnClickListener()
            holder.getImageView(R.id.ivPortrait).loadRound(it.headUrl)
            holder.getTextView(R.id.tvName).text = it.nickName
            val cb = holder.getView(R.id.icCheckBox) as CheckBox
            // Set on every bind because rows are reused and would otherwise keep another user's
            // state.
            cb.isChecked = uidList.contains(it.id.toInt())
            holder.addOnChildClickListener(R.id.icCheckBox)
            //尾部数据
            if (position + 1 < data!!.size && data?.get(position+1)?.firstLetter == user.firstLetter)
                holder.getView(R.id.line).visible()
            else
                holder.getView(R.id.line).gone()
            //头部数据
            if (position == 0) {
                holder.getView(R.id.letterLayout).visible()
                holder.getTextView(R.id.letterView).text = user.firstLetter
            } else {
                val friend = data?.get(position - 1)
                if (friend?.firstLetter == user.firstLetter)
                    holder.getView(R.id.letterLayout).gone()
                else {
                    holder.getView(R.id.letterLayout).visible()
                    holder.getTextView(R.id.letterView).text = user.firstLetter
                }
            }
        }
    }

}
