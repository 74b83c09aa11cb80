package com.velvera.live.main.anchor

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velvera.base.fragment.BaseFragment
import com.velvera.live.main.anchor.all.AllFragment
import com.velvera.live.main.home.list.LiveListFragment

class AnchorFragmentAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

    /**
     * Page order is fixed: index 0 is the all-anchors page, indices 1 to 5 are live lists.
     */
    val fragments by lazy {
        arrayListOf<BaseFragment<*>>(
            AllFragment(),
            LiveListFragment(),
            LiveListFragment(),
            LiveListFragment(),
            LiveListFragment(),
            LiveListFragment()
        )
    }

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    // Pages are kept alive; nothing is destroyed here.
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {}
}
