/*
 * Turns a list of GroupAdmin objects into RecyclerView rows and appends GroupMembers placeholders
 * that act as add and remove buttons. Setting userList rebuilds data and redraws the list.
 * getItemViewType picks a layout by element type, and onBindViewHolder fills each row and
 * registers its clickable child view, whose taps reach the owning activity's child click listener.
 */
package com.solrenor.im.groupdetail

import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.im.entity.GroupMembers
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.GroupAdmin
import com.solrenor.lib.gone
import com.solrenor.lib.loadRound
import com.solrenor.lib.newBaseViewHolder

class GroupAdminMgrAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Holds admins and button placeholders in display order, which is why its element type is Any.
     */
    val data by lazy {
        mutableListOf<Any>()
    }

    /**
     * The layout resource id doubles as the view type and is handed to newBaseViewHolder in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data.getOrNull(position)) {
            is GroupMembers -> {
                R.layout.item_fr_group_add_admin
            }
            else -> {
                R.layout.item_fr_group_user
            }
        }
    }

    var userList: List<GroupAdmin>? = null
        set(value) {
            field = value
            data.clear()
            value?.let {
                data.addAll(it)
            }
            //末尾追加添加/删除管理员按钮，列表为空时只有添加按钮
            if (value?.size == 0) {
                data.add(GroupMembers().apply {
                    isAdd = true
                })
            } else {
                data.add(GroupMembers().apply {
                    isAdd = true
                })
                data.add(GroupMembers().apply {
                    isAdd = false
                })
            }
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data.getOrNull(position)
        item?.let {
            when (it) {
                is GroupAdmin -> {
                    holder.addOnChildClickListener(R.id.ivLogo)
                    holder.getTextView(R.id.tvName).text = it.user.nickName
                    holder.getImageView(R.id.ivLogo).loadRound(it.user.headUrl)
                }
                is GroupMembers -> {
                    if (it.isAdd) {
                        holder.getImageView(R.id.imgHead).setImageResource(R.mipmap.yongh_tianj)
                    } else {
                        holder.getImageView(R.id.imgHead).setImageResource(R.mipmap.yongh_jians)
                    }
                    // Button rows reuse a user layout, so the name text is hidden.
                    holder.getView(R.id.nickName).gone()
                    holder.addOnChildClickListener(R.id.imgHead)
                }
            }
        }
    }
}
