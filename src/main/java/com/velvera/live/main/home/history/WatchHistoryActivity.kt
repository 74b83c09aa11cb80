/*
 * Shows the watch history as a two-column grid with pull-to-refresh. Each refresh, from a swipe or
 * at creation, turns on the spinner, puts the adapter into its loading state and asks the view
 * model for data. The view model publishes either the list or null into history. The observer then
 * replaces the inner adapter's data and ends both the refresh spinner and the load-more state.
 */
package com.velvera.live.main.home.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.entity.Live
import com.velvera.live.main.home.LiveAdapter

class WatchHistoryActivity : BaseTitleBarActivity<WatchHistoryViewModel>(){

    companion object {
        /**
         * This is the only entry point shown, and it passes no extras.
         */
        fun start(context: Context){
            context.startActivity(
                Intent(context,WatchHistoryActivity::class.java))
        }
    }

    private val refreshLayout by lazy {
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh)
    }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }

    private val adapter by lazy { WatchHistoryAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_refreshable_recycler_view)
        refreshLayout.setColorSchemeColors(
            ColorUtils.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                refresh()
            }
        })
        //上边距10
        recyclerView.setPadding(0,getDimen(R.dimen.dp10),0,0)
        // Two columns; the span lookup below lets the load-more row stretch across both.
        val manager = GridLayoutManager(this,2)
        manager.spanSizeLookup = object :GridLayoutManager.SpanSizeLookup() {
            // Every other view type takes one of the two spans, so history items sit two per row.
            override fun getSpanSize(position: Int): Int {
                // the load-more row takes both columns
                return if (adapter.getItemViewType(position) == BaseHeaderAdapter.TYPE_MORE) 2
                else 1
            }
        }
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        // A failed load arrives here as null and is handed straight to the inner adapter's data,
        // and the spinners are still stopped.
        viewModel.history.observe(this, Observer {
            adapter.getAdapter().data = it
            adapter.finishLoadMore(false)
            refreshLayout.isRefreshing = false
        })
        // The first load runs at creation and shows the spinner as if the user had pulled down.
        refresh()
    }


    /**
     * Each call starts a new request, and the spinner stays on until history emits.
     */
    private fun refresh(){
        refreshLayout.isRefreshing = true
        adapter.startLoading()
        viewModel.getLiving()
    }

}
