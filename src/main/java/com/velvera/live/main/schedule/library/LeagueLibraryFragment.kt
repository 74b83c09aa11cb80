/*
 * Shows the league library for one schedule type, taken from the fragment arguments. When the
 * content view is created it sets up a 12-span grid, attaches a LeagueLibraryAdapter built for
 * that type, and observes the view model's three lists: today's leagues, hot leagues and areas.
 * Each list is handed to the adapter's matching add method. Only after the observers are in place
 * does it start the three requests for the same type.
 */
package com.velvera.live.main.schedule.library

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.util.getDimen
import com.velvera.live.R

class LeagueLibraryFragment : BaseStatefulFragment<LeagueLibraryViewModel>() {

    override fun getContentLayout() = R.layout.layout_recycler_view

    /**
     * The value 1 is used only when there is no arguments bundle at all; a bundle without the
     * "type" key gives 0.
     */
    private val type: Int by lazy { arguments?.getInt("type") ?: 1 }
    /**
     * The adapter gets the same type that is sent to the three view-model requests below.
     */
    private val adapter: LeagueLibraryAdapter by lazy { LeagueLibraryAdapter(type) }
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // The grid has 12 spans, so a row holds three areas (type 3, span 4) or one full-width
        // section title (type 4); leagues and any other or missing type take 3 spans.
        recyclerView.layoutManager = GridLayoutManager(activity, 12).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // getOrNull lets a position outside the adapter's data fall to the default
                    // span of 3 instead of throwing.
                    return when (adapter.data.getOrNull(position)?.type) {
                        3 -> 4
                        4 -> 12
                        else -> 3
                    }
                }
            }
        }
        // Horizontal padding only, with no top or bottom padding.
        val dp5 = getDimen(R.dimen.dp5)
        recyclerView.setPadding(dp5, 0, dp5, 0)
        recyclerView.adapter = adapter
        viewModel.todayLeague.observe(this, Observer {
            adapter.addToday(it)
        })
        viewModel.hotLeague.observe(this, Observer { adapter.addHot(it) })
        viewModel.area.observe(this, Observer { adapter.addArea(it) })
        viewModel.getTodayLeague(type)
        viewModel.getLeagueList(type)
        viewModel.getAreaList(type)
    }

    companion object {
        /**
         * The type is stored under "type", which is the key the lazy type property reads back.
         */
        fun newInstance(type: Int) = LeagueLibraryFragment().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }
    }
}
