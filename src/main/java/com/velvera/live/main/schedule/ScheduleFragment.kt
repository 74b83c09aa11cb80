/*
 * Shows one tab and one pager page for each match type that the view model loads, and keeps the
 * tab strip and the pager in step in both directions. onContentViewCreated attaches the listeners,
 * observes matchTypes and starts the first load through refresh. Each non-empty result rebuilds
 * the tabs and the pages together, so tab i and page i always refer to the same match type. The
 * library and filter buttons rely on this, because they index matchTypes with the pager's current
 * item. Each tab header holds two labels, and selecting or unselecting the tab swaps which label
 * is visible.
 */
package com.velvera.live.main.schedule

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.solrenor.lib.activity.FragmentContainerActivity
import com.velvera.base.adapter.FragmentAdapter
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.util.getColor
import com.velvera.base.util.gone
import com.velvera.base.util.inflate
import com.velvera.base.util.invisible
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.main.matchschedule.ScheduleTypeNewFragment
import com.velvera.live.main.schedule.library.LeagueLibraryActivity
import kotlinx.android.synthetic.main.fragment_schedule.*

/**
 * 赛程
 */
class ScheduleFragment : RefreshFragment<ScheduleViewModel>(), TabLayout.OnTabSelectedListener,
    ViewPager.OnPageChangeListener, Filterable {

    // Holds the pages built from the latest non-empty match-type list. It is null until that first
    // result arrives, so filter and onPageSelected do nothing before then.
    private var fragmentAdapter: FragmentAdapter? = null

    override fun getContentLayout(): Int {
        return R.layout.fragment_schedule
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        tabLayout.addOnTabSelectedListener(this)
        tabLayout.getTabAt(0)?.select()
        viewPager.addOnPageChangeListener(this)

        filterButton.setOnClickListener {
            filter(it)
        }
        libraryButton.setOnClickListener {
            // Falls back to 1 when the list is not loaded or has no entry at the current page. For
            // example, with no types loaded, currentItem 0 yields null and the library opens with
            // 1.
            LeagueLibraryActivity.start(it.context, viewModel.matchTypes.value?.getOrNull(viewPager.currentItem)?.id ?: 1)
        }

        viewModel.matchTypes.observe(this, Observer {
            // A null list is treated as a network failure, and the current tabs and pages stay
            // unchanged.
            it ?: kotlin.run {
                onFail(R.string.tip_net_error)
                return@Observer
            }
            // An empty list shows the no-data state, whose action runs refresh again; the existing
            // tabs are not cleared in this case.
            if (it.isEmpty()) {
                setNoData(true, R.string.tip_request_error, R.string.try_refresh, View.OnClickListener {
                    refresh(it)
                })
            } else {
                val fragments = arrayListOf<Fragment>()
                tabLayout.removeAllTabs()
                it.forEach {
                    // Old tabs are cleared first, so each non-empty result replaces the set of
                    // tabs already shown.
                    tabLayout.addTab(newTab(it?.name))
                    fragments.add(ScheduleTypeNewFragment.newInstance(it?.id))
                }
                // A new adapter is created instead of updating the old one, so the previous list's
                // pages are replaced by fresh instances.
                fragmentAdapter = FragmentAdapter(childFragmentManager, fragments)
                viewPager.removeAllViews()
                viewPager.adapter = fragmentAdapter
            }

        })
        // Starts the first load; the result reaches the observer registered above.
        refresh(null)
    }

    override fun refresh(view: View?) {
        // Names RefreshFragment explicitly as the super target, then reloads the match types,
        // whose result arrives through the observer set up in onContentViewCreated.
        super<RefreshFragment>.refresh(view)
        viewModel.getMatchType()
    }

    // Builds a header with the same title twice: a 14sp label for the normal state and a 17sp
    // label for the selected state. The selection callbacks below toggle which label is visible.
    private fun newTab(title: String?): TabLayout.Tab {
        val headView = tabLayout.inflate(R.layout.item_scale_tab)
        headView.findViewById<TextView>(R.id.tvName).apply {
            text = title
            textSize = 14.0f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(getColor(R.color._0D0D0D))
        }
        headView.findViewById<TextView>(R.id.tvNameSelected).apply {
            text = title
            textSize = 17.0f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(getColor(R.color._0D0D0D))
        }
        return tabLayout.newTab().apply {
            customView = headView
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<TextView>(R.id.tvName)?.visible()
        tab?.customView?.findViewById<TextView>(R.id.tvNameSelected)?.invisible()
    }

    // Moving the pager fires onPageSelected, which selects this same tab again. That call reaches
    // the empty onTabReselected, so the two listeners do not keep calling each other.
    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.also {
            val index = it.position
            viewPager.currentItem = index
        }
        tab?.customView?.findViewById<TextView>(R.id.tvName)?.invisible()
        tab?.customView?.findViewById<TextView>(R.id.tvNameSelected)?.visible()
    }


    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        tabLayout.getTabAt(position)?.select()
        // Asks the page just shown to lay itself out again; this does nothing if that page has no
        // view yet.
        fragmentAdapter?.fragments?.getOrNull(position)?.view?.requestLayout()
    }

    override fun filter(view: View) {
        fragmentAdapter?.fragments?.also {
            // Forwards the filter only to the current page, and only when that page is Filterable
            // and attached; a sport's day list opens that sport's filterable live, upcoming and
            // finished lists instead.
            val fragment = it.getOrNull(this.viewPager.currentItem)
            if (fragment is Filterable) {
                if (fragment.isAdded) {
                    (fragment as? Filterable)?.filter(view)
                }
            } else if (fragment is ScheduleTypeNewFragment) {
                // Uses the current match type's name as the title, or empty text when that name is
                // unknown.
                val title = viewModel.matchTypes.value?.getOrNull(viewPager.currentItem)?.name ?: ""
                FragmentContainerActivity.showFragment(view.context, ScheduleTypeFragment.newInstance(fragment.type), title)
            }
        }
    }
}
