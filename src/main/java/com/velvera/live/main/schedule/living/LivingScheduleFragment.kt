/*
 * Keeps only matches whose living() is true from the loaded schedule, or returns null before any
 * schedule has arrived.
 */
package com.velvera.live.main.schedule.living

import com.velvera.live.entity.Match
import com.velvera.live.main.schedule.all.ScheduleFragment

class LivingScheduleFragment : ScheduleFragment() {
    override fun filterData(): List<Match>? {
        val data = viewModel?.schedule?.value ?: return null
        return data.filter { it?.living() == true }
    }
}
