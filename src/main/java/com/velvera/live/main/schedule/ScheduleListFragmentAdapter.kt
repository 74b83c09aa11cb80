/*
 * Supplies four fixed status pages to a pager, together with their tab titles, by position.
 * getItem, getCount and getPageTitle index two parallel lists, so both lists must keep the same
 * length and order.
 */
package com.velvera.live.main.schedule

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velvera.base.util.getString
import com.velvera.live.R
import com.velvera.live.main.schedule.finished.FinishedFragment
import com.velvera.live.main.schedule.living.LivingScheduleFragment
import com.velvera.live.main.schedule.schedule.NotFinishFragment
import com.velvera.live.main.schedule.star.StarMatchFragment

class ScheduleListFragmentAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager){

    /**
     * The order of pages must match titles: live, upcoming, finished, starred.
     */
    val fragments: ArrayList<com.velvera.live.main.schedule.all.ScheduleFragment> by lazy {
        arrayListOf(
            LivingScheduleFragment(),
            NotFinishFragment(),
            FinishedFragment(),
            StarMatchFragment()
        )
    }

    private val titles: ArrayList<String> by lazy {
        arrayListOf(
            getString(R.string.statusTabIng),
            getString(R.string.statusSchedule),
            getString(R.string.statusTabEnd),
            getString(R.string.statusTabStar)
        )
    }

    /**
     * Returns the same instance every time, because the list is built only once;
     * FragmentPagerAdapter asks for an item only when it has no fragment for that position.
     */
    override fun getItem(position: Int) = fragments[position]

    /**
     * The count follows fragments, so a page added there without a matching title would make
     * getPageTitle fail for that position.
     */
    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    // Pages are kept alive; nothing is destroyed
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

    }

}
