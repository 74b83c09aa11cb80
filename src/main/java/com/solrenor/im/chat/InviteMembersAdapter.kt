/*
 * Binds a mixed list to choose-user rows, drawing only User entries with avatar, display name, a
 * selection checkbox and an alphabet header. Each bind reads the row's neighbours in data for the
 * header and divider, and reads selectUsers for the checkbox, so both must be set before rows are
 * rebound.
 */
package com.solrenor.im.chat

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.CheckBox
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.User
import com.solrenor.lib.gone
import com.solrenor.lib.loadRound
import com.solrenor.lib.newBaseViewHolder
import com.solrenor.lib.visible

@SuppressLint("NotifyDataSetChanged")
class InviteMembersAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var data: List<Any>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    var userList: List<User>? = null

    /**
     * Ids of checked users, compared as Int; this class only reads it when binding, so the checked
     * state shown is whatever ids the caller has put here.
     */
    val selectUsers = mutableListOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_choose_user, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            // Rows that are not a User are left unbound.
            if (it !is User) return
            holder.getImageView(R.id.ivPortrait).loadRound(it.headUrl, R.mipmap.default_head)
            val aliasStr = FIMManager.getInstance().getAlias(it.id.toInt())
            holder.getTextView(R.id.tvName).text = if (aliasStr.isNullOrEmpty()) {
                it.nickName
            } else {
                aliasStr
            }
            holder.setOnClickListener()
            holder.addOnChildClickListener(R.id.icCheckBox)
            (holder.getView(R.id.icCheckBox) as CheckBox).isChecked =
                selectUsers.contains(it.id.toInt())

            // The header shows when the letter differs from the previous row, and the divider
            // shows only when the next row shares the letter. For letters A, A, B, the second A
            // hides both its header and its divider.
            if (position - 1 >= 0) {
                val temp = data?.getOrNull(position - 1)
                if (temp is User) {
                    if (temp.firstLetter != it.firstLetter) {
                        holder.getView(R.id.letterView).visible()
                        holder.getTextView(R.id.tvLetter).text = it.firstLetter
                    } else {
                        holder.getView(R.id.letterView).gone()
                    }
                }
                val tempNext = data?.getOrNull(position + 1)
                if (tempNext is User) {
                    if (tempNext.firstLetter != it.firstLetter) {
                        holder.getView(R.id.lineView).gone()
                    } else {
                        holder.getView(R.id.lineView).visible()
                    }
                }
            } else {
                holder.getView(R.id.letterView).visible()
                holder.getTextView(R.id.tvLetter).text = it.firstLetter
            }
        }
    }
}
