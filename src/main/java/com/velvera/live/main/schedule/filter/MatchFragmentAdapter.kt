/*
 * Builds one pager page per competition group in the request, in the request's order, so page
 * position, tab title and group line up. A group with one fixed name gets a
 * Level1CompetitionFragment and every other group gets a MatchFragment. Both receive the group's
 * index, not its position.
 */
package com.velvera.live.main.schedule.filter

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.velvera.live.event.FilterRequest
import com.velvera.live.main.schedule.filter.level1.Level1CompetitionFragment

class MatchFragmentAdapter(manager: FragmentManager, private val request: FilterRequest) :
    FragmentPagerAdapter(manager) {

    /**
     * Built once on first access and reused, so getItem always returns the same instance for a
     * position.
     */
    val fragments: ArrayList<Fragment> by lazy {
        var fragments = ArrayList<Fragment>()
        request.competitions.forEach {
            if (it.name == "一级赛事") {
                fragments.add(Level1CompetitionFragment.newInstance(it.index))
            } else {
                fragments.add(MatchFragment.newInstance(it.index))
            }
        }
        fragments
    }

    override fun getItem(position: Int): Fragment {
        return fragments.get(position)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // The title comes from the same list position as the page, and it is null past the end.
        return request.competitions.getOrNull(position)?.name
    }

    // Pages are never destroyed; they stay cached in fragments
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

    }

}
