/*
 * Shows a standings table built from raw JSON objects, one row per object, reading each field by
 * key on every bind. Assigning data redraws all rows, and null means no rows.
 */
package com.velvera.live.match.analysis.football

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import org.json.JSONObject

class ScoreRankingAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var data: List<JSONObject>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_match_analysis_score_ranking, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    /**
     * optString returns a fallback instead of throwing when a key is missing, so partial objects
     * still bind. Record cells are joined with slashes: won 10, drawn 5, lost 3 gives 10/5/3, and
     * goals 30 against 12 gives 30/12.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data?.getOrNull(position) ?: return
        holder.getTextView(R.id.tvRanking).text = item.optString("position")
        holder.getTextView(R.id.tvTeam).text = item.optString("name")
        holder.getTextView(R.id.tvRound).text = item.optString("played")
        holder.getTextView(R.id.tvResult).text = "${item.optString("won")}/${item.optString("drawn")}/${item.optString("lost")}"
        holder.getTextView(R.id.tvShot).text = "${item.optString("goals")}/${item.optString("against")}"
        holder.getTextView(R.id.tvScore).text = item.optString("pts")
    }
}
