/*
 * Lists the users in data, each with a portrait, name, id and an add button. The button's state
 * comes from two other lists: friends and applications. Assigning any of the three lists calls
 * onDataChanged. Taps on the add and chat buttons are reported as child clicks to the owner.
 */
package com.solrenor.im.conversion

import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.FriendApply
import com.solrenor.lib.entity.User
import com.solrenor.lib.load
import com.solrenor.lib.newBaseViewHolder

class AddFriendAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Entries are matched against a row's user through their uid field.
     */
    var applications: List<FriendApply>? = null
        set(value) {
            field = value;onDataChanged()
        }

    var friends: List<User>? = null
        set(value) {
            field = value;onDataChanged()
        }

    var data: List<User>? = null
        set(value) {
            field = value;onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_add_friend, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            // When the user has no portrait, default_head is passed as the fallback image.
            holder.getImageView(R.id.ivPortrait).load(url = it.headUrl, defaultImage = R.mipmap.default_head)
            holder.getTextView(R.id.tvName).text = it.nickName
            holder.getTextView(R.id.tvId).text = "" + it.id
            holder.addOnChildClickListener(R.id.buttonAdd)
            holder.addOnChildClickListener(R.id.buttonChat)
            val buttonAdd = holder.getTextView(R.id.buttonAdd)
            // The friend check comes first. A user who appears in both lists shows "已添加",
            // disabled.
            if (isFriend(it.id)) {
                buttonAdd.isEnabled = false
                buttonAdd.text = "已添加"
            } else if (isApplied(it.id)) {
                buttonAdd.isEnabled = false
                buttonAdd.text = "已申请"
            } else {
                // The button is re-enabled explicitly because a reused holder may still be
                // disabled from an earlier row.
                buttonAdd.isEnabled = true
                buttonAdd.text = "添加"
            }
        }
    }

    private fun isFriend(id: Long): Boolean {
        // Each bind runs a linear scan over the list. A null list counts as "not found".
        return friends?.firstOrNull { it.id == id } != null
    }

    private fun isApplied(id: Long): Boolean {
        return applications?.firstOrNull { it.uid == id } != null
    }

}
