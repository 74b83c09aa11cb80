/*
 * The same paged, pull-to-refresh news list as NewsListActivity, hosted in a fragment and keeping
 * its own running copy in newsList. Each newsList emission appends that page to the copy and hands
 * the copy to the adapter. onRefresh clears the copy and resets PageIndex to 1. The spinner is
 * stopped directly in the observers, and showLoading/hideLoading are left empty.
 */
package com.velvera.live.main.home.news

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.util.getColor
import com.velvera.live.R
import com.velvera.live.entity.News2
import com.velvera.live.main.home.NewsListAdapter2

class NewsListFragment : BaseStatefulFragment<NewsListViewModel>(), SwipeRefreshLayout.OnRefreshListener {

    private val refreshLayout: SwipeRefreshLayout by lazy {
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh)
    }

    private val recyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }

    private val adapter: NewsListAdapter2 by lazy {
        NewsListAdapter2()
    }

    /**
     * Every item loaded since the last refresh. It is assigned to adapter.data after each page and
     * emptied only by onRefresh.
     */
    private var newsList = ArrayList<News2.ListBean>()

    override fun getContentLayout(): Int {
        return R.layout.layout_refreshable_recycler_view
    }

    private var PageIndex = 1

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)

        refreshLayout.setColorSchemeColors(getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setBackgroundColor(ColorUtils.getColor(R.color.backgroundColor))

        recyclerView.adapter = adapter
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            var lastVisibleItem: Int? = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Example: with 10 items and last visible position 9, 9 + 1 == 10, so when
                // scrolling stops the next page is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem!! + 1 == adapter.itemCount) {
                    PageIndex++
                    initData()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The cast needs the layout to give the RecyclerView a LinearLayoutManager or a
                // subclass of it; any other layout manager throws ClassCastException here.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager

                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            }
        })

        viewModel.newsList.observe(this, Observer {
            // Example: after a refresh, page 1 adds 10 items and page 2 adds 10 more, leaving 20
            // in the list.
            newsList.addAll(it.list)
            adapter.data = newsList

            refreshLayout.isRefreshing = false
        })
        // A failed page is asked for again on the next scroll to the bottom.
        viewModel.failedPage.observe(this, Observer {
            // Example: page 3 fails, so PageIndex becomes 2 and the next bottom scroll requests 3
            // again. The spinner is stopped on failure too.
            if (it > 1) PageIndex = it - 1
            refreshLayout.isRefreshing = false
        })

        initData()
    }

    override fun onRefresh() {
        // Cleared before page 1 is requested, so the fresh page is not appended after the old
        // items.
        newsList.clear()

        PageIndex = 1
        initData()
    }

    fun initData() {
        viewModel.getNewsList(PageIndex)
    }

    /**
     * Left empty; the observers above stop the spinner instead.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }
}
