/*
 * Binds a mixed basketball ranking list whose elements are table headers, table titles or team
 * rows, and each kind gets its own layout. Rows carry only a team id, so name and logo are looked
 * up in a separate teams list that may come later. Setting either data or teams runs onDataChanged
 * so rows can be bound again once teams arrive.
 */
package com.velvera.live.league.score.basketball

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.toFixed
import com.velvera.live.R
import com.velvera.live.entity.BasketballScoreRanking
import com.velvera.live.entity.Team

class ScoreRankingAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var data: List<Any>? = null
        set(value) {
            field = value
            onDataChanged()
        }
    var teams: List<Team>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun getItemViewType(position: Int): Int {
        val item = data?.getOrNull(position)
        // The returned layout id doubles as the view type, so onCreateViewHolder inflates viewType
        // directly; anything that is neither header nor table, rows included, uses the row layout.
        return when (item) {
            is BasketballScoreRanking.TableHeader -> R.layout.item_ranking_score_basketball_header
            is BasketballScoreRanking.Table -> R.layout.item_ranking_score_basketball_table
            else -> R.layout.item_ranking_score_basketball
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data?.getOrNull(position) ?: return
        // Headers need no binding because their layout has nothing item-specific.
        if (item is BasketballScoreRanking.Table) {
            holder.getTextView(R.id.tvName).text = item.nameWithScope
        } else if (item is BasketballScoreRanking.Row) {
            holder.setOnClickListener()
            val team = teams?.firstOrNull { item.teamId == it.id }
            // Until teams holds a matching id, the portrait and name are blanked so a recycled
            // holder keeps no earlier team.
            if (team == null) {
                holder.getImageView(R.id.ivPortrait).load("")
                holder.getTextView(R.id.tvName).text = ""
            } else {
                holder.getImageView(R.id.ivPortrait).load(team.logo)
                holder.getTextView(R.id.tvName).text = team.nameZh
            }
            holder.getTextView(R.id.tvRanking).text = item.position.toString()
            holder.getTextView(R.id.tvCount).text = "${item.won}/${item.lost}"
            // wonRate is a fraction scaled by 100 before formatting, so 0.625 is shown as a
            // percentage near 62.5.
            holder.getTextView(R.id.tvWinRate).text = (item.wonRate * 100).toFixed(1) + "%"
            holder.getTextView(R.id.tvGoal).text = item.pointsAvg.toString()
            holder.getTextView(R.id.tvLoss).text = item.pointsAgainstAvg.toString()
        }
    }


}
