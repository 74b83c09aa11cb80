/*
 * Shows one stat per row: each entry of data is itself an array with a type code, turned into a
 * label by BasketballStatus, then the home and visiting values, shown as text and fed to a
 * LineChartView.
 */
package com.velvera.live.match.realtime.basketball

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.widget.LineChartView
import com.velvera.live.R
import com.velvera.live.entity.BasketballStatus
import org.json.JSONArray

class DataAdapter : BaseAdapter<BaseViewHolder>() {
    /**
     * Assigning a new array, or null, redraws every row; null shows no rows.
     */
    var data: JSONArray? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(R.layout.item_realtime_type, this)
    override fun getItemCount(): Int = data?.length() ?: 0
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Entries that are not arrays are skipped without binding.
        val array = data?.optJSONArray(position) ?: return
        holder.getTextView(R.id.tvName).text = BasketballStatus.getType(array.optInt(0))
        holder.getTextView(R.id.tvHome).text = array.optString(1)
        holder.getTextView(R.id.tvVisit).text = array.optString(2)
        (holder.getView(R.id.lineChart) as LineChartView).run {
            // optInt gives 0 for missing or non-numeric values.
            valueHome = array.optInt(1)
            valueVisit = array.optInt(2)
        }
    }
}
