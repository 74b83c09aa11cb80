/*
 * Shows the schedule for one chosen day, starting with today, and lists only matches that have not
 * yet started. The date button opens a calendar screen tagged with this fragment's hashCode. The
 * calendar answers with a ChooseDateEvent on EventBus. setDate accepts the event only when its
 * from field equals that tag, then stores the date and refreshes. The time getter turns the stored
 * date into epoch seconds at local midnight and also updates the date label.
 */
package com.velvera.live.main.schedule.schedule

import android.view.View
import com.velvera.base.util.Time
import com.velvera.live.R
import com.velvera.live.calendar.CalendarActivity
import com.velvera.live.entity.Match
import com.velvera.live.event.ChooseDateEvent
import com.velvera.live.main.schedule.ScheduleListFragment
import com.velvera.live.main.schedule.all.ScheduleFragment
import com.velvera.live.main.schedule.all.ScheduleViewModel
import kotlinx.android.synthetic.main.fragment_schedule_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

open class NotFinishFragment : ScheduleFragment() {

    /**
     * The month follows Calendar.MONTH numbering, where January is 0, because the time getter
     * passes it straight back into Calendar.MONTH.
     */
    var year: Int
    var month: Int
    var day: Int

    init {
        val now = Calendar.getInstance().apply {
            timeInMillis = Time.getCurrentTime()
        }
        year = now.get(Calendar.YEAR)
        month = now.get(Calendar.MONTH)
        day = now.get(Calendar.DAY_OF_MONTH)
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_schedule_list
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        dateButton.setOnClickListener { v ->
            CalendarActivity.start(
                v.context,
                hashCode,
                "赛程日历",
                type,
                "right",
                year,
                month,
                day
            )
        }
        // EventBus throws if an already registered subscriber registers again, so any earlier
        // registration is removed first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setDate(event: ChooseDateEvent) {
        if (event.from == hashCode) {
            result = null
            year = event.day.month.year
            month = event.day.month.month
            day = event.day.day
            refresh()
        }
    }

    override fun createViewModel(): ScheduleViewModel {
        return ScheduleViewModel(type ?: 1)
    }

    /**
     * MILLISECOND keeps its current value, but dividing by 1000 drops it, so the result is whole
     * seconds at local midnight of the chosen day.
     */
    override val time: Long? get() {
        val time = Calendar.getInstance()
        time.set(Calendar.YEAR, year)
        time.set(Calendar.MONTH, month)
        time.set(Calendar.DAY_OF_MONTH, day)
        time.set(Calendar.HOUR_OF_DAY, 0)
        time.set(Calendar.MINUTE, 0)
        time.set(Calendar.SECOND, 0)
        tvDate.setText(ScheduleListFragment.getDateString(time.timeInMillis))
        return time.timeInMillis / 1000
    }

    override fun filterData(): List<Match>? {
        val data = viewModel?.schedule?.value ?: return null
        // matchTime is compared in seconds, so the current millisecond time is divided by 1000. A
        // null match or null time counts as 0 and is dropped.
        return data.filter { (it?.matchTime ?: 0L) > Time.getCurrentTime() / 1000 }
    }
}
