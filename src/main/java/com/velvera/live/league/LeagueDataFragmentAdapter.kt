/*
 * Supplies the pages and tab titles for the league data pager. On first use it builds four
 * fragments, the basketball set when type is 2 and the football set for any other value, including
 * null. The titles are a fixed list of four in the same order: score ranking, schedule, team
 * ranking, athlete ranking.
 */
package com.velvera.live.league

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velvera.base.util.getString
import com.velvera.live.R
import com.velvera.live.league.schedule.LeagueScheduleFragment
import com.velvera.live.league.score.football.ScoreRankingFragment
import com.velvera.live.league.stat.football.player.PlayerFragment
import com.velvera.live.league.stat.football.team.TeamFragment

class LeagueDataFragmentAdapter(manager: FragmentManager, type: Int?) : FragmentPagerAdapter(
    manager
) {

    /**
     * Each page is added in the same slot as its title in titles, so a change to the order or
     * count must also be made in titles.
     */
    private val fragments: ArrayList<Fragment> by lazy {
        ArrayList<Fragment>().apply {
            when (type) {
                2 -> {
                    add(com.velvera.live.league.score.basketball.ScoreRankingFragment())
                    add(LeagueScheduleFragment())
                    add(com.velvera.live.league.stat.basketball.team.TeamFragment())
                    add(com.velvera.live.league.stat.basketball.player.PlayerFragment())
                }
                else -> {
                    add(ScoreRankingFragment())
                    add(LeagueScheduleFragment())
                    add(TeamFragment())
                    add(PlayerFragment())
                }
            }
        }
    }

    private val titles: ArrayList<String> by lazy {
        arrayListOf(
            getString(R.string.scoreRanking),
            getString(R.string.schedule),
            getString(R.string.teamRanking),
            getString(R.string.athleteRanking)
        )
    }

    /**
     * The same instance is returned for a position each time, because the list is built only once.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * Reads by the same index as fragments, so a fifth fragment without a fifth title would make
     * this throw.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    /**
     * Because super is never called, a fragment that has been shown stays attached to the manager
     * even after it scrolls out of range.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Pages are kept alive instead of being destroyed.
    }
}
