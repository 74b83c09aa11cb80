/*
 * Binds a list of users to rows that show each user's nickname and avatar, with
 * R.mipmap.default_head passed along with the avatar URL.
 */
package com.solrenor.im.groupdetail

import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.User
import com.solrenor.lib.load
import com.solrenor.lib.newBaseViewHolder

class ChatMembersAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Assigning a new list goes through this setter and refreshes the rows. Changing the list's
     * contents in place does not call onDataChanged.
     */
    var data: List<User>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_group_user, this)
    }

    override fun getItemCount(): Int {
        // A null list shows zero rows.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull makes an out-of-range position bind nothing instead of throwing.
        data?.getOrNull(position)?.run {
            holder.getTextView(R.id.tvName).text = nickName
            holder.getImageView(R.id.ivLogo).load(headUrl, R.mipmap.default_head)
            holder.setOnClickListener()
        }
    }

}
