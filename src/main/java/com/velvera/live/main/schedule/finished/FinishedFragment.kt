/*
 * Reuses the not-finished schedule screen for finished matches, adding a date button that opens a
 * results calendar for the current date fields.
 */
package com.velvera.live.main.schedule.finished

import android.view.View
import android.widget.LinearLayout
import com.velvera.live.R
import com.velvera.live.calendar.CalendarActivity
import com.velvera.live.entity.Match
import com.velvera.live.main.schedule.schedule.NotFinishFragment

class FinishedFragment : NotFinishFragment() {

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<LinearLayout>(R.id.dateButton).setOnClickListener {
            CalendarActivity.start(
                it.context, hashCode(), "赛果日历", type, "left", year, month, day
            )
        }
    }

    /**
     * Drops null and unfinished matches and sorts newest first; matches with a null matchTime sort
     * last, and the result is null when there is no view model or schedule value.
     */
    override fun filterData(): List<Match>? {
        return viewModel?.schedule?.value?.filter {
            it?.finished() == true
        }?.sortedByDescending {
            it?.matchTime
        }
    }
}
