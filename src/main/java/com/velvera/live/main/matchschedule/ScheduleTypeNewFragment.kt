/*
 * Shows a list of matches that grows in both directions from a reference time. Downward scrolling
 * appends later pages at the bottom, and upward scrolling inserts earlier pages at the top. Both
 * scroll callbacks raise their own page counter and call getSchedule, which is the single loader.
 * The view model's allData list is the store they share. refresh swaps that list for a new one and
 * resets the counters and finish flags, and any response whose request began before the swap is
 * dropped. A calendar opened from a row posts back a ChooseDateEvent that moves the reference
 * time, and the back button restores the starting time.
 */
package com.velvera.live.main.matchschedule

import android.os.Bundle
import android.view.View

import com.solrenor.lib.utils.TimeUtil
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.net.RequestListener
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.solrenor.lib.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.calendar.CalendarActivity
import com.velvera.live.entity.Match
import com.velvera.live.event.ChooseDateEvent
import kotlinx.android.synthetic.main.fragment_schedule_type_new.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

class ScheduleTypeNewFragment : RefreshFragment<DefaultViewModel>() {

    /**
     * Read once, on first use, from the arguments. It falls back to 1 when there are no arguments,
     * which matches the default newInstance stores for a null type.
     */
    val type by lazy {
        arguments?.getInt("type") ?: 1
    }

    /**
     * isLoading blocks a second scroll-triggered load while one is in flight. The two finish flags
     * stop paging in one direction once a short page has arrived.
     */
    private var isLoading = false
    private var isUpFinish = false
    private var isDownFinish = false

    private val adapter by lazy { ScheduleTypeNewAdapter() }
    /**
     * It is lazy so that type, and with it the arguments, is only read after the fragment has
     * them.
     */
    private val scheduleViewModel by lazy { ScheduleNewViewModel(type) }

    // Pages loaded so far: none upward at first; the first load is the first page downward.
    private var upPage = 0
    private var downPage = 1
    private var limit = 20

    // Start three hours before now, in seconds
    private var time = TimeUtil.getCurrentTime() / 1000 - 3 * 60 * 60
    /**
     * A fixed copy of the initial time, in epoch seconds, which backDay restores after a calendar
     * pick has moved time. For example, at 10:00 it holds 07:00 of the same day.
     */
    private val startTime = time

    /**
     * Set only from the first load while it is still empty, and never cleared by refresh.
     * onPosition looks up this id to find the anchor row.
     */
    private var firstMatchId = ""

    companion object {

        fun newInstance(
            type: Int?
        ): ScheduleTypeNewFragment {
            val fragment = ScheduleTypeNewFragment()
            val bundle = Bundle()
            bundle.putInt("type", type ?: 1)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentLayout(): Int = R.layout.fragment_schedule_type_new

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)

        gone(imgNoData)

        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(onMoreLoadListener)

        // The initial load goes downward only, with first = true, so firstMatchId is captured from
        // it.
        getSchedule(time, 1, true)

        showHeader(false)
        showFoot(false)
        showBackDay(false)

        backDayBtn.setOnClickListener {
            backDay()
            showBackDay(false)
        }

        adapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                adapter.data?.get(position)?.apply {
                    when (view.id) {
                        R.id.imgCalendar -> {
                            val date = TimeUtil.getDate(matchTime)
                            val month = TimeUtil.getMonth(matchTime)
                            val year = TimeUtil.getYear(matchTime)
                            CalendarActivity.start(
                                view.context,
                                this@ScheduleTypeNewFragment.hashCode(),
                                "赛程日历",
                                type,
                                "all",
                                year,
                                month,
                                date
                            )
                        }
                    }
                }
            }
        })
        // It is registered here and unregistered in onDestroyView, so each created view has
        // exactly one subscription.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * The day picked in the calendar this list opened: the list reloads around that day.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setDate(event: ChooseDateEvent) {
        // The calendar was started with this fragment's hashCode, so only the instance that opened
        // it reacts, even when several are subscribed.
        if (event.from == hashCode()) {
            // This is midnight of the picked day, converted to seconds. The millisecond field is
            // left at its current value, and the division by 1000 discards it.
            time = Calendar.getInstance().apply { set(event.day.month.year, event.day.month.month, event.day.day, 0, 0, 0) }.timeInMillis / 1000
            refresh()
        }
    }

    private fun showBackDay(show: Boolean) {
        if (show) {
            visible(backDayCardView)
        } else {
            gone(backDayCardView)
        }
    }

    private fun backDay() {
        time = startTime
        refresh()
    }

    private fun refresh() {
        upPage = 0
        downPage = 1
        isDownFinish = false
        isUpFinish = false

        // Replacing the list is what invalidates requests still in flight, because their callbacks
        // compare against the old reference and return.
        scheduleViewModel.allData = ArrayList()
        adapter.data = scheduleViewModel.allData
        // Reloads around time: the time set when the fragment was created, or a day picked in the
        // calendar.
        getSchedule(time, 1)

        showHeader(false)
        showFoot(false)

    }

    private val onMoreLoadListener = object : OnLoadMoreListener() {

        override fun onUpLoadMore() {
            if (isLoading || isUpFinish) {
                stopLoadMore()
                return
            }
            // upPage starts at 0, so the first upward request asks for page 1 of the matches
            // before time.
            upPage++
            getSchedule(time, 2)
        }

        override fun onDownLoadMore() {
            if (isLoading || isDownFinish) {
                stopLoadMore()
                return
            }
            downPage++
            getSchedule(time, 1)
        }

        override fun onPosition(firstPosition: Int, lastPosition: Int) {
            adapter.data?.let {
                if (firstPosition > it.size || lastPosition > it.size) {
                    return
                }

                // Offer the back button once the first match of the initial load is out of view
                var target = 0
                // target stays 0 when firstMatchId is not in the list, and then the top row acts
                // as the anchor.
                adapter.data!!.forEachIndexed { index, match ->
                    if (match.id == firstMatchId) {
                        target = index
                    }
                }

                // The button shows unless the anchor lies strictly after the first visible row and
                // before the last one. For example, with rows 3 to 10 visible, a target of 12
                // shows it and a target of 5 hides it.
                if (firstPosition > target || lastPosition <= target) {
                    showBackDay(true)
                } else {
                    showBackDay(false)
                }

            }

        }

    }

    private fun showHeader(show: Boolean) {
        if (show) {
            visible(layoutHeader)
        } else {
            gone(layoutHeader)
        }
    }

    private fun showFoot(show: Boolean) {
        if (show) {
            visible(layoutFoot)
        } else {
            gone(layoutFoot)
        }
    }

    /**
     * dataType 1 is downward and drives the footer spinner. Any other value is upward and drives
     * the header.
     */
    private fun showDataType(dataType: Int, show: Boolean) {
        if (dataType == 1) {
            showFoot(show)
        } else {
            showHeader(show)
        }
    }

    private fun getSchedule(
        time: Long,
        dataType: Int,
        first: Boolean = false
    ) {
        isLoading = true
        val page = if (dataType == 1) downPage else upPage
        // Upward pages ask for 5 items and downward pages ask for 20.
        val pageSize = if (dataType == 1) limit else 5
        showDataType(dataType, true)
        // Captures the current list reference so that both callbacks can tell whether a refresh
        // happened in the meantime.
        val requestData = scheduleViewModel.allData
        scheduleViewModel.getNewSchedule(
            time,
            dataType,
            page,
            pageSize
        )
            .subscribe(object : RequestListener<List<Match>>() {
                override fun onFail(e: Throwable) {
                    if (requestData !== scheduleViewModel.allData) return
                    isLoading = false
                    onMoreLoadListener.stopLoadMore()
                    showDataType(dataType, false)
                }

                override fun onSuccess(result: List<Match>?) {
                    if (requestData !== scheduleViewModel.allData) return

                    // Only the initial call passes first, and the empty check keeps the anchor
                    // from the very first load.
                    if (first && firstMatchId.isEmpty() && !result.isNullOrEmpty()) {
                        firstMatchId = result[0]?.id.toString()
                    }

                    isLoading = false

                    // Any page shorter than the size asked for ends that direction.
                    if (result?.size != pageSize) {
                        if (dataType == 1) {
                            isDownFinish = true
                        } else {
                            isUpFinish = true
                        }
                    }
                    if (dataType == 1) {
                        scheduleViewModel.allData.addAll(result!!)
                    } else {
                        // The whole page is inserted at index 0, so earlier matches sit above the
                        // loaded ones and keep the page's own order.
                        scheduleViewModel.allData.addAll(0, result!!)
                    }

                    // Reassigning the data hands the grown list back to the adapter.
                    adapter.data = scheduleViewModel.allData
                    onMoreLoadListener.stopLoadMore()
                    showDataType(dataType, false)

                    // The empty-state image shows only when both directions together have produced
                    // no matches.
                    if (scheduleViewModel.allData.size == 0) {
                        visible(imgNoData)
                    } else {
                        gone(imgNoData)
                    }

                }

            })

    }


}
