package com.velvera.live.search

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velvera.live.search.all.AllFragment
import com.velvera.live.search.anchor.AnchorFragment
import com.velvera.live.search.live.LiveFragment
import com.velvera.live.search.match.MatchFragment

/**
 * The result tabs of a search: all, anchors, lives and matches.
 */
class FragmentAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
    /**
     * The four pages are made once, with the adapter. destroyItem removes nothing, so getItem
     * always hands out these same instances.
     */
    private val fragments = listOf<Fragment>(AllFragment(), AnchorFragment(), LiveFragment(), MatchFragment())
    /**
     * Titles pair with pages by index, so both lists must keep the same length and order.
     */
    private val titles = arrayOf("综合", "主播", "直播", "赛程")

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    /** Pages keep their views, which the result tabs hold from their first creation. */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }
}
