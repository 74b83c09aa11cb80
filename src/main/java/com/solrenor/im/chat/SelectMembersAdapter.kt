/*
 * Shows each user in data as a round avatar in a header row, with no name or checkbox; assigning
 * data refreshes the rows through onDataChanged.
 */
package com.solrenor.im.chat

import android.annotation.SuppressLint
import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.User
import com.solrenor.lib.loadRound
import com.solrenor.lib.newBaseViewHolder

@SuppressLint("NotifyDataSetChanged")
class SelectMembersAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var data: List<User>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_choose_user_header, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            holder.getImageView(R.id.ivPortrait).loadRound(it.headUrl, R.mipmap.default_head)
            // The row is wired for clicks on every bind; no user is stored on the holder, so a
            // click handler has to find the user in data by position.
            holder.setOnClickListener()
        }
    }
}
