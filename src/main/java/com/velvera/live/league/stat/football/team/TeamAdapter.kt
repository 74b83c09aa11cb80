/*
 * Binds a list of football team stats to ranking rows showing the team logo, the rank, the name
 * and the stat value. Assigning `data` stores the list and then calls `onDataChanged`. A row tap
 * looks up the stat at that position and opens the team info screen for its team and league.
 */
package com.velvera.live.league.stat.football.team

import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.FootballStat
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.league.info.team.TeamInfoActivity

class TeamAdapter : BaseAdapter<BaseViewHolder>() {

    /**
     * Null means an empty list, because `getItemCount` returns 0. The list is stored before
     * `onDataChanged` runs.
     */
    var data: List<FootballStat.Stat>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // `getOrNull` ignores a position that no longer exists after `data` changed. A
                // null team id is passed on as null.
                data?.getOrNull(position)?.let {
                    // The fixed value 1 is passed as the first argument, as `PlayerAdapter` does
                    // through its `type` field.
                    TeamInfoActivity.start(view.context, 1, it.team?.id, it.leagueId)
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_ranking_team, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            with(holder) {
                setOnClickListener()
                getImageView(R.id.ivLogo).load(it.team?.logo)
                // The rank is position + 1 in the order received: the third row shows "3".
                getTextView(R.id.tvRanking).text = "${position + 1}"
                getTextView(R.id.tvRanking).setTextColor(LeagueDataActivity.getColor(position))
                getTextView(R.id.tvName).text = it.team?.nameZh
                getTextView(R.id.tvValue).text = "${it.value}"
            }
        }
    }
}
