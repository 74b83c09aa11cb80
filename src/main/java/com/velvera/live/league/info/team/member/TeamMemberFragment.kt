/*
 * Shows a team's roster. The fragment reads type, teamId and leagueId from the hosting
 * TeamInfoActivity, attaches a TeamMemberAdapter, observes the view model's teamMember LiveData
 * and then requests the players. Each result is handed to the adapter, and a null result from a
 * failure sets its player list to null. Tapping a player opens PlayerInfoActivity for that player.
 */
package com.velvera.live.league.info.team.member

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.live.R
import com.velvera.live.league.info.player.PlayerInfoActivity
import com.velvera.live.league.info.team.TeamInfoActivity

class TeamMemberFragment : BaseStatefulFragment<TeamMemberViewModel>() {

    /**
     * These are resolved lazily and are null when the fragment sits in any other activity. They
     * are first read in onContentViewCreated.
     */
    private val type by lazy {
        (activity as? TeamInfoActivity)?.type
    }
    internal val teamId by lazy {
        (activity as? TeamInfoActivity)?.teamId
    }
    internal val leagueId by lazy {
        (activity as? TeamInfoActivity)?.leagueId
    }

    private val recyclerView by lazy {
        findViewById(R.id.recycler_view) as RecyclerView
    }

    private val adapter: TeamMemberAdapter by lazy {
        TeamMemberAdapter().apply {
            adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    (this@apply.adapter as TeamMemberAdapter.PlayerAdapter).data?.getOrNull(position)?.run {
                        PlayerInfoActivity.start(
                            view.context,
                            this.type,
                            this.id,
                            teamId,
                            leagueId
                        )
                    }
                }
            })
        }
    }

    override fun getContentLayout(): Int = R.layout.layout_recycler_view

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)

        recyclerView.adapter = adapter

        viewModel.teamMember.observe(this, Observer {
            adapter.data = it
        })

        // The request runs each time the content view is created, so a recreated view fetches the
        // roster again.
        viewModel.getTeamPlayers(type, teamId)
    }
}
