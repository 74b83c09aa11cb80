/*
 * Shows a list of JSON objects as comparison rows: home name and score, a title, then away score
 * and name, with the row background alternating by position.
 */
package com.velvera.live.match.realtime.basketball

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import org.json.JSONObject

class RankingAdapter : BaseAdapter<BaseViewHolder>() {
    /**
     * Assigning a new list, or null, redraws every row; null shows no rows.
     */
    var data: List<JSONObject>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(R.layout.item_match_detail_basketball_realtime_data_ranking, this)

    override fun getItemCount(): Int = data?.size ?: 0
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data?.getOrNull(position) ?: return

        // Both branches set a colour, so a recycled holder never keeps old shading: positions 0,
        // 2, 4 get 0 (transparent), positions 1, 3 get the light grey.
        holder.itemView.setBackgroundColor(if (position % 2 == 0) 0 else getColor(R.color._F9F9F9))
        // optString gives an empty string when a key is missing.
        holder.getTextView(R.id.tvHome).text = item.optString("homeName")
        holder.getTextView(R.id.tvHomeScore).text = item.optString("homeScore")
        holder.getTextView(R.id.tvTitle).text = item.optString("title")
        holder.getTextView(R.id.tvAwayScore).text = item.optString("awayScore")
        holder.getTextView(R.id.tvAway).text = item.optString("awayName")
    }
}
