/*
 * Shows the wallet bill list with pull-to-refresh. Opening the screen or swiping starts the same
 * refresh: the spinner is shown and BillViewModel is asked for bills. The billLiveData observer
 * then stops the spinner and gives the result to the BillAdapter inside EmptyAdapter. That
 * observed result is the only thing that sets the list data.
 */
package com.velvera.live.main.mine.wallet.bill

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.live.R
import com.velvera.live.common.EmptyAdapter

/**
 * 账单
 */
class BillActivity : BaseTitleBarActivity<BillViewModel>() {

    private val refreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.srl_refresh) }

    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }

    /**
     * BillAdapter is reached through adapter.adapter to set its data.
     */
    private val adapter by lazy { EmptyAdapter(BillAdapter()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_refreshable_recycler_view)
        refreshLayout.setColorSchemeColors(ColorUtils.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener { refresh() }
        recyclerView.adapter = adapter

        // Every emission ends the spinner, on success or failure. A null value clears the list,
        // because BillAdapter then reports zero items.
        viewModel.billLiveData.observe(this, Observer {
            refreshLayout.isRefreshing = false
            adapter.adapter.data = it
            adapter.finishLoadMore(false)
        })
        // Starts the first load, with its spinner, as soon as the screen is created.
        refresh()
    }

    private fun refresh() {
        refreshLayout.isRefreshing = true
        viewModel.getBill()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BillActivity::class.java))
        }
    }
}
