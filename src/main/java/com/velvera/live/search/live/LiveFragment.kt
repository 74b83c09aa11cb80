/*
 * Shows the live-stream entries of a search result in a two-column grid. SearchResultAdapter wraps
 * a LiveAdapter; onContentViewCreated installs the grid and a top padding, and setResult hands
 * each incoming SearchResult's live list to the inner adapter, then calls finishLoadMore(false).
 */
package com.velvera.live.search.live

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.common.SearchResultAdapter
import com.velvera.live.entity.SearchResult
import com.velvera.live.main.home.LiveAdapter
import com.velvera.live.search.result.SearchResultFragment

class LiveFragment : SearchResultFragment() {
    /**
     * Lazy so that the span lookup, getAdapter and setResult all use this one instance.
     */
    private val liveAdapter by lazy { SearchResultAdapter(LiveAdapter()) }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        val manager = GridLayoutManager(activity, 2)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The load-more row spans both columns
                if (liveAdapter.getItemViewType(position) != BaseHeaderAdapter.TYPE_MORE)
                    return 1
                return 2
            }
        }
        recyclerView.layoutManager = manager
        recyclerView.setPadding(0, getDimen(R.dimen.dp15), 0, 0)
    }

    override fun getAdapter(): SearchResultAdapter<LiveAdapter> = liveAdapter

    override fun setResult(searchResult: SearchResult?) {
        // A null result or a null live list leaves the data null.
        liveAdapter.adapter.data = searchResult?.live
        liveAdapter.finishLoadMore(false)
    }
}
