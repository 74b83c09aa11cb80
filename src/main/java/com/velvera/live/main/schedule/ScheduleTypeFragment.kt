/*
 * Hosts a tabbed pager of schedule pages and sends the filter button to whichever page is showing.
 * The pager adapter supplies the pages, and the tab strip is bound to that adapter. The fragment
 * listens for page changes so that it can re-lay out the newly selected page. Filtering reaches
 * the current page only when that page implements Filterable.
 */
package com.velvera.live.main.schedule

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.velvera.base.fragment.RefreshFragment
import com.solrenor.lib.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.main.schedule.all.ScheduleFragment
import kotlinx.android.synthetic.main.fragment_schedule_type.*

class ScheduleTypeFragment : RefreshFragment<DefaultViewModel>(), ViewPager.OnPageChangeListener, Filterable {

    companion object {

        fun newInstance(integer: Int?): ScheduleTypeFragment {
            val fragment = ScheduleTypeFragment()
            val bundle = Bundle()
            bundle.putInt("type", integer ?: 1)
            fragment.arguments = bundle

            return fragment
        }
    }

    val type: Int by lazy {
        // Since newInstance always stores the key, the fallback 1 only matters when arguments is
        // null.
        arguments?.getInt("type") ?: 1
    }

    private val fragmentAdapter: ScheduleListFragmentAdapter by lazy {
        ScheduleListFragmentAdapter(childFragmentManager)
    }
    val todayScheduleViewModel: com.velvera.live.main.schedule.all.ScheduleViewModel by lazy {
        com.velvera.live.main.schedule.all.ScheduleViewModel(type)
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_schedule_type
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)

        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's pages.
        viewPager.adapter = fragmentAdapter
        tabLayout.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(this)
        filterButton.setOnClickListener { filter(it) }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        val scheduleFragment = fragmentAdapter.fragments.getOrNull(position) as ScheduleFragment?
        scheduleFragment?.view?.requestLayout()
    }

    override fun filter(view: View) {
        val scheduleFragments = fragmentAdapter.fragments
        // getOrNull yields null for an index outside the adapter's list, and the is check then
        // skips the call.
        val scheduleFragment = scheduleFragments.getOrNull(viewPager.currentItem)
        if (scheduleFragment is Filterable) {
            scheduleFragment.filter(view)
        }
    }

    override fun refresh() {
        // Both supertypes supply refresh, so Kotlin requires this override; it picks the
        // Filterable implementation.
        super<Filterable>.refresh()
    }
}
