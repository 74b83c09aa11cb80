/*
 * Shows the basketball league ranking for the league id of the hosting activity. The fragment
 * wraps ScoreRankingAdapter in EmptyAdapter, feeds the view model's ranking and teams LiveData
 * into it, and starts the request once the view exists. Tapping a team row opens that team's info
 * page.
 */
package com.velvera.live.league.score.basketball

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.fragment.BaseFragment
import com.velvera.live.R
import com.velvera.live.common.EmptyAdapter
import com.velvera.live.entity.BasketballScoreRanking
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.league.info.team.TeamInfoActivity

/**
 * 联赛积分
 *
 */
class ScoreRankingFragment : BaseFragment<ScoreRankingViewModel>() {
    /**
     * This is null when the host is not a LeagueDataActivity, and then the request is made with a
     * null league id.
     */
    private val id by lazy { (activity as? LeagueDataActivity)?.id }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val rankingAdapter by lazy {
        val adapter = EmptyAdapter(ScoreRankingAdapter()).apply {
            adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View? , position: Int) {
                    val item =
                        this@apply.adapter.data?.getOrNull(position) ?: return
                    // Header and table rows ignore taps; only team rows open the team page.
                    if (item is BasketballScoreRanking.Row) {
                        TeamInfoActivity.start(view!!.context , 2 , item.teamId , id)
                    }
                }
            })
        }
        adapter
    }

    override fun getContentLayout(): Int {
        return R.layout.layout_recycler_view
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // The adapter is attached and both observers registered before the request, so its results
        // always reach a live list.
        recyclerView.adapter = rankingAdapter
        viewModel.ranking.observe(this , Observer {
            rankingAdapter.adapter.data = it
        })
        viewModel.teams.observe(this , Observer {
            rankingAdapter.adapter.teams = it
        })
        viewModel.getLeagueRanking(id)
    }
}
