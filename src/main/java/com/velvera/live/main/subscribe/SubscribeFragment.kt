/*
 * Hosts two pages, followed anchors and followed matches, and keeps a tab strip and a ViewPager in
 * step. Choosing a tab moves the pager, and swiping the pager selects the matching tab. Each tab
 * holds the same title in two text views, at 14sp and 17sp, and selection swaps which one is
 * visible. The "index" argument chooses the starting tab. Inside HomeActivity the back button is
 * hidden; in any other activity, the container's title bar is hidden and the back button closes
 * the activity.
 */
package com.velvera.live.main.subscribe

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.solrenor.lib.activity.FragmentContainerActivity
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.getColor
import com.velvera.base.util.gone
import com.velvera.base.util.inflate
import com.velvera.base.util.invisible
import com.velvera.base.util.visible
import com.solrenor.lib.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.entity.ViewPagerFragment
import com.velvera.live.main.HomeActivity
import kotlinx.android.synthetic.main.fragment_subscribe.*
import kotlinx.android.synthetic.main.item_scale_tab.view.*

class SubscribeFragment : BaseFragment<DefaultViewModel>(), TabLayout.OnTabSelectedListener,
    ViewPager.OnPageChangeListener, ViewPagerFragment {
    // Defaults to 0 when there are no arguments. A value outside 0..1 makes getTabAt return null,
    // so no extra tab is selected at start.
    private val index: Int by lazy {
        arguments?.getInt("index") ?: 0
    }
    private val adapter: SubscribeFragmentAdapter by lazy { SubscribeFragmentAdapter(childFragmentManager) }

    override fun selectPage(index: Int) {
        super<ViewPagerFragment>.selectPage(index)
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_subscribe
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        if (activity != null) {
            if (activity is HomeActivity) {
                buttonBack.gone()
            } else {
                (activity as? FragmentContainerActivity)?.hideTitleBar()
                buttonBack.setOnClickListener {
                    activity?.finish()
                }
            }
        }
        // The listener is added before the tabs. The first tab added is selected automatically, so
        // onTabSelected already runs for it and swaps its text views.
        tabLayout.addOnTabSelectedListener(this)
        tabLayout.addTab(newTab("关注主播"))
        tabLayout.addTab(newTab("关注赛事"))
        viewPager.addOnPageChangeListener(this)
        viewPager.adapter = adapter
        // Selecting tab 0 again only reaches the empty onTabReselected. Any other index runs
        // onTabSelected, which moves the pager.
        tabLayout.getTabAt(index)?.select()
    }

    private fun newTab(title: String): TabLayout.Tab {
        val contentView = tabLayout.inflate(R.layout.item_scale_tab)
        contentView.tvName.apply {
            text = title
            textSize = 14f
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextColor(getColor(R.color._0D0D0D))
        }
        contentView.tvNameSelected.apply {
            text = title
            textSize = 17f
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextColor(getColor(R.color._0D0D0D))
        }
        val tab = tabLayout.newTab()
        tab.customView = contentView
        return tab
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    // Together with onTabSelected, this keeps exactly one of the two title views visible in each
    // tab.
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView?.tvName?.visible()
        tab?.customView?.tvNameSelected?.invisible()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab != null) {
            viewPager.currentItem = tab.position
        }
        tab?.customView?.tvName?.invisible()
        tab?.customView?.tvNameSelected?.visible()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    // Selecting the tab makes onTabSelected set currentItem to the position already shown, so the
    // two listeners do not keep calling each other.
    override fun onPageSelected(position: Int) {
        tabLayout.getTabAt(position)?.select()
        // Asks the page now shown to lay itself out again. Pages whose view has not been created
        // yet are skipped by the null checks.
        adapter.fragments.getOrNull(position)?.view?.requestLayout()
    }

    // The pager is looked up from the root view on every access, so requireView throws if this
    // runs before the view exists or after it is destroyed.
    override val viewPager: ViewPager
        get() = requireView().findViewById(R.id.viewPager)

    companion object {
        // index becomes the "index" argument that chooses the starting tab.
        fun start(context: Context, index: Int = 0) {
            FragmentContainerActivity.showFragment(
                context, SubscribeFragment::class.java,
                Bundle().apply { putInt("index", index) },
                null
            )
        }
    }
}
