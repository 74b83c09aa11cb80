package com.velvera.live.main.anchor

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velvera.base.fragment.BaseFragment
import com.velvera.live.entity.League
import com.velvera.live.main.anchor.all.AllFragment
import com.velvera.live.main.home.list.LiveListFragment

class AnchorFragmentAdapter(manager: FragmentManager, channels: List<League>) : FragmentPagerAdapter(manager) {

    /**
     * Page order is fixed: index 0 is the all-anchors page, then one live list per channel.
     */
    val fragments by lazy {
        arrayListOf<BaseFragment<*>>(AllFragment()).apply {
            channels.forEach { add(LiveListFragment.newInstance(it.id, it.type)) }
        }
    }

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    // Pages are kept alive; nothing is destroyed here.
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {}
}
