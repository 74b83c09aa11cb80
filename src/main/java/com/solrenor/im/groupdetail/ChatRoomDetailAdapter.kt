/*
 * Binds users to rows showing nickname and avatar, and exposes avatar taps as child clicks.
 */
package com.solrenor.im.groupdetail

import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.User
import com.solrenor.lib.loadRound
import com.solrenor.lib.newBaseViewHolder

class ChatRoomDetailAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var data: List<User>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    /**
     * Every row uses the same layout, and its resource id doubles as the view type, so
     * onCreateViewHolder can inflate viewType directly.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.item_fr_group_user
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        // A null list shows zero rows.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.run {
            // Registered on every bind, so recycled rows also report avatar taps to
            // ChatRoomDetailActivity's child click listener.
            holder.addOnChildClickListener(R.id.ivLogo)
            holder.getTextView(R.id.tvName).text = nickName
            holder.getImageView(R.id.ivLogo).loadRound(headUrl)
        }
    }
}
