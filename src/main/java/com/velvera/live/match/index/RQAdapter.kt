/*
 * Shows the same merged Index rows and layout as the bs-based adapter, but reads the three initial
 * and three real-time values from the asia field of init and realTime. Setting data refreshes
 * every row, and getItemCount treats a null list as empty.
 */
package com.velvera.live.match.index

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getColor
import com.velvera.base.util.getValue
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Index

/**
 * 让球指数
 */
class RQAdapter : BaseAdapter<BaseViewHolder>() {
    var data: List<Index?>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(R.layout.item_match_index_ball, this)

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A null entry at this position skips binding completely. The recycled view then keeps
        // whatever it showed last, including its background colour.
        data?.getOrNull(position)?.let {
            holder.run {
                itemView.setBackgroundColor(if (position % 2 == 0) 0 else getColor(R.color._F9F9F9))
                getTextView(R.id.tvLeft).text = it.companyName
                getTextView(R.id.tvInit1).text = it.init?.asia?.getValue(2, 0)
                getTextView(R.id.tvInit2).text = it.init?.asia?.getValue(2, 1)
                getTextView(R.id.tvInit3).text = it.init?.asia?.getValue(2, 2)
                // Real-time values sit in a separate set of views from the initial ones. A company
                // with no real-time entry yet shows blank real-time cells.
                getTextView(R.id.tvRealTime1).text = it.realTime?.asia?.getValue(2, 0)
                getTextView(R.id.tvRealTime2).text = it.realTime?.asia?.getValue(2, 1)
                getTextView(R.id.tvRealTime3).text = it.realTime?.asia?.getValue(2, 2)
            }
        }
    }
}
