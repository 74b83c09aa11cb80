/*
 * Shows news in a two-column grid with pull-to-refresh and more pages loaded when scrolled to the
 * end. PageIndex is the page to request: reaching the bottom increments it, a refresh resets it to
 * 1, and initData asks NewsListViewModel for that page. A newsList emission replaces the adapter
 * data when PageIndex is 1 and appends to it otherwise. failedPage rolls PageIndex back so the
 * same page is tried again, and showLoading/hideLoading drive the refresh spinner.
 */
package com.velvera.live.main.home.news

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.main.home.NewsListAdapter2

class NewsListActivity : BaseStatefulActivity<NewsListViewModel>(), SwipeRefreshLayout.OnRefreshListener {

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
     * Page number of the latest request, starting at 1; the newsList observer reads it to choose
     * between replacing and appending.
     */
    private var PageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_refreshable_recycler_view)

        // Qualified so the util function is used instead of Context.getColor
        refreshLayout.setColorSchemeColors(com.velvera.base.util.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(this)

        recyclerView.setPadding(0, getDimen(R.dimen.dp10), 0, 0)
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = adapter
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Adapter position of the last visible item, kept up to date by onScrolled and read
            // when scrolling stops.
            var lastVisibleItem: Int? = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Example: with 20 items and last visible position 19, 19 + 1 == 20, so when
                // scrolling stops PageIndex goes from 1 to 2 and page 2 is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem!! + 1 == adapter.itemCount) {
                    PageIndex++
                    initData()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = recyclerView.layoutManager as GridLayoutManager

                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            }
        })

        // Example: page 1 brings 20 items and page 2 brings 20 more, so the adapter ends with 40;
        // a later refresh emission for page 1 leaves only its own items.
        viewModel.newsList.observe(this, Observer {
            // Page 1 starts the list again; later pages are appended to it.
            adapter.data = ((if (PageIndex == 1) null else adapter.data).orEmpty() + it.list).toMutableList()
        })
        // A failed page is asked for again on the next scroll to the bottom.
        viewModel.failedPage.observe(this, Observer {
            // Example: page 3 fails, PageIndex drops to 2, and the next scroll to the bottom
            // raises it to 3 and requests page 3 again. A failed page 1 leaves PageIndex at 1.
            if (it > 1) PageIndex = it - 1
        })

        initData()
    }

    /**
     * With PageIndex at 1, the next emission replaces the list instead of appending to it.
     */
    override fun onRefresh() {
        PageIndex = 1
        initData()
    }

    fun initData() {
        viewModel.getNewsList(PageIndex)
    }

    /**
     * Ties the base class's loading state to the refresh spinner, so requests from scrolling also
     * show the spinner.
     */
    override fun showLoading() {
        refreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        refreshLayout.isRefreshing = false
    }
}
