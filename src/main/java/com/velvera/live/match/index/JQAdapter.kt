/*
 * Shows merged Index rows in item_match_index_ball views, one row per list entry. Each row has the
 * company name plus three initial and three real-time values, all read from the bs field of init
 * and realTime. Assigning data redraws the whole list.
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

class JQAdapter : BaseAdapter<BaseViewHolder>() {
    var data: List<Index?>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(R.layout.item_match_index_ball, this)

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            holder.run {
                // Rows alternate colours: even positions get 0 (transparent), so position 0 is
                // plain, position 1 is _F9F9F9 and position 2 is plain again.
                itemView.setBackgroundColor(if(position % 2 == 0) 0 else getColor(R.color._F9F9F9))
                getTextView(R.id.tvLeft).text = it.companyName
                // A missing init or bs sets the text to null, which clears the view instead of
                // keeping a recycled row's value.
                getTextView(R.id.tvInit1).text = it.init?.bs?.getValue(2,0)
                getTextView(R.id.tvInit2).text = it.init?.bs?.getValue(2,1)
                getTextView(R.id.tvInit3).text = it.init?.bs?.getValue(2,2)
                getTextView(R.id.tvRealTime1).text = it.realTime?.bs?.getValue(2,0)
                getTextView(R.id.tvRealTime2).text = it.realTime?.bs?.getValue(2,1)
                getTextView(R.id.tvRealTime3).text = it.realTime?.bs?.getValue(2,2)
            }
        }
    }
}
