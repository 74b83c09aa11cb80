/*
 * Shows a pull-to-refresh list of matches, using a view model taken from a parent
 * ScheduleTypeFragment. Once the content view exists, it wires the refresh gesture, registers for
 * EventBus, starts observing and loads. Each schedule emission orders the view model's allData by
 * match state and applies the current competition filter to the adapter. Filtering opens
 * MatchFilterActivity and passes the list to the view model under this fragment's hash code, and a
 * matching FilterResult event is stored and reapplied.
 */
package com.velvera.live.main.schedule.all

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ColorUtils
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Match
import com.velvera.live.entity.UserInfo
import com.velvera.live.event.FilterResult
import com.velvera.live.main.schedule.Filterable
import com.velvera.live.main.schedule.MatchListExpandableAdapter
import com.velvera.live.main.schedule.ScheduleTypeFragment
import com.velvera.live.main.schedule.filter.MatchFilterActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class ScheduleFragment : BaseStatefulFragment<ScheduleViewModel>(), Filterable {

    var result
            : FilterResult? = null

    var data : List<Match>? = null

    /**
     * Computed once, so the key passed to viewModel.filter matches the event.target checked in
     * filterResult.
     */
    val hashCode by lazy { hashCode() }

    val refreshLayout: SwipeRefreshLayout by lazy {
        findViewById(R.id.srl_refresh)
    }

    private val recyclerView
            : RecyclerView
            by lazy { findViewById<RecyclerView>(R.id.recycler_view) }

    val type: Int? by lazy {
        (parentFragment as? ScheduleTypeFragment)?.type
    }


    /**
     * With no ScheduleTypeFragment parent this is null, and every viewModel?. call below then does
     * nothing.
     */
    override fun createViewModel(): ScheduleViewModel? {
        return if (parentFragment is ScheduleTypeFragment) {
            val parent = parentFragment as ScheduleTypeFragment
            parent.todayScheduleViewModel
        } else {
            null
        }
    }

    /**
     * Passed to getSchedule on each refresh; subclasses override it to pick the schedule.
     */
    open val time
            : Long? = null

    open fun showData() = false

    override fun getContentLayout() = R.layout.layout_refreshable_recycler_view

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        //设置一个或多个颜色值
        refreshLayout.setColorSchemeColors(
            ColorUtils.getColor(R.color.colorPrimary)
        )
        refreshLayout.setOnRefreshListener { refresh()}
        recyclerView.adapter = adapter
        // The check stops a second registration if the content view is created again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        subscribe()
        refresh()
    }

    open fun subscribe() {
        viewModel?.schedule?.observe(this, Observer {
            refreshLayout.isRefreshing = false
            // The list is rebuilt from allData, not from the emitted value.
            data = filterData()
            filter()
        })

        GlobalViewModel.userInfo.observe(this, Observer<UserInfo> {
            adapter.notifyDataSetChanged()
        })
    }

    override fun refresh() {
        refreshLayout.isRefreshing = true
        viewModel?.getSchedule(this.time)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun filter(view: View) {
        data?.let {
            if (it.isNotEmpty()) {
                MatchFilterActivity.start(view.context)
                viewModel?.filter(this.hashCode, this.result, data)
            } else {
                ToastUtil.toastShortMessage("暂无筛选数据")
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun filterResult(event: FilterResult) {
        // Events meant for other fragment instances are ignored.
        if (event.target == hashCode) {
            result = event
            filter()
        }
    }

    // Orders matches as live, not started, finished, then everything else
    open fun filterData() : List<Match>?{
        // Gives null when there is no view model or allData is null; a match in none of the three
        // states keeps its original order inside others.
        return viewModel?.allData?.let {
            val living = it.filter {
                it.living()
            }
            val near = it.filter {
                it.notStarted()
            }
            val closed = it.filter {
                it.finished()
            }
            val others = it.filter {
                it !in living && it !in near && it !in closed
            }
            return living + near + closed + others
        }
    }

    fun filter() {
        // A null or empty competitions list shows every match; for example, competitions [5] keeps
        // only matches whose competitionId is 5.
        if(result?.competitions?.isNotEmpty() == true) {
            adapter.data = data?.filter {
                result?.competitions?.contains(it.competitionId) == true
            }
        } else {
            adapter.data = data
        }
    }

    /**
     * showData() is read only when the adapter is first built.
     */
    val adapter
            : MatchListExpandableAdapter
            by lazy { MatchListExpandableAdapter(showData()) }
}
