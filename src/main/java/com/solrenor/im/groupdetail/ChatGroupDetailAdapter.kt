/*
 * Backs a list of group members followed by action tiles. Assigning membersList rebuilds the
 * shared data list from the users, then appends one GroupMembers entry with isAdd true and, if
 * canDelete is set, a second one with isAdd false, and finally calls onDataChanged.
 * getItemViewType picks the layout by entry type. onBindViewHolder fills a User row with a name
 * and avatar, or a GroupMembers row with an add or remove icon, and registers child clicks on
 * those views. canDelete must be set before membersList, and groupId before binding happens.
 */
package com.solrenor.im.groupdetail

import android.view.ViewGroup

import com.solrenor.R
import com.solrenor.im.entity.GroupMembers
import com.solrenor.lib.FIMManager
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.adapter.BaseAdapter.BaseViewHolder
import com.solrenor.lib.entity.User
import com.solrenor.lib.load
import com.solrenor.lib.newBaseViewHolder

class ChatGroupDetailAdapter : BaseAdapter<BaseViewHolder>() {

    var canDelete = false

    var groupId: Int = 0

    var membersList: List<User>? = null
        set(value) {
            field = value
            // Clearing first makes every assignment replace the whole list, and null leaves only
            // the trailing tiles. For example, 3 users with canDelete true give 5 entries: the
            // users at 0 to 2, add at 3 and remove at 4.
            data.clear()
            value?.let { data.addAll(value) }
            // Trailing "add member" entry, plus a "remove member" entry when allowed
            val members = GroupMembers()
            members.isAdd = true
            data.add(members)
            // canDelete is read only here, so changing it later has no effect until membersList is
            // assigned again.
            if (canDelete) {

                val members1 = GroupMembers()
                members1.isAdd = false
                data.add(members1)

            }
            onDataChanged()
        }

    /**
     * Holds User and GroupMembers objects side by side, which is why the element type is Any.
     */
    val data: MutableList<Any> by lazy { mutableListOf() }

    override fun getItemViewType(position: Int): Int {
        // A position past the end falls through to the user layout below.
        data.getOrNull(position)?.let {
            return when (it) {
                is GroupMembers -> R.layout.item_fr_group_add_user
                else -> R.layout.item_fr_group_user
            }
        }
        return R.layout.item_fr_group_user
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        data.getOrNull(position)?.let {
            when (it) {
                is User -> {


                    holder.addOnChildClickListener(R.id.ivLogo)

                    val showName = FIMManager.getInstance().getShowName(it.id.toInt(), groupId)
                    // A non-empty display name for this user within groupId takes priority; a null
                    // or empty one falls back to the nickname.
                    if (showName != null && showName.isNotEmpty()) {
                        holder.getTextView(R.id.tvName).text = showName
                    } else {
                        holder.getTextView(R.id.tvName).text = it.nickName
                    }
                    holder.getImageView(R.id.ivLogo).load(it.headUrl, R.mipmap.default_head)
                }

                is GroupMembers -> {

                    if (it.isAdd) {
                        holder.getImageView(R.id.ivMemberAdd)
                            .setImageResource(R.mipmap.yongh_tianj)
                    } else {
                        holder.getImageView(R.id.ivMemberAdd)
                            .setImageResource(R.mipmap.yongh_jians)
                    }
                    // Both the add and remove tiles use the same view id, so only the clicked
                    // position tells them apart.
                    holder.addOnChildClickListener(R.id.ivMemberAdd)
                }
            }
        }


    }
}
