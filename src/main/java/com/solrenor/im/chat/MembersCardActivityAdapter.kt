/*
 * Binds a list of users to member-card rows showing avatar, alias or nickname, and an alphabet
 * header at the first user of each letter group. Header and divider choices come from comparing
 * each user with its neighbours in data, so the list is expected to arrive already ordered by
 * letter.
 */
package com.solrenor.im.chat

import android.annotation.SuppressLint
import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.User
import com.solrenor.lib.gone
import com.solrenor.lib.loadRound
import com.solrenor.lib.newBaseViewHolder
import com.solrenor.lib.visible

@SuppressLint("NotifyDataSetChanged")
class MembersCardActivityAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var data: List<User>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_member_cards, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            holder.setOnClickListener()
            holder.getImageView(R.id.ivPortrait).loadRound(it.headUrl, R.mipmap.default_head)
            // The alias from FIMManager, looked up by the id narrowed to Int, wins over nickName
            // unless it is null or empty.
            val aliasStr = FIMManager.getInstance().getAlias(it.id.toInt())
            holder.getTextView(R.id.tvName).text = if (aliasStr.isNullOrEmpty()) {
                it.nickName
            } else {
                aliasStr
            }

            // 显示字母标题，过滤重复的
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
                // On the last row getOrNull returns null, so neither branch runs and the divider
                // keeps the visibility it already had.
                val tempNext = data?.getOrNull(position + 1)
                if (tempNext is User) {
                    if (tempNext.firstLetter == it.firstLetter) {
                        holder.getView(R.id.lineView).visible()
                    } else {
                        holder.getView(R.id.lineView).gone()
                    }
                }
            } else {
                // The first row has no previous user, so it always starts a letter group.
                holder.getView(R.id.letterView).visible()
                holder.getTextView(R.id.tvLetter).text = it.firstLetter
            }
        }
    }
}
