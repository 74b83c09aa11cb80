/*
 * Shows users as rows with an avatar, a display name, a selection checkbox and alphabetical
 * section headers. Assigning data calls onDataChanged, so the activity refreshes the list by
 * replacing it. conversationIds holds the selected user ids. The adapter only reads it while
 * binding, and the activity changes it. Clicks on the checkbox and on the row are registered as
 * child clicks and handled by the activity's listener.
 */
package com.solrenor.im.detail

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

class RecommCardCreateAdapter: BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Notifies on every assignment, even when the same list is assigned again.
     */
    var data: List<User>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    /**
     * Not cleared when data changes, so selections persist across search filtering.
     */
    val conversationIds = mutableListOf<Long>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_member_cards, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }


    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let { user ->
            holder.setOnClickListener()
            val imageView = holder.getImageView(R.id.ivPortrait)
            imageView.loadRound(user.headUrl, R.mipmap.default_head)
            // The alias is shown only when it is non-null and non-empty. Otherwise nickName is
            // shown, so an alias of "" falls back to the nickname.
            val alias = FIMManager.getInstance().getAlias(user.id.toInt())
            if (alias != null) {
                if (alias.isEmpty())
                    holder.getTextView(R.id.tvName).text = user.nickName
                else
                    holder.getTextView(R.id.tvName).text = alias
            } else {
                holder.getTextView(R.id.tvName).text = user.nickName
            }


            val icCheckBox = holder.getView(R.id.icCheckBox) as CheckBox

            holder.addOnChildClickListener(R.id.icCheckBox)
            holder.addOnChildClickListener(R.id.list_item)


            icCheckBox.visible()
            // Re-read on every bind because row views are recycled between users.
            icCheckBox.isChecked = conversationIds.contains(user.id)



            // A header appears at row 0 and wherever the letter differs from the previous row. For
            // letters A, A, B, headers show at rows 0 and 2.
            if (position - 1 < 0) {
                holder.getView(R.id.letterView).visible()
                holder.getTextView(R.id.tvLetter).text = user.firstLetter
            } else {
                (data?.getOrNull(position - 1))?.let {
                    if (it.firstLetter == user.firstLetter) {
                        holder.getView(R.id.letterView).gone()
                    } else {
                        holder.getView(R.id.letterView).visible()
                        holder.getTextView(R.id.tvLetter).text = user.firstLetter
                    }
                }
                // The divider is shown only when the next row has the same letter, so it is hidden
                // before each new section.
                if (position + 1 < data!!.size) {
                    (data?.getOrNull(position + 1))?.let {
                        if (it.firstLetter == user.firstLetter) {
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
