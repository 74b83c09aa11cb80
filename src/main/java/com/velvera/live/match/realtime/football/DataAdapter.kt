/*
 * Shows football match statistics, one row per stat with its label, home value, away value and a
 * LineChartView given both values. Assigning data redraws the whole list, and null data shows no
 * rows.
 */
package com.velvera.live.match.realtime.football

import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.widget.LineChartView
import com.velvera.live.R
import com.velvera.live.entity.MatchDetail

class DataAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var data: List<MatchDetail.Stat>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_realtime_type, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            // The label comes from TextLiveAdapter.getType in this package, keyed by the stat's
            // type.
            holder.getTextView(R.id.tvName).text = TextLiveAdapter.getType(it.type)
            holder.getTextView(R.id.tvHome).text = it.home.toString()
            holder.getTextView(R.id.tvVisit).text = it.away.toString()
            // The layout's lineChart must be a LineChartView, or this cast throws.
            holder.getView(R.id.lineChart).let { chart ->
                chart as LineChartView
                chart.valueHome = it.home
                chart.valueVisit = it.away
            }
        }
    }
}
