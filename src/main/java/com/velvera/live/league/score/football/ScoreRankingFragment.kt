/*
 * Shows the football score table for the league id held by the host LeagueDataActivity. It wraps
 * ScoreRankingAdapter in EmptyAdapter and feeds it two LiveData streams from the view model,
 * ranking rows and their teams. It starts the ranking request once the view exists. Tapping a team
 * row opens TeamInfoActivity.
 */
package com.velvera.live.league.score.football

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.velvera.base.fragment.BaseFragment
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.common.EmptyAdapter
import com.velvera.live.entity.ScoreRanking
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.league.info.team.TeamInfoActivity

class ScoreRankingFragment : BaseFragment<ScoreRankingViewModel>() {

    override fun getContentLayout(): Int {
        return R.layout.fragment_score_ranking
    }

    /**
     * This is null when the host is not a LeagueDataActivity, and the null is passed on to the
     * request and to TeamInfoActivity.
     */
    private val leagueId by lazy {
        (activity as? LeagueDataActivity)?.id
    }

    private val rankingAdapter by lazy {
        EmptyAdapter(ScoreRankingAdapter()).also {
            it.adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // The list is read at click time, so the position indexes whatever data is
                    // current.
                    val data = it.adapter.data
                    val item = data?.getOrNull(position)
                    // Promotion bands and group headers ignore clicks.
                    if (item is ScoreRanking.Row) {
                        TeamInfoActivity.start(view.context, 1, item.teamId, leagueId)
                    }
                }
            })
        }
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<RecyclerView>(R.id.rvRanking).apply {
            adapter = rankingAdapter
        }
        viewModel.ranking.observe(this) {
            // A single shared table header is hidden whenever the list holds any group header. A
            // null list counts as zero, so the header stays visible.
            if (it?.count { it is ScoreRanking.Group } ?: 0 > 0) {
                requireView().findViewById<LinearLayout>(R.id.tableHeader).gone()
            } else {
                requireView().findViewById<LinearLayout>(R.id.tableHeader).visible()
            }
            rankingAdapter.adapter.data = it
        }
        viewModel.teams.observe(this) {
            rankingAdapter.adapter.teams = it
        }
        // The request is issued each time the content view is created.
        viewModel.getLeagueRanking(leagueId)
    }
}
