/*
 * Binds team ranking rows: each row comes from one TeamStat in data, and its logo and name are
 * looked up in teams by teamId. The two lists are set separately and each assignment calls
 * onDataChanged, so rows can appear before the matching team has arrived. Tapping a row opens
 * TeamInfoActivity for that stat's team and league.
 */
package com.velvera.live.league.stat.basketball.team

import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseAdapter.OnItemClickListener
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Team
import com.velvera.live.entity.TeamStat
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.league.info.team.TeamInfoActivity

class TeamAdapter : BaseAdapter<BaseViewHolder>() {

    var teams: List<Team>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    var data: List<TeamStat>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // Uses getOrNull so a click on a position outside the current data does nothing
                // instead of throwing.
                val stat = data?.getOrNull(position)
                if (stat != null) {
                    TeamInfoActivity.start(v.context, 2, stat.teamId, stat.leagueId)
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_ranking_team, this)
    }

    override fun getItemCount(): Int {
        // The row count follows data alone; teams only supplies display details for those rows.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val stat = data?.getOrNull(position) ?: return
        // A linear scan on every bind; with no matching id, team is null and both the logo and the
        // name receive null.
        val team = teams?.firstOrNull {
            it.id == stat.teamId
        }
        holder.setOnClickListener()
        holder.getImageView(R.id.ivLogo).load(team?.logo)
        holder.getTextView(R.id.tvRanking).apply {
            // The rank is one-based: position 0 shows 1.
            text = (1 + position).toString()
        }
        holder.getTextView(R.id.tvRanking).apply {
            setTextColor(LeagueDataActivity.getColor(position))
        }
        holder.getTextView(R.id.tvName).apply {
            text = team?.nameZh
        }
        holder.getTextView(R.id.tvValue).apply {
            text = stat.valueString.toString()
        }
    }

}
