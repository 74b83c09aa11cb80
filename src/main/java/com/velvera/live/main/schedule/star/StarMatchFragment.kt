/*
 * Loads starred matches through GlobalViewModel. refresh shows the spinner and requests the list
 * for this type. subscribe waits for a change notice carrying the same type, then stops the
 * spinner, takes GlobalViewModel.starMatch[type] as data and filters it.
 */
package com.velvera.live.main.schedule.star

import com.velvera.live.api.GlobalViewModel
import com.velvera.live.main.schedule.all.ScheduleFragment
import com.velvera.live.main.schedule.all.ScheduleViewModel
import com.velvera.live.R

class StarMatchFragment : ScheduleFragment() {
    override fun getContentLayout(): Int {
        return R.layout.layout_refreshable_recycler_view
    }

    override fun createViewModel(): ScheduleViewModel {
        return ScheduleViewModel(type ?: 1)
    }

    override fun subscribe() {
        GlobalViewModel.starMatchChanged.observe(this) {
            if (it == type) {
                refreshLayout.isRefreshing = false
                data = GlobalViewModel.starMatch[type]
                filter()
            }
        }
    }

    override fun refresh() {
        refreshLayout.isRefreshing = true
        GlobalViewModel.starMatch(type)
    }
}
