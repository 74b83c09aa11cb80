/*
 * Shows a ranked list of player stat rows, each joined by id to a team logo and to a portrait and
 * name from a second list. Setting any of the three lists calls onDataChanged, so rows refresh as
 * each list arrives, in any order. A row click opens player info, and a tap on the row's logo
 * opens team info. Both use the row's ids and the fixed type.
 */
package com.velvera.live.league.stat.basketball.player

import android.view.View
import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseAdapter.OnItemChildClickListener
import com.velvera.base.adapter.BaseAdapter.OnItemClickListener
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.toFixed
import com.velvera.live.R
import com.velvera.live.entity.PlayerStat
import com.velvera.live.entity.Team
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.league.info.player.PlayerInfoActivity
import com.velvera.live.league.info.team.TeamInfoActivity

class PlayerAdapter : BaseAdapter<BaseViewHolder>() {

    /**
     * Fixed code passed first to both PlayerInfoActivity.start and TeamInfoActivity.start.
     */
    private val type = 2
    /**
     * Row count and rank both come from this list, so its order is the ranking order.
     */
    var data: List<PlayerStat>? = null
        set(value) {
            field = value
            onDataChanged()
        }
    var teams: List<Team>? = null
        set(value) {
            field = value
            onDataChanged()
        }
    /**
     * Typed as Team yet matched against each row's playerId; its logo fills the portrait and its
     * nameZh the name.
     */
    var players: List<Team>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // getOrNull turns a stale position into a no-op instead of an exception.
                val item = data?.getOrNull(position)
                item?.apply {
                    PlayerInfoActivity.start(
                        v.context,
                        this@PlayerAdapter.type,
                        playerId,
                        teamId,
                        leagueId
                    )
                }
            }
        })
        setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(v: View, position: Int) {
                // onBindViewHolder registers only ivLogo as a child click target.
                when (v.id) {
                    R.id.ivLogo -> {
                        val item = data?.getOrNull(position)
                        item?.apply {
                            TeamInfoActivity.start(v.context, this@PlayerAdapter.type, teamId, leagueId)
                        }
                    }
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_ranking_player, this)
    }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Shadows the property with this row's stat; without a row, binding stops.
        val data = data?.getOrNull(position) ?: return
        // Linear search on each bind; while teams is unset or has no match, the logo loads null.
        val team = teams?.firstOrNull { t -> t.id == data.teamId }
        val player = players?.firstOrNull { p -> p.id == data.playerId }
        holder.apply {
            setOnClickListener()
            addOnChildClickListener(R.id.ivLogo)

            getImageView(R.id.ivLogo).load(team?.logo)

            getImageView(R.id.ivPortrait).load(player?.logo)

            getTextView(R.id.tvRanking).apply {
                // Rank is derived from position, so index 0 shows 1 and index 4 shows 5.
                text = "${position + 1}"
            }
            getTextView(R.id.tvRanking).apply {
                // Colour is chosen by position alone, not by value.
                setTextColor(LeagueDataActivity.getColor(position))
            }
            getTextView(R.id.tvName).apply {
                text = player?.nameZh
            }
            getTextView(R.id.tvValue).apply {
                text = data.value.toFixed(1)
            }
        }
    }
}
