/*
 * Shows the countries of the chosen area in a four-column grid from the shared view model's
 * countries LiveData, and opens CompetitionActivity for a tapped country. The area type and areaId
 * passed on come from the parent AreaCompetitionFragment and are read once, when first needed. The
 * fragment never requests countries itself; it only reflects what getAreaCountry posts.
 */
package com.velvera.live.league.area.country

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.league.area.AreaCompetitionFragment
import com.velvera.live.league.area.AreaCompetitionViewModel
import com.velvera.live.league.area.country.competition.CompetitionActivity

class CountryFragment : BaseFragment<AreaCompetitionViewModel>() {

    private val recyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = GridLayoutManager(activity, 4)
            // Horizontal padding only, dp12 on the left and right.
            getDimen(R.dimen.dp12).run {
                setPadding(this, 0, this, 0)
            }
        }
    }

    /**
     * Null when the parent is not an AreaCompetitionFragment, and then null is what the click
     * passes on.
     */
    internal val type by lazy {
        (parentFragment as? AreaCompetitionFragment)?.type
    }

    /**
     * Cached like type, so later changes to the parent's areaId are not seen here.
     */
    internal val areaId by lazy {
        (parentFragment as? AreaCompetitionFragment)?.areaId
    }

    private val adapter: CountryAdapter by lazy {
        CountryAdapter().apply {
            // The tapped country is read from the adapter's data at click time; if the position is
            // past the list, getOrNull yields null and nothing starts.
            setOnItemClickListener(BaseAdapter.OnItemClickListener { view, position ->
                data?.getOrNull(position)?.run {
                    CompetitionActivity.start(view.context, type, areaId, id, nameZh)
                }
            })
        }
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
        viewModel?.countries?.observe(this, Observer {
            adapter.data = it
        })
    }
}
