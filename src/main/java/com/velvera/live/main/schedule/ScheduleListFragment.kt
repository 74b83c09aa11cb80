/*
 * Shows one match list page for a status passed in its arguments, with a header that shows today's
 * date. newInstance stores the status in a bundle, and the lazy status property reads it back,
 * defaulting to STATUS_ALL when it is absent. The date button is shown only for the upcoming and
 * finished statuses. getDateString builds the header label relative to the current day.
 */
package com.velvera.live.main.schedule

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.Time
import com.velvera.base.util.getWeekDay
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.solrenor.lib.vm.DefaultViewModel
import com.velvera.live.R
import java.util.Calendar

class ScheduleListFragment : BaseFragment<DefaultViewModel>() {

    /**
     * Lazy, so the status is read once on first use; later changes to the arguments are not seen.
     */
    private val status: Int by lazy {
        arguments?.getInt("status") ?: STATUS_ALL
    }

    /**
     * Resolved on first access, so the first use must come after the content view exists; the view
     * found then is kept from that point on.
     */
    private val swipeRefreshLayout: SwipeRefreshLayout by lazy {
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh)
    }

    private val recyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }

    private val scheduleAdapter: MatchListAdapter by lazy {
        MatchListAdapter()
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_schedule_list
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)

        val tvDate = requireView().findViewById<TextView>(R.id.tvDate)
        tvDate.text = getDateString(Time.getCurrentTime())

        recyclerView.adapter = scheduleAdapter
        if (status == STATUS_SCHEDULE || status == STATUS_END) {
            requireView().findViewById<LinearLayout>(R.id.dateButton).visible()
        } else {
            requireView().findViewById<LinearLayout>(R.id.dateButton).gone()
        }
    }

    companion object {

        const val STATUS_ALL = 0
        const val STATUS_ING = 1
        const val STATUS_SCHEDULE = 2
        const val STATUS_END = 3
        const val STATUS_STAR = 4

        fun newInstance(status: Int): ScheduleListFragment {
            val fragment = ScheduleListFragment()
            val bundle = Bundle()
            bundle.putInt("status", status)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Within the same year, the label comes from comparing day-of-year numbers. Equal days get
         * the today prefix, one day earlier gets the yesterday prefix, and any other day gets only
         * month, day and weekday. A date in another year also shows the year. For example, nowDay
         * 45 and releaseDay 44 give the yesterday form. Because the comparison stays within one
         * year, on 1 January a date of 31 December is labelled with the year and not as yesterday.
         * A future date in the current year gets no prefix.
         */
        fun getDateString(timeMillis: Long): String {
            val now = Calendar.getInstance()
            val releaseDate = Calendar.getInstance()
            releaseDate.timeInMillis = timeMillis
            val timeString: String
            val monthDayFormat = "MM月dd日"
            val weekDay = timeMillis.getWeekDay()
            if (now.get(Calendar.YEAR) == releaseDate.get(Calendar.YEAR)) {
                val nowDay = now.get(Calendar.DAY_OF_YEAR)
                val releaseDay = releaseDate.get(Calendar.DAY_OF_YEAR)
                when {
                    nowDay == releaseDay ->
                        timeString = TimeFormatter.format(timeMillis, "今天  $monthDayFormat  $weekDay")
                    nowDay == releaseDay + 1 ->
                        timeString = TimeFormatter.format(timeMillis, "昨天  $monthDayFormat  $weekDay")
                    else ->
                        timeString = TimeFormatter.format(timeMillis, "$monthDayFormat  $weekDay")
                }
            } else {
                timeString = TimeFormatter.format(timeMillis, "yyyy年$monthDayFormat  $weekDay")
            }
            return timeString
        }
    }
}
