/*
 * Shows the competitions list of the shared area view model in a four-column grid and rebinds the
 * adapter whenever that LiveData changes; it only observes, so loading the competitions is left to
 * whoever calls getAreaCompetition.
 */
package com.velvera.live.league.area.competition

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.league.area.AreaCompetitionFragment
import com.velvera.live.league.area.AreaCompetitionViewModel
import com.velvera.live.main.schedule.library.LeagueLibraryMatchAdapter

class CompetitionFragment : BaseFragment<AreaCompetitionViewModel>() {

    private val recyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            // Four columns per row; the grid and the dp5 padding are set once, when recyclerView
            // is first read in onContentViewCreated.
            layoutManager = GridLayoutManager(activity, 4)
            getDimen(R.dimen.dp5).run {
                setPadding(this, this, this, this)
            }
        }
    }

    private val adapter: LeagueLibraryMatchAdapter by lazy {
        LeagueLibraryMatchAdapter()
    }

    // Shares the parent AreaCompetitionFragment's view model
    override fun createViewModel(): AreaCompetitionViewModel? {
        return (parentFragment as? AreaCompetitionFragment)?.viewModel
    }

    override fun getContentLayout(): Int {
        return R.layout.layout_recycler_view
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        recyclerView.adapter = adapter
        // If the parent is not an AreaCompetitionFragment, viewModel is null and no observer is
        // attached, so the grid stays empty; the observer follows this fragment's lifecycle.
        viewModel?.competitions?.observe(this, Observer { list ->
            adapter.data = list
        })
    }
}
