/*
 * Shows the combined search tab, with anchors and matches held in one AllAdapter inside a
 * SearchResultAdapter. The base fragment delivers the general result through setResult. Matches
 * come from a separate request made in refresh and arrive through matchResult. Subscribe and
 * collect taps change star state through the view model, and global star or user-info changes
 * re-bind every row.
 */
package com.velvera.live.search.all

import android.view.View
import androidx.lifecycle.Observer
import com.velvera.base.adapter.BaseAdapter
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.AskDialog
import com.velvera.live.common.SearchResultAdapter
import com.velvera.live.entity.Live
import com.velvera.live.entity.Match
import com.velvera.live.entity.SearchResult
import com.velvera.live.entity.UserInfo
import com.velvera.live.search.result.SearchResultFragment

class AllFragment : SearchResultFragment() {

    /**
     * Built on first access, so both child-click listeners are attached once, to the inner anchor
     * and match adapters.
     */
    private val allAdapter: SearchResultAdapter<AllAdapter> by lazy {
        SearchResultAdapter(AllAdapter()).apply {
            adapter.anchorAdapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
                override fun onItemChildClick(view: View, position: Int) {
                    if (view.id == R.id.buttonSubscribe) {

                        // getOrNull gives null for a stale position or a null list, and then the
                        // tap is ignored.
                        val anchor = adapter.anchorAdapter.data?.getOrNull(position)
                        anchor?.let {
                            // Star state is keyed by the userId's string form. An anchor that is
                            // already followed goes through a confirmation dialog instead of being
                            // unstarred directly.
                            if (GlobalViewModel.isStar("${anchor.userId}")) {
                                AskDialog.askUnsubscribeAnchor(view.context, object : AskDialog.Callback {
                                    // Left empty, so this choice keeps the subscription.
                                    override fun onPositive() {

                                    }

                                    // Only this dialog choice sends the unstar request, and
                                    // starAnchorListener receives its outcome.
                                    override fun onNegative() {
                                        viewModel?.unStarAnchor("${anchor.userId}")?.subscribe(starAnchorListener())
                                    }
                                })
                                // Leaves the handler so the star request below is not also sent
                                // for a followed anchor.
                                return
                            }

                            viewModel?.starAnchor("${anchor.userId}")?.subscribe(starAnchorListener())
                        }

                    }
                }

            })

            adapter.matchAdapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
                override fun onItemChildClick(view: View, position: Int) {
                    if (view.id == R.id.ivCollect) {
                        val match = adapter.matchAdapter.data?.getOrNull(position)
                        match?.let {
                            // Matches toggle at once, with no confirmation dialog.
                            if (GlobalViewModel.isStar(match)) {
                                viewModel?.unStarMatch(match)
                            } else {
                                viewModel?.starMatch(match)
                            }
                        }

                    }
                }

            })
        }
    }

    override fun getAdapter(): SearchResultAdapter<AllAdapter> {
        return allAdapter
    }

    override fun refresh() {
        super.refresh()
        // Runs after the base refresh, as a separate search using the view model's title, and is
        // answered through matchResult.
        viewModel?.searchMatch(viewModel?.title)
    }

    override fun observe() {
        super.observe()
        viewModel?.apply {
            matchResult?.observe(
                this@AllFragment,
                Observer<List<Match>> { matches ->
                    allAdapter.adapter.setMatch(matches)
                    allAdapter.finishLoadMore(false)
                })
        }
        // Re-binds all rows because a star change can affect any visible row.
        GlobalViewModel.starAnchor.observe(this@AllFragment, Observer<List<Live>> {
            allAdapter.notifyDataSetChanged()
        })
        GlobalViewModel.userInfo.observe(this@AllFragment, Observer<UserInfo> {
            allAdapter.notifyDataSetChanged()
        })
    }

    override fun setResult(searchResult: SearchResult?) {
        // The whole SearchResult goes to AllAdapter. Matches arrive separately through observe.
        allAdapter.adapter.searchResult = searchResult
        allAdapter.finishLoadMore(false)
    }
}
