/*
 * Shows basketball player rankings under a row of stat type choices, sharing the hosting
 * LeagueDataActivity's view model. Three observed streams fill the wrapped PlayerAdapter's stats,
 * teams and players separately. A refresh reloads everything through getBasketballStat, while
 * choosing a type reloads only the player stats.
 */
package com.velvera.live.league.stat.basketball.player

import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.velvera.base.fragment.RefreshFragment
import com.velvera.live.R
import com.velvera.live.common.EmptyAdapter
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.league.stat.StatTypeAdapter
import com.velvera.live.league.stat.basketball.BasketballStatViewModel

class PlayerFragment : RefreshFragment<BasketballStatViewModel>(), StatTypeAdapter.OnTypeChangedListener {

    override fun createViewModel(): BasketballStatViewModel? {
        return (activity as? LeagueDataActivity)?.basketballStatViewModel
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_player_ranking
    }

    /**
     * Built on first use in onContentViewCreated, with this fragment as its type listener.
     */
    private val typeAdapter: StatTypeAdapter by lazy {
        StatTypeAdapter(StatTypeAdapter.BASKETBALL_PLAYER, this)
    }

    private val adapter: EmptyAdapter<PlayerAdapter> by lazy { EmptyAdapter(PlayerAdapter()) }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // Sets the header label over the value column.
        requireView().findViewById<TextView>(R.id.tvValue).apply {
            text = "场均"
        }

        requireView().findViewById<RecyclerView>(R.id.rvType).apply {
            adapter = typeAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.rvRanking).apply {
            adapter = this@PlayerFragment.adapter
        }

        // Null entries are dropped; a null list empties the ranking, since getItemCount then
        // returns 0.
        viewModel.playerStat.observe(this, Observer { list ->
            adapter.adapter.data = list?.filterNotNull()
        })

        viewModel.teams.observe(this, Observer { list ->
            adapter.adapter.teams = list?.filterNotNull()
        })

        // Passed unfiltered, unlike the other two lists.
        viewModel.players.observe(this, Observer { list ->
            adapter.adapter.players = list
        })

        // Runs after the observers are attached, so the first results reach the adapter.
        refresh(null)
    }

    override fun refresh(view: View?) {
        super.refresh(view)

        viewModel.getBasketballStat()
    }

    /**
     * StatTypeAdapter calls this when a type is picked.
     */
    override fun onTypeChanged(type: String) {
        viewModel.getPlayerStat(type)
    }
}
