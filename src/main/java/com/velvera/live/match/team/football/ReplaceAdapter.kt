/*
 * Lists the home and away players of a formation side by side in a two-column table. Row i pairs
 * the i-th home player with the i-th away player. The shorter side leaves its cells blank in the
 * extra rows.
 */
package com.velvera.live.match.team.football

import android.graphics.Color
import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.MatchFormation

import kotlin.math.max

class ReplaceAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Setting either list does not refresh the view by itself. The caller must notify the adapter
     * after assigning them.
     */
    var homePlayers: List<MatchFormation.Player>? = null
    var awayPlayers: List<MatchFormation.Player>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(R.layout.item_football_formation_replace, this)

    /**
     * The row count follows the longer side. For example, 5 home and 3 away players give 5 rows,
     * and rows 3 and 4 have empty away cells. Two null lists give 0 rows.
     */
    override fun getItemCount() = max(homePlayers?.size ?: 0, awayPlayers?.size ?: 0)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val homePlayer = homePlayers?.getOrNull(position)
        val awayPlayer = awayPlayers?.getOrNull(position)
        holder.itemView.setBackgroundColor(if (position % 2 == 0) Color.TRANSPARENT else getColor(R.color._F9F9F9))
        // The text is cleared rather than left alone, because a recycled row would otherwise still
        // show a player bound earlier.
        if (homePlayer == null) {
            holder.getTextView(R.id.tvHomeNumber).text = ""
            holder.getTextView(R.id.tvHome).text = ""
        } else {
            holder.getTextView(R.id.tvHomeNumber).text = homePlayer.shirtNumber.toString()
            holder.getTextView(R.id.tvHome).text = homePlayer.name
        }
        // Same blank-or-fill rule as the home column, applied separately, so either side can be
        // empty on its own.
        if (awayPlayer == null) {
            holder.getTextView(R.id.tvAwayNumber).text = ""
            holder.getTextView(R.id.tvAway).text = ""
        } else {
            holder.getTextView(R.id.tvAwayNumber).text = awayPlayer.shirtNumber.toString()
            holder.getTextView(R.id.tvAway).text = awayPlayer.name
        }
    }
}
