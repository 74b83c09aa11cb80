/*
 * Shows one home tab of lives in a two-column grid with pull-to-refresh, loading them through
 * LiveListViewModel with the id and type stored in its arguments. Each load result either replaces
 * the list or shows a network error. An empty result triggers a request for recommended anchors,
 * which fill the empty view's nested list. Any change to the global starred-anchor set redraws the
 * whole list so star buttons stay current.
 */
package com.velvera.live.main.home.list

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.util.getColor
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.main.home.LiveAdapter

class LiveListFragment : RefreshFragment<LiveListViewModel>() {

    private val id by lazy {
        arguments?.getString("id")
    }

    private val type by lazy {
        arguments?.getInt("type")
    }

    private val refreshLayout: SwipeRefreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.srl_refresh) }
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val adapter by lazy {
        LiveListAdapter(viewModel)
    }

    companion object {
        /**
         * type falls back to 1 when null, while a null id is stored as null.
         */
        fun newInstance(id: String?, type: Int?): LiveListFragment {
            return LiveListFragment().apply {
                arguments = Bundle().apply {
                    putString("id", id)
                    putInt("type", type ?: 1)
                }
            }
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.layout_refreshable_recycler_view
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        refreshLayout.setColorSchemeColors(getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener { refresh(null) }

        recyclerView.adapter = adapter
        // Two spans per row, and each live takes one span, so lives sit two across.
        recyclerView.layoutManager = GridLayoutManager(activity, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // With no lives, items take the full row width
                override fun getSpanSize(position: Int): Int {
                    return if (adapter.adapter.data.isNullOrEmpty()) 2 else 1
                }
            }
        }
        recyclerView.setPadding(0, getDimen(R.dimen.dp10), 0, 0)
        viewModel.data.observe(this, Observer {
            refreshLayout.isRefreshing = false
            // The view model reports a failed load as null, so the previous list stays and only
            // the error tip is shown.
            if (it == null) {
                onFail(R.string.tip_net_error)
            } else {
                adapter.adapter.data = it
                adapter.finishLoadMore(false)
                // Recommended anchors are fetched only for an empty result, and they arrive
                // through the recommendAnchors observer below.
                if (it.isEmpty()) {
                    viewModel.getRecommendAnchor()
                }
            }
        })

        GlobalViewModel.starAnchor.observe(this, Observer {
            adapter.notifyDataSetChanged()
        })
        viewModel.recommendAnchors.observe(this, Observer {
            // A null list clears the anchors, and toMutableList gives the adapter its own copy.
            adapter.anchorAdapter.all = it?.toMutableList()
        })
        
        refresh(null)
    }

    override fun refresh(view: View?) {
        super.refresh(view)
        // Shows the spinner for both swipe and programmatic refreshes; the data observer turns it
        // off on success and on failure.
        refreshLayout.isRefreshing = true
        viewModel.getHomeRecommendLive(id, type)
    }
}
