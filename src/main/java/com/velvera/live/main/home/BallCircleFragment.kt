/*
 * Shows a paged feed of ball circle posts with banner and hot sections above it, loading pages
 * through BallCircleViewModel and merging them into one local list. onContentViewCreated binds the
 * adapter, observes ballCircleList and installs the click and scroll listeners. getBallList
 * requests the current pageNum, and it runs on resume, on pull-to-refresh, on a login event and
 * when the list end is reached. Each emitted page is appended to ballList, skipping ids already
 * held, and hasMore decides whether the scroll listener may ask for the next page. Likes are
 * changed on the item before the request and are shown in the row once the request succeeds.
 */
package com.velvera.live.main.home

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.solrenor.lib.utils.ScreenUtil
import com.solrenor.lib.utils.ToastUtil
import com.google.gson.internal.LinkedTreeMap
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.net.RequestListener
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.BallCircle
import com.velvera.live.entity.User
import com.velvera.live.event.LoginFreeLanEvent
import com.velvera.live.main.home.ballcircle.BallCircleDetail
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BallCircleFragment : BaseStatefulFragment<BallCircleViewModel>(),
    SwipeRefreshLayout.OnRefreshListener {


    private val refreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.refreshLayout) }
    private val tvBallCircle by lazy { findViewById<RecyclerView>(R.id.tvBallCircle) }

    internal val ballCircleAdapter by lazy { BallCircleAdapter() }
    private var pageNum = 1
    private var pageLimit = 20
    /**
     * Holds every page received since the last refresh; the adapter's data is set to this same
     * list after each page is added.
     */
    private val ballList = arrayListOf<BallCircle>()
    private var hasMore = true
    override fun getContentLayout(): Int {
        return R.layout.fragment_home_ball_circle
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        refreshLayout.setOnRefreshListener(this)
        tvBallCircle.adapter = ballCircleAdapter
        refreshLayout.isRefreshing = false
        // Splits the screen width into three image columns after removing two dp12 side margins
        // and four dp8 gaps; for example, a 1080px screen with dp12 = 36px and dp8 = 24px gives
        // (1080 - 72 - 96) / 3 = 304px per cell.
        val cellWidth =
            (ScreenUtil.getScreenWidth(context) - 2 * getDimen(R.dimen.dp12) - 4 * getDimen(R.dimen.dp8)) / 3
        ballCircleAdapter.adapter.imgWidth = cellWidth
        viewModel.ballCircleList.observe(this, Observer {
            refreshLayout.isRefreshing = false
            val list = it?.list
            // With pageLimit 20, a page of exactly 20 items keeps hasMore true; a page of 7 items,
            // an empty page, a null list or a null response (the failure case) sets it false and
            // stops further loading.
            hasMore = !(it == null || it.list == null || (list != null && list.size != pageLimit))
            if (it?.list != null) {
                // Compares each incoming id against every stored item, so items that arrive again
                // are skipped, such as when onResume reloads the current page.
                it!!.list!!.forEach { child ->
                    var isExist = false
                    ballList.forEach { inner ->
                        if (child.id == inner.id) {
                            isExist = true
                        }
                    }
                    if (!isExist) {
                        ballList.add(child)
                    }
                }
                ballCircleAdapter.adapter.data = ballList
            }
            // Banner and hot sections receive the response's lists on every emission, and receive
            // null when the request failed.
            ballCircleAdapter.setBannerData(it?.banner_list)
            ballCircleAdapter.setHotData(it?.hot_list)
        })
        ballCircleAdapter.adapter.setOnItemChildClickListener(object :
            BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                val data = ballCircleAdapter.adapter.data
                // The position indexes the inner adapter's data, which is ballList once the first
                // page has arrived.
                data?.get(position)?.let {
                    when (view.id) {
                        R.id.imgLike -> {
                            ballNewsZan(it, position)
                        }
                        R.id.tvShare -> {
                        }
                    }
                }
            }
        })
        ballCircleAdapter.adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val data = ballCircleAdapter.adapter.data
                data?.get(position)?.let { BallCircleDetail.start(view.context, it.id) }
            }
        })
        tvBallCircle.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Keeps the last visible position from the latest scroll, so that the idle-state check
            // can tell whether the bottom of the list is showing.
            var lastVisibleItem: Int? = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Throws ClassCastException if the RecyclerView's layout manager is not a
                // LinearLayoutManager.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Requests the next page only when scrolling stops with the last item visible; for
                // example, with itemCount 22 it fires when lastVisibleItem is 21.
                if (hasMore && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem!! + 1 == ballCircleAdapter.itemCount
                ) {
                    //需要上拉加载
                    pageNum++
                    getBallList()
                }
            }
        })
        // Registered once the view is built and unregistered in onDestroy; a second view creation
        // in the same fragment keeps the existing registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (User.isLogin()) {
            // Reloads the current pageNum each time the fragment resumes for a logged-in user;
            // duplicates are dropped by the id check in the observer.
            getBallList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun getBallList() {
        viewModel.getBallList(pageNum, pageLimit)
    }

    private fun ballNewsZan(ballCircle: BallCircle, position: Int) {
        if (!GlobalViewModel.checkLogin()) {
            return
        }
        // Toggles is_zan between 0 and 1 and moves likes by one on the item before sending, so the
        // request carries the new state.
        if (ballCircle.is_zan == 0) {
            ballCircle.likes++
            ballCircle.is_zan = 1
        } else {
            ballCircle.likes--
            ballCircle.is_zan = 0
        }
        viewModel.ballNewsZan(ballCircle.id, 1, ballCircle.is_zan).subscribe(object : RequestListener<Any>(viewModel) {
            override fun onSuccess(result: Any?) {
                // Reads the result as a Gson map and shows its msg entry as a toast only when that
                // entry is non-empty.
                val obj = result as LinkedTreeMap<String, String>
                val message = obj.get("msg")
                if (message != null && message.isNotEmpty()) {
                    ToastUtil.toastShortMessage(message)
                }
                // Pushes the already changed likes and is_zan into the row at the clicked
                // position.
                ballCircleAdapter.adapter.updateBall(position, ballCircle.likes, ballCircle.is_zan)
            }

            override fun onFail(e: Throwable?) {

            }

        })
    }

    /**
     * Runs on the main thread after the registration made in onContentViewCreated, and reloads the
     * current page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLoginFree(event: LoginFreeLanEvent) {
        getBallList()
    }

    override fun hideLoading() {
        refreshLayout.isRefreshing = false
    }

    override fun showLoading() {

    }

    /**
     * Clears the list and resets paging so that the next emission rebuilds the feed from page 1;
     * hasMore is reset so scrolling can load more again.
     */
    override fun onRefresh() {
        ballList.clear()
        pageNum = 1
        hasMore = true
        getBallList()
    }
}
