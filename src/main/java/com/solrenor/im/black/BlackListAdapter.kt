/*
 * Binds blacklisted users to rows with a portrait, a name, an online text and a letter header that
 * shows only where firstLetter changes from the previous row. Setting data triggers onDataChanged.
 */
package com.solrenor.im.black

import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.User
import com.solrenor.lib.gone
import com.solrenor.lib.load
import com.solrenor.lib.newBaseViewHolder
import com.solrenor.lib.utils.TimeUtil
import com.solrenor.lib.visible

class BlackListAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var data: List<User>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return newBaseViewHolder(parent, R.layout.item_fr_black_list, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.apply {
            holder.setOnClickListener()
            // For letters A, A, B the header shows on rows 0 and 2 and is hidden on row 1. At
            // position 0 the previous lookup is null, so the header shows unless firstLetter is
            // itself null.
            val preLetter: String? = data?.getOrNull(position - 1)?.firstLetter
            if (preLetter == firstLetter) {
                holder.getView(R.id.firstLetter).gone()
            } else {
                holder.getView(R.id.firstLetter).visible()
                holder.getTextView(R.id.letter).text = firstLetter
            }
            holder.getImageView(R.id.ivPortrait).load(headUrl, R.mipmap.default_head)
            holder.getTextView(R.id.tvName).text = nickName
            // A lastlogouttime of zero is shown as currently online; any other value is formatted
            // as a time.
            if (lastlogouttime == 0) {
                holder.getTextView(R.id.tvId).text = "当前在线"
            } else {
                // Multiplying by 1000L makes the product a Long, so 3,000,000 becomes
                // 3,000,000,000 without overflowing Int.
                holder.getTextView(R.id.tvId).text =
                    "${TimeUtil.format(lastlogouttime * 1000L)}在线"
            }
        }
    }
}
