/*
 * Opens the league data screen for one league and hosts its four tabbed pages. The league's id,
 * type and name arrive as intent extras from start and are read lazily. onCreate sets the title,
 * inflates the layout, links the tab strip to the pager and then gives the pager an adapter chosen
 * by type.
 */
package com.velvera.live.league

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.activity.BaseTitleBarActivity
import com.solrenor.lib.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.entity.League
import com.velvera.live.league.stat.basketball.BasketballStatViewModel
import com.velvera.live.league.stat.football.FootballStatViewModel
import kotlinx.android.synthetic.main.activity_league_data.*

class LeagueDataActivity : BaseTitleBarActivity<DefaultViewModel>() {

    val id by lazy { intent.getStringExtra("id") }
    // A missing or null type extra falls back to 1, which later selects the football pages.
    val type by lazy { intent.getIntExtra("type", 1) }
    val name by lazy { intent.getStringExtra("name") }

    // Both stat view models are built lazily from the same league id, so each is created only on
    // first access.
    val footballStatViewModel by lazy { FootballStatViewModel(id) }
    val basketballStatViewModel by lazy { BasketballStatViewModel(id) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(name)
        setContentView(R.layout.activity_league_data)
        tabLayout.setupWithViewPager(viewPager)
        viewPager.adapter = LeagueDataFragmentAdapter(supportFragmentManager, type)
    }

    companion object {

        fun start(context: Context, league: League?) {
            context.startActivity(Intent(context, LeagueDataActivity::class.java).apply {
                // With a null league all three extras are null, so the screen shows a null title
                // and, through the default above, football pages.
                putExtra("id", league?.id)
                putExtra("type", league?.type)
                putExtra("name", league?.name)
            })
        }

        /**
         * Gives a ranking row its highlight colour: positions 0, 1 and 2 get the theme colour, and
         * position 3 or higher gets the other colour.
         */
        fun getColor(position: Int): Int {
            return if (position < 3) ColorUtils.getColor(R.color.theme_color) else ColorUtils.getColor(R.color._0D0D0D)
        }

    }


}
