/*
 * Serves the subscribe pager from a fixed list holding one AnchorFragment and one MatchFragment,
 * created once per adapter. SubscribeFragment reads this list to reach each page's view.
 */
package com.velvera.live.main.subscribe

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velvera.live.main.subscribe.anchor.AnchorFragment
import com.velvera.live.main.subscribe.match.MatchFragment

class SubscribeFragmentAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
    val fragments: ArrayList<Fragment> by lazy { arrayListOf(AnchorFragment(), MatchFragment()) }

    override fun getItem(position: Int): Fragment {
        // The pager asks only for positions below getCount, which is the list size, so the index
        // stays within 0..1.
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Pages are kept alive, so nothing is destroyed here
    }
}
