package com.velvera.live.main.home

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.velvera.base.fragment.BaseFragment
import com.velvera.live.entity.League
import com.velvera.live.main.home.list.LiveListFragment
import com.velvera.live.main.home.news.NewsListFragment

/**
 * Page order is fixed: the recommend page, the ball circle, news, the anchor tab and the H5 home
 * page, then one live list page per channel.
 */
class HomeFragmentAdapter(manager: FragmentManager, channels: List<League>) : FragmentPagerAdapter(manager) {
    val fragments by lazy {
        arrayListOf<BaseFragment<*>>(
            HomeRecommendFragment(), BallCircleFragment(), NewsListFragment(),
            HomeFragment.newInstance(true), HomeWebFragment()
        ).apply { channels.forEach { add(LiveListFragment.newInstance(it.id, it.type)) } }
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
