/*
 * Renders a mixed ranking list in three layouts: promotion bands, group headers and team rows. The
 * layout resource id doubles as the view type, so onCreateViewHolder can inflate straight from it.
 * Team rows get their name and logo from `teams`, which arrives separately from `data`, so setting
 * either property calls onDataChanged.
 */
package com.velvera.live.league.score.football

import android.graphics.Color
import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.ScoreRanking
import com.velvera.live.entity.Team

class ScoreRankingAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var teams: List<Team>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    var data: List<Any>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    /**
     * Any item that is neither Promotion nor Group gets the row layout, including null for a
     * position outside the list.
     */
    override fun getItemViewType(position: Int): Int {
        val data = data?.getOrNull(position)
        return when {
            data is ScoreRanking.Promotion -> R.layout.item_ranking_score_promotion
            data is ScoreRanking.Group -> R.layout.item_ranking_score_group
            else -> R.layout.item_ranking_score
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val data = data?.getOrNull(position)
        // A missing item leaves the holder as it was.
        if (data == null) {
            return
        }
        when {
            data is ScoreRanking.Promotion -> {
                holder.getTextView(R.id.tvName).text = data.nameZh
                // A null or empty color falls back to the light gray resource; otherwise the
                // string goes through Color.parseColor, for example "#FF0000".
                holder.itemView.setBackgroundColor(
                    if (data.color.isNullOrEmpty()) getColor(R.color._F1F1F1)
                    else Color.parseColor(data.color)
                )
            }
            data is ScoreRanking.Group -> {
                holder.getTextView(R.id.tvName).text = "${data.group}组"
            }
            // An item of any other type gets the row layout but no binding here.
            data is ScoreRanking.Row -> {
                holder.setOnClickListener()
                // This is a linear search on every bind. Until teams load, or when the id has no
                // match, the logo and name are cleared so a recycled view does not show another
                // team.
                val team = teams?.firstOrNull { it.id == data.teamId }
                if (team == null) {
                    holder.getImageView(R.id.ivPortrait).load("")
                    holder.getTextView(R.id.tvName).text = ""
                } else {
                    holder.getImageView(R.id.ivPortrait).load(team.logo)
                    holder.getTextView(R.id.tvName).text = team.nameZh
                }
                holder.getTextView(R.id.tvRanking).text = data.position.toString()
                holder.getTextView(R.id.tvRound).text = data.total.toString()
                // For example, won 5, draw 2 and loss 1 shows as "5/2/1".
                holder.getTextView(R.id.tvWin).text = "${data.won}/${data.draw}/${data.loss}"
                holder.getTextView(R.id.tvGoal).text = "${data.goals}/${data.goalsAgainst}"
                holder.getTextView(R.id.tvScore).text = data.points.toString()
                // Rows without a color are transparent, so the list background shows through.
                holder.itemView.setBackgroundColor(if (data.color.isNullOrEmpty()) Color.TRANSPARENT else Color.parseColor(data.color))
            }
        }
    }
}
