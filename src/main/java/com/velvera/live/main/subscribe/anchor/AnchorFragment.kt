/*
 * Hosts the subscribed-anchor screen in a two-column grid whose header and load-more rows span the
 * full width. Each refresh starts two loads at once: the global starred-anchor list and this
 * screen's live list. Each result observer stops the spinner and pushes its data into the adapter.
 * The starred list goes through update(), and the live list goes straight into the wrapped
 * LiveAdapter.
 */
package com.velvera.live.main.subscribe.anchor

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.util.getColor
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel

class AnchorFragment : RefreshFragment<AnchorViewModel>() {

    private val refreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.srl_refresh) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val adapter by lazy { AnchorAdapter() }

    override fun getContentLayout(): Int = R.layout.layout_refreshable_recycler_view

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        refreshLayout.setColorSchemeColors(getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener { refresh(null) }
        recyclerView.layoutManager = GridLayoutManager(view?.context, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // These view types take the full row width
                    return when (adapter.getItemViewType(position)) {
                        BaseHeaderAdapter.TYPE_HEADER -> 2
                        BaseHeaderAdapter.TYPE_MORE -> 2
                        else -> 1
                    }
                }
            }
        }
        recyclerView.adapter = adapter

        // Either observer clears the spinner, so it stops as soon as the first of the two loads
        // returns.
        GlobalViewModel.starAnchor.observe(this, Observer {
            refreshLayout.isRefreshing = false
            adapter.update()
            adapter.finishLoadMore(false)
        })
        viewModel.living.observe(this, Observer {
            refreshLayout.isRefreshing = false
            adapter.adapter.data = it
            adapter.finishLoadMore(false)
        })

        // Runs after both observers are registered so that the first results are delivered to
        // them.
        refresh(null)
    }

    override fun refresh(view: View?) {
        super.refresh(view)
        // Set here as well as by pull-to-refresh so that the initial load also shows the spinner.
        refreshLayout.isRefreshing = true
        GlobalViewModel.starAnchor()
        viewModel.getLiving()
    }
}
