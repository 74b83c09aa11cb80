/*
 * Lists search-history strings using the same row layout as the hot search list. Assigning data
 * redraws the whole list.
 */
package com.velvera.live.search

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class SearchHistoryAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    /**
     * A null list means an item count of zero.
     */
    var data: List<String>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return newBaseViewHolder(parent, R.layout.item_hot_search, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Positions past the end of the list bind nothing.
        data?.getOrNull(position)?.let { bean ->
            holder.setOnClickListener()
            holder.getTextView(R.id.tvName)
                .text = bean
        }
    }
}
