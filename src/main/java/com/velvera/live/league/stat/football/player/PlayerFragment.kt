/*
 * Shows the football player ranking, with a stat-type list above a ranking list whose
 * `PlayerAdapter` is wrapped in `EmptyAdapter`. The view model is borrowed from the hosting
 * `LeagueDataActivity`. Each list emitted by `playerStat` is assigned to the inner adapter's
 * `data`. A refresh calls `getFootballStat`, and picking a type calls `getPlayerStat` with that
 * type.
 */
package com.velvera.live.league.stat.football.player

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Observer
import com.velvera.base.fragment.RefreshFragment
import com.velvera.live.R
import com.velvera.live.common.EmptyAdapter
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.league.stat.StatTypeAdapter
import com.velvera.live.league.stat.football.FootballStatViewModel

class PlayerFragment : RefreshFragment<FootballStatViewModel>(),
    StatTypeAdapter.OnTypeChangedListener {

    private val typeAdapter by lazy { StatTypeAdapter(StatTypeAdapter.FOOTBALL_PLAYER, this) }
    private val adapter by lazy { EmptyAdapter(PlayerAdapter()) }

    override fun getContentLayout() = R.layout.fragment_player_ranking

    override fun createViewModel(): FootballStatViewModel? {
        // Returns null whenever the host activity is not a `LeagueDataActivity`.
        return (activity as? LeagueDataActivity)?.footballStatViewModel
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        requireView().findViewById<RecyclerView>(R.id.rvType).adapter = typeAdapter
        requireView().findViewById<RecyclerView>(R.id.rvRanking).adapter = adapter
        // The observer is bound to this fragment as lifecycle owner. Each emission replaces the
        // whole row list.
        viewModel.playerStat.observe(this, Observer {
            adapter.getAdapter().data = it
        })
        // Triggers the first load right after both lists and the observer are set up.
        refresh(null)
    }

    override fun refresh(view: View?) {
        super.refresh(view)
        viewModel.getFootballStat()
    }

    override fun onTypeChanged(type: String) {
        viewModel.getPlayerStat(type)
    }
}
