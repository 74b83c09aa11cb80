/*
 * Shows a month grid of days with per-day match counts, lists the matches of the picked day, and
 * reports the chosen date back over the event bus. Intent extras set the starting date, the match
 * type and the direction filter. setMonth pushes a Month into CalendarAdapter and asks
 * CalendarViewModel for that month's counts. Whenever the adapter's day changes it calls
 * onDayChanged, which requests that day's schedule. LiveData observers feed the counts into the
 * adapter and the filtered schedule into MatchAdapter, and the title bar's confirm menu posts
 * ChooseDateEvent with the caller's from value.
 */
package com.velvera.live.calendar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.live.R
import com.velvera.live.entity.Match
import com.velvera.live.entity.Month
import com.velvera.live.event.ChooseDateEvent
import java.io.Serializable
import java.util.Calendar
import org.greenrobot.eventbus.EventBus

class CalendarActivity : BaseStatefulActivity<CalendarViewModel>(),
    CalendarAdapter.OnDayChangedListener {
    private val extraTitle: String? by lazy {
        intent.getStringExtra("title")
    }
    private val from: Int by lazy {
        intent.getIntExtra("from", 0)
    }
    /**
     * start may store a null Serializable under "type"; getIntExtra then returns the default 1.
     */
    private val type: Int by lazy {
        intent.getIntExtra("type", 1)
    }
    private val direction: String? by lazy {
        intent.getStringExtra("direction")
    }
    /**
     * year, month and day fall back to today's values captured in init. month is zero-based like
     * Calendar.MONTH, so the screen adds 1 wherever it shows or sends it.
     */
    private val year: Int by lazy {
        intent.getIntExtra("year", currentYear)
    }
    private val month: Int by lazy {
        intent.getIntExtra("month", currentMonth)
    }
    private val day: Int by lazy {
        intent.getIntExtra("day", currentDay)
    }
    private val calendarAdapter: CalendarAdapter by lazy {
        CalendarAdapter(day).apply {
            onDayChangedListener = this@CalendarActivity
        }
    }
    private val matchAdapter: MatchAdapter by lazy {
        MatchAdapter()
    }
    private var currentYear: Int
    private var currentMonth: Int
    private var currentDay: Int

    /**
     * Runs at construction, before any of the lazy extras above are read, so their fallbacks are
     * already set.
     */
    init {
        val calendar = Calendar.getInstance()
        currentYear = calendar[Calendar.YEAR]
        currentMonth = calendar[Calendar.MONTH]
        currentDay = calendar[Calendar.DATE]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)
        setTitle(extraTitle)
        val rvCalendar = findViewById<RecyclerView>(R.id.rvCalendar)
        rvCalendar.adapter = calendarAdapter
        val rvMatch = findViewById<RecyclerView>(R.id.rvMatch)
        rvMatch.adapter = matchAdapter
        val buttonLastMonth = findViewById<ImageView>(R.id.buttonLastMonth)
        // Before the first setMonth the adapter's month is null, and setMonth ignores the null
        // result.
        buttonLastMonth.setOnClickListener { setMonth(calendarAdapter.month?.last()) }
        val buttonNextMonth = findViewById<ImageView>(R.id.buttonNextMonth)
        buttonNextMonth.setOnClickListener { setMonth(calendarAdapter.month?.next()) }
        viewModel.dayMatchCount.observe(this) { dayMatchCount: SparseIntArray? ->
            calendarAdapter.dayMatchCount =
                dayMatchCount
        }
        viewModel.schedule.observe(
            this,
            { list: List<Match>? ->
                // "right" keeps unfinished matches, "all" keeps every match, otherwise finished ones
                matchAdapter.data = list?.filter {
                    // Under "all", null entries are kept as well; in the other two branches they
                    // are dropped because the null check yields false.
                    if (direction == "right") it?.notFinished() == true
                    else direction == "all" || it?.finished() == true
                }
            })
        // This first setMonth also triggers the first schedule load, through the adapter's day
        // setter.
        setMonth(Month(year, month, direction))
    }

    override fun onTitleBarCreated(titleBar: View) {
        super.onTitleBarCreated(titleBar)
        // When no month is set, selectedDay is null, so the screen closes without posting an
        // event.
        this.titleBar.addTextMenu("确定", R.drawable.shape_rec_gradient_15a5b6_3af23a_10dp, 13) {
            val day = calendarAdapter.selectedDay
            if (day != null) {
                EventBus.getDefault().post(ChooseDateEvent(from, day))
            }
            finish()
        }
    }

    private fun setMonth(month: Month?) {
        if (month == null) {
            return
        }
        // The adapter's month setter clears the old counts and reassigns its day. The day setter
        // fires onDayChanged, so changing the month also reloads the schedule for the day the
        // adapter keeps.
        calendarAdapter.month = month
        val tvMonth = findViewById<TextView>(R.id.tvMonth)
        // The zero-based month gets 1 added: index 0 is shown as "1月" and sent to the view model
        // as 1.
        tvMonth.text = month.year.toString() + "年" + (month.month + 1) + "月"
        // The "1" filter (every match, not only finished ones) is sent for directions "right" and
        // "all"; "left" sends null.
        viewModel.getMountMatchCount(
            type,
            month.year,
            month.month + 1,
            if (direction == "right" || direction == "all") "1" else null
        )
    }

    /**
     * Builds local midnight of the chosen day and sends it in epoch seconds. MILLISECOND is never
     * reset, but the integer division by 1000 drops it. month.month is zero-based, as
     * Calendar.MONTH expects.
     */
    override fun onDayChanged(month: Month?, day: Int?) {
        if (month != null && day != null) {
            val calendar = Calendar.getInstance()
            calendar[Calendar.YEAR] = month.year
            calendar[Calendar.MONTH] = month.month
            calendar[Calendar.DAY_OF_MONTH] = day
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            viewModel.getSchedule(
                type,
                calendar.timeInMillis / 1000
            )
        }
    }


    companion object {
        fun start(
            context: Context,
            from: Int,
            title: String,
            type: Int?,
            direction: String,
            year: Int,
            month: Int,
            day: Int
        ) {
            val intent = Intent(context, CalendarActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("from", from)
            // The cast lets a null type be passed, since putExtra(String, Int) cannot take null.
            // The reader then falls back to 1.
            intent.putExtra("type", type as Serializable?)
            intent.putExtra("direction", direction)
            intent.putExtra("year", year)
            intent.putExtra("month", month)
            intent.putExtra("day", day)
            context.startActivity(intent)
        }
    }
}
