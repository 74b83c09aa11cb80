/*
 * Binds a list of football player stats to ranking rows showing the team logo, the player
 * portrait, the rank, the name and the stat value. Assigning `data` stores the list and then calls
 * `onDataChanged`. Both click listeners look up the row by position in the same `data` list. A tap
 * on the row opens the player info screen, and a tap on the team logo opens the team info screen.
 */
package com.velvera.live.league.stat.football.player

import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.FootballStat
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.league.info.player.PlayerInfoActivity
import com.velvera.live.league.info.team.TeamInfoActivity

class PlayerAdapter : BaseAdapter<BaseViewHolder>() {

    /**
     * The same fixed value is passed as the first argument to both info screens this adapter
     * starts.
     */
    private val type = 1

    /**
     * Null means an empty list, because `getItemCount` falls back to 0. The setter stores the new
     * list before calling `onDataChanged`, so the base adapter already sees it.
     */
    var data: List<FootballStat.Stat>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // `getOrNull` turns a position that no longer exists after `data` was replaced
                // into a no-op instead of an exception. Null player or team ids are passed on as
                // null.
                data?.getOrNull(position)?.let {
                    PlayerInfoActivity.start(
                        view.context,
                        type,
                        it.player?.id,
                        it.team?.id,
                        it.leagueId
                    )
                }
            }
        })
        setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                // Only `ivLogo` is handled, and it is the only child view registered in
                // `onBindViewHolder`, so other child clicks never reach this point.
                when (view.id) {
                    R.id.ivLogo -> {
                        data?.getOrNull(position)?.let {
                            TeamInfoActivity.start(
                                view.context,
                                type,
                                it.team?.id,
                                it.leagueId
                            )
                        }
                    }
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_ranking_player, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            with(holder) {
                setOnClickListener()
                // Registering `ivLogo` here is what routes logo taps to the child-click listener
                // instead of the row listener.
                addOnChildClickListener(R.id.ivLogo)
                getImageView(R.id.ivLogo).load(it.team?.logo)
                getImageView(R.id.ivPortrait).load(it.player?.logo)
                // The rank comes from the list order, with no sorting here: position 0 shows "1".
                getTextView(R.id.tvRanking).text = "${position + 1}"
                getTextView(R.id.tvRanking).setTextColor(LeagueDataActivity.getColor(position))
                getTextView(R.id.tvName).text = it.player?.nameZh
                getTextView(R.id.tvValue).text = "${it.value}"
            }
        }
    }
}
