/*
 * Shows one row per football player, with their match statistics, in a RecyclerView-style list.
 * Assigning data refreshes the whole list. Each bind reads the player at that position and writes
 * every statistic into its own text view, shading every other row.
 */
package com.velvera.live.match.team.football

import android.graphics.Color
import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.toFixed
import com.velvera.live.R
import com.velvera.live.entity.FootballPlayer

class PlayerAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Assigning any value, null included, calls notifyDataSetChanged so every visible row rebinds.
     * A null list shows no rows.
     */
    var data: List<FootballPlayer>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(R.layout.item_match_detail_football_team, this)

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull skips binding when the position is past the end of the list. run makes the
        // player's fields readable without a prefix.
        data?.getOrNull(position)?.run {
            // Even positions stay transparent and odd positions get the shaded colour, so position
            // 0 is plain and 1 is shaded. Both branches set a colour, so a recycled row never
            // keeps the wrong shade.
            holder.itemView.setBackgroundColor(if (position % 2 == 0) Color.TRANSPARENT else getColor(R.color._F9F9F9))
            // Uses playerId when name is null.
            holder.getTextView(R.id.qy).text = name ?: playerId
            // Shows 是 only when first equals exactly 1. Any other value, 0 included, shows 否.
            holder.getTextView(R.id.sf).text = if (first == 1) "是" else "否"
            holder.getTextView(R.id.jq).text = goals.toString()
            holder.getTextView(R.id.dq).text = penalty.toString()
            holder.getTextView(R.id.zg).text = assists.toString()
            holder.getTextView(R.id.sj).text = minutesPlayed.toString()
            holder.getTextView(R.id.hongpai).text = redCards.toString()
            holder.getTextView(R.id.huangpai).text = yellowCards.toString()
            holder.getTextView(R.id.sm).text = shots.toString()
            holder.getTextView(R.id.sz).text = shotsOnTarget.toString()
            holder.getTextView(R.id.gr).text = dribble.toString()
            holder.getTextView(R.id.grcg).text = dribbleSucc.toString()
            holder.getTextView(R.id.jw).text = clearances.toString()
            holder.getTextView(R.id.yxzd).text = blockedShots.toString()
            holder.getTextView(R.id.lj).text = interceptions.toString()
            holder.getTextView(R.id.qd).text = tackles.toString()
            holder.getTextView(R.id.cq).text = passes.toString()
            // Accuracy fields are printed with toString exactly as stored, with no percent sign or
            // scaling.
            holder.getTextView(R.id.cqcg).text = passesAccuracy.toString()
            holder.getTextView(R.id.czq).text = crosses.toString()
            holder.getTextView(R.id.czqcg).text = crossesAccuracy.toString()
            holder.getTextView(R.id.cc).text = longBalls.toString()
            holder.getTextView(R.id.cccg).text = longBallsAccuracy.toString()
            holder.getTextView(R.id.pq).text = duels.toString()
            holder.getTextView(R.id.pqcg).text = duelsWon.toString()
            holder.getTextView(R.id.diuqiu).text = dispossessed.toString()
            holder.getTextView(R.id.fg).text = fouls.toString()
            holder.getTextView(R.id.bqf).text = wasFouled.toString()
            holder.getTextView(R.id.pj).text = saves.toString()
            holder.getTextView(R.id.qjq).text = punches.toString()
            holder.getTextView(R.id.smycj).text = runsOut.toString()
            holder.getTextView(R.id.cjcg).text = runsOutSucc.toString()
            holder.getTextView(R.id.gkcj).text = goodHighClaim.toString()
            // The rating is divided by 100 and then formatted with toFixed(1). For example, 756
            // becomes 7.56 before formatting to one decimal place.
            holder.getTextView(R.id.pf).text = (rating / 100f).toFixed(1)
        }
    }
}
