/*
 * Shows the anchor-only search tab. setResult takes the host list from each SearchResult and gives
 * it to AnchorAdapter, which sits inside SearchResultAdapter. A subscribe tap follows an anchor
 * directly, or unfollows it after a confirmation dialog if it is already followed. Global star
 * changes re-bind all rows so that button states keep up.
 */
package com.velvera.live.search.anchor

import android.view.View
import androidx.lifecycle.Observer
import com.velvera.base.adapter.BaseAdapter
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.AskDialog
import com.velvera.live.common.SearchResultAdapter
import com.velvera.live.entity.Live
import com.velvera.live.entity.SearchResult
import com.velvera.live.search.result.SearchResultFragment

class AnchorFragment : SearchResultFragment() {

    /**
     * Lazy, so the child-click listener is attached once, on first use.
     */
    private val anchorAdapter: SearchResultAdapter<AnchorAdapter> by lazy {
        SearchResultAdapter(AnchorAdapter()).apply {
            adapter.apply {
                setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
                    override fun onItemChildClick(view: View, position: Int) {
                        if (view.id == R.id.buttonSubscribe) {
                            // This data is AnchorAdapter's list, and a stale position or a null
                            // list makes the tap do nothing.
                            val anchor = data?.getOrNull(position)
                            anchor?.let {
                                if (GlobalViewModel.isStar("${anchor.userId}")) {
                                    AskDialog.askUnsubscribeAnchor(
                                        view.context,
                                        object : AskDialog.Callback {
                                            // Empty, so this choice leaves the anchor followed;
                                            // only onNegative unstars.
                                            override fun onPositive() {

                                            }

                                            override fun onNegative() {
                                                viewModel?.unStarAnchor("${anchor.userId}")?.subscribe(starAnchorListener())
                                            }
                                        })
                                    // Leaves the click handler so a followed anchor is not starred
                                    // again below.
                                    return
                                }
                                viewModel?.starAnchor("${anchor.userId}")?.subscribe(starAnchorListener())
                            }
                        }
                    }
                })
            }
        }
    }

    override fun getAdapter(): SearchResultAdapter<AnchorAdapter> {
        return anchorAdapter
    }

    override fun setResult(searchResult: SearchResult?) {
        // A null searchResult or a null host list clears the rows, since getItemCount then reports
        // zero.
        anchorAdapter.adapter.data = searchResult?.host
        anchorAdapter.finishLoadMore(false)
    }

    override fun observe() {
        super.observe()
        // Re-binding lets each row read its star state again for the subscribe button.
        GlobalViewModel.starAnchor.observe(this@AnchorFragment, Observer<List<Live>> {
            anchorAdapter.notifyDataSetChanged()
        })
    }
}
