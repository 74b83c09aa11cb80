/*
 * Serves two LeagueLibraryFragment pages from a list that is built once, lazily, and then reused
 * for every getItem call. The page count follows the size of that list.
 */
package com.velvera.live.main.schedule.library

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class LeagueLibraryFragmentAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {


    /**
     * Position 0 holds type 1 and position 1 holds type 2.
     */
    val fragments: ArrayList<LeagueLibraryFragment> by lazy {
        arrayListOf(
            LeagueLibraryFragment.newInstance(
                1
            ), LeagueLibraryFragment.newInstance(
                2
            )
        )
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    // Pages are never destroyed, so their state is kept.
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }
}
