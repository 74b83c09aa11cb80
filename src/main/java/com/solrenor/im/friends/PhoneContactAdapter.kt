/*
 * Renders address-book entries as rows, each bound by position from data. Setting data calls
 * onDataChanged. Entries with uid above 0 show the id line plus message and voice buttons; others
 * show only the invite button. Clicks on the three buttons go to the activity's child click
 * listener.
 */
package com.solrenor.im.friends

import android.view.ViewGroup

import com.solrenor.R
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.data.AddressBook
import com.solrenor.lib.gone
import com.solrenor.lib.load
import com.solrenor.lib.newBaseViewHolder
import com.solrenor.lib.visible

class PhoneContactAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Replacing the list, even with the same instance, calls onDataChanged; null means zero rows.
     */
    var data: List<AddressBook>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_add_friend, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.also { book ->

            holder
                .getTextView(R.id.tvName)
                .apply {
                    text = book.nickName
                }

            holder.getImageView(R.id.ivPortrait)
                .load(book.headUrl, R.mipmap.default_head)
            // Both branches set every view's visibility because a recycled row keeps the previous
            // entry's state.
            if (book.uid > 0) {
                holder.getTextView(R.id.tvId).visible()
                holder.getTextView(R.id.tvId).apply {
                    text = "Freelan:" + book.phoneName
                }
                holder.getImageView(R.id.messageChat).visible()
                holder.getImageView(R.id.soundChat).visible()
                holder.getImageView(R.id.inviteChat).gone()
            } else {
                holder.getTextView(R.id.tvId).gone()
                holder.getImageView(R.id.messageChat).gone()
                holder.getImageView(R.id.soundChat).gone()
                holder.getImageView(R.id.inviteChat).visible()
            }
            // Registered on every bind for all three buttons, visible or not.
            holder.addOnChildClickListener(R.id.messageChat)
            holder.addOnChildClickListener(R.id.soundChat)
            holder.addOnChildClickListener(R.id.inviteChat)
        }
    }
}
