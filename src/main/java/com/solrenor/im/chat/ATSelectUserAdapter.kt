/*
 * Binds group members to rows with a round portrait, a display name and letter grouping for the
 * mention picker. The name prefers a non-empty alias from FIMManager over nickName. A letter
 * header appears on the first row and wherever firstLetter differs from the previous row. A
 * divider line depends on whether the next row shares the same letter.
 */
package com.solrenor.im.chat

import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.User
import com.solrenor.lib.gone
import com.solrenor.lib.loadRound
import com.solrenor.lib.newBaseViewHolder
import com.solrenor.lib.visible

class ATSelectUserAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var data: List<User>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return newBaseViewHolder(parent, R.layout.item_fr_member_cards, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.apply {
            holder.setOnClickListener()
            holder.getImageView(R.id.ivPortrait).loadRound(headUrl, R.mipmap.default_head)
            // A null or empty alias falls through to the nickname.
            FIMManager.getInstance().getAlias(id.toInt())?.takeIf { it.isNotEmpty() }?.apply {
                holder.getTextView(R.id.tvName).text = this
            }  ?: kotlin.run {
                holder.getTextView(R.id.tvName).text = nickName
            }
            (position - 1).takeIf { it < 0 }?.apply {
                holder.getView(R.id.letterView).visible()
                holder.getTextView(R.id.tvLetter).text = firstLetter
            } ?: kotlin.run {
               // Letters A, A, B give a hidden header on row 1 and a shown header on row 2.
               data?.getOrNull(position - 1)?.also {
                   if (it.firstLetter == firstLetter) {
                       holder.getView(R.id.letterView).gone()
                   } else {
                       holder.getView(R.id.letterView).visible()
                       holder.getTextView(R.id.tvLetter).text = firstLetter
                   }
                }

                (position + 1).takeIf { it < (data?.size ?: 0) }?.apply {
                    data?.getOrNull(this)?.also {
                        if (it.firstLetter == firstLetter) {
                            holder.getView(R.id.lineView).visible()
                        } else {
                            holder.getView(R.id.lineView).gone()
                        }
                    }
                }
            }
        }
    }
}
