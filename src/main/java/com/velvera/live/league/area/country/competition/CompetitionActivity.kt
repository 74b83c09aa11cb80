/*
 * Shows a four-column grid of competitions for one area or country, with the country name as the
 * screen title. Callers open it through the companion's start, which packs the type, ids and
 * country name into intent extras that the lazy fields read back. In onCreate the layout is
 * inflated, the adapter is attached, the view model's competitions list is observed, and only then
 * is the load requested, so any result lands in the adapter.
 */
package com.velvera.live.league.area.country.competition

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.activity.BaseRefreshActivity
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.league.area.AreaCompetitionViewModel
import com.velvera.live.main.schedule.library.LeagueLibraryMatchAdapter

class CompetitionActivity : BaseRefreshActivity<AreaCompetitionViewModel>() {

    /**
     * Falls back to 1 when the starting intent carries no type extra.
     */
    private val type by lazy { intent.getIntExtra("type", 1) }

    private val areaId by lazy { intent.getStringExtra("areaId") }

    private val countryId by lazy { intent.getStringExtra("countryId") }

    private val country by lazy { intent.getStringExtra("country") }

    companion object {
        fun start(context: Context?, type: Int?, areaId: String?, countryId: String?, country: String?) {
            context?.let {
                it.startActivity(Intent(it, CompetitionActivity::class.java).apply {
                    putExtra("type", type)
                    putExtra("areaId", areaId)
                    putExtra("countryId", countryId)
                    putExtra("country", country)
                })
            }
        }
    }

    /**
     * First read in onCreate after setContentView; any earlier access would find no recycler_view
     * and fail.
     */
    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = GridLayoutManager(this@CompetitionActivity, 4)
            val dimen5 = getDimen(R.dimen.dp5)
            setPadding(dimen5, dimen5, dimen5, dimen5)
        }
    }

    private val adapter by lazy { LeagueLibraryMatchAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_recycler_view)

        title = country
        recyclerView.adapter = adapter

        // Each emitted list replaces the adapter's data as a whole; with a null view model nothing
        // is observed or loaded.
        viewModel?.competitions?.observe(this, Observer {
            adapter.data = it
        })

        // Only type and the two ids drive the query; country is used just for the title.
        viewModel?.getAreaCompetition(type, areaId, countryId)
    }
}
