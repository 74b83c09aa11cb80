package com.velvera.live.main.home

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.live.main.home.list.LiveListFragment

/**
 * Page order is fixed: the recommend page first, then five live list pages.
 */
class HomeFragmentAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
    val fragments by lazy {
        arrayListOf<BaseStatefulFragment<*>>(
            HomeRecommendFragment(),
            LiveListFragment(), LiveListFragment(),
            LiveListFragment(), LiveListFragment(), LiveListFragment()
        )
    }

    /**
     * The same fragment instance is returned for a position on every call.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount() = fragments.size

    // Pages are kept alive; nothing is destroyed
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
    }
}
