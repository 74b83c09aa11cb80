/*
 * Shows the football team ranking, with a stat-type list above a ranking list whose `TeamAdapter`
 * is wrapped in `EmptyAdapter`. The view model is borrowed from the hosting `LeagueDataActivity`.
 * Each list emitted by `teamStat` is assigned to the inner adapter's `data`. A refresh calls
 * `getFootballStat`, and picking a type calls `getTeamStat`.
 */
package com.velvera.live.league.stat.football.team

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Observer
import com.velvera.base.fragment.RefreshFragment
import com.velvera.live.R
import com.velvera.live.common.EmptyAdapter
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.league.stat.StatTypeAdapter
import com.velvera.live.league.stat.football.FootballStatViewModel

class TeamFragment : RefreshFragment<FootballStatViewModel>(),
    StatTypeAdapter.OnTypeChangedListener {

    private val typeAdapter by lazy { StatTypeAdapter(StatTypeAdapter.FOOTBALL_TEAM, this) }
    private val adapter by lazy { EmptyAdapter(TeamAdapter()) }

    override fun getContentLayout() = R.layout.fragment_team_ranking

    override fun createViewModel(): FootballStatViewModel? {
        // Returns null whenever the host activity is not a `LeagueDataActivity`.
        return (activity as? LeagueDataActivity)?.footballStatViewModel
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        requireView().findViewById<RecyclerView>(R.id.rvType).adapter = typeAdapter
        requireView().findViewById<RecyclerView>(R.id.rvRanking).adapter = adapter
        // The observer uses this fragment as lifecycle owner. Each emitted list replaces every
        // row.
        viewModel.teamStat.observe(this, Observer {
            adapter.getAdapter().data = it
        })
        // Triggers the first load once both lists and the observer are in place.
        refresh(null)
    }

    override fun refresh(view: View?) {
        super.refresh(view)
        viewModel.getFootballStat()
    }

    override fun onTypeChanged(type: String) {
        viewModel.getTeamStat(type)
    }
}
