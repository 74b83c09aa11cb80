/*
 * Shows the basketball team ranking using the view model shared by LeagueDataActivity. A type list
 * at the top reports selections back through onTypeChanged, which asks the view model for team
 * stats of that type. The teamStat and teams LiveData then feed the inner TeamAdapter. Setup
 * starts a load through refresh once the views and observers are in place.
 */
package com.velvera.live.league.stat.basketball.team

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

class TeamFragment : RefreshFragment<BasketballStatViewModel>(),
    StatTypeAdapter.OnTypeChangedListener {

    private val typeAdapter: StatTypeAdapter by lazy {
        StatTypeAdapter(StatTypeAdapter.BASKETBALL_TEAM, this)
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_team_ranking
    }

    override fun createViewModel(): BasketballStatViewModel? {
        // Returns null when the fragment is hosted by any other activity.
        return (activity as? LeagueDataActivity)?.basketballStatViewModel
    }

    private val adapter: EmptyAdapter<TeamAdapter> by lazy {
        EmptyAdapter(TeamAdapter())
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<TextView>(R.id.tvValue).text = ("场均")
        requireView().findViewById<RecyclerView>(R.id.rvType).adapter = (typeAdapter)
        requireView().findViewById<RecyclerView>(R.id.rvRanking).adapter = (adapter)
        // Observers are tied to the fragment's lifecycle and write straight into the wrapped
        // TeamAdapter.
        viewModel.teamStat.observe(this, Observer {
            // Nulls are dropped here because the adapter's lists hold non-null items.
            adapter.adapter.data = (it?.filterNotNull())
        })
        viewModel.teams.observe(this, Observer {
            adapter.adapter.teams = (it?.filterNotNull())
        })
        refresh(null)
    }

    override fun refresh(v: View?) {
        super.refresh(v)
        viewModel.getBasketballStat()
    }

    override fun onTypeChanged(type: String) {
        viewModel.getTeamStat(type = type)
    }


}
