/*
 * Binds a list of hot search entries to rows of item_hot_search, each showing the entry's title;
 * assigning a new list refreshes every row.
 */
package com.velvera.live.search

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.HotSearch

/**
 * The hot search words; a click is the caller's item click listener.
 */
class HotSearchAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var data: List<HotSearch>? = null
        set(value) {
            field = value
            // Any assignment, including null or the same list, redraws all rows.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return newBaseViewHolder(parent, R.layout.item_hot_search, this)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull skips a position past the end of the list instead of throwing.
        data?.getOrNull(position)?.let { bean ->
            holder.setOnClickListener()
            holder.getTextView(R.id.tvName).text = bean.title
        }
    }
}
