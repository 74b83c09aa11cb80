/*
 * Fragment that shows a pull-to-refresh list layout and attaches a MatchListAdapter to its
 * recycler view. The views and the adapter are lazy, so each is looked up or created on first
 * access, which here happens only after the content view exists.
 */
package com.velvera.live.main.schedule

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.velvera.base.fragment.BaseFragment
import com.solrenor.lib.vm.DefaultViewModel
import com.velvera.live.R

class MatchListFragment: BaseFragment<DefaultViewModel>() {
    private val swipeRefreshLayout by lazy {
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh)
    }
    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }
    private val scheduleAdapter by lazy {
        MatchListAdapter()
    }
    override fun getContentLayout(): Int {
        return R.layout.layout_refreshable_recycler_view
    }

    override fun onContentViewCreated(contentView: View) {
        super.onContentViewCreated(contentView)
        // recyclerView is first resolved here, after super has set up the content view it is found
        // in.
        recyclerView.adapter = scheduleAdapter
    }
}
