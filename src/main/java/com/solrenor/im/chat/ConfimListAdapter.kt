/*
 * RecyclerView adapter that shows one rounded avatar per OtherInfo and treats a null list as
 * empty.
 */
package com.solrenor.im.chat

import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.OtherInfo
import com.solrenor.lib.loadRound
import com.solrenor.lib.newBaseViewHolder

class ConfimListAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    /**
     * Assigning a new list calls onDataChanged, so callers only need to set data.
     */
    var data: List<OtherInfo>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_confirm_list, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Positions outside the list bind nothing. Each row loads headurl with
        // R.mipmap.default_head as the second argument.
        data?.getOrNull(position)?.let {
            holder.getImageView(R.id.ivPortrait).loadRound(it.headurl, R.mipmap.default_head)
            holder.setOnClickListener()
        }
    }
}
