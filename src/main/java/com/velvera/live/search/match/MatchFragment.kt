/*
 * Shows match search results, filtered by a radio group into type 1 for the football button and
 * type 2 otherwise. setResult is left empty; instead the viewModel's matchResult is observed, and
 * filter rebuilds the list on every new value or radio change. refresh reruns searchMatch with the
 * viewModel's title, and clicking ivCollect toggles a match's star.
 */
package com.velvera.live.search.match

import android.view.View
import android.widget.RadioGroup
import androidx.lifecycle.Observer
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.SearchResultAdapter
import com.velvera.live.entity.SearchResult
import com.velvera.live.main.schedule.MatchListAdapter
import com.velvera.live.search.result.SearchResultFragment

class MatchFragment : SearchResultFragment() {

    override fun getContentLayout(): Int = R.layout.fragment_match_search_result

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        val rgType = requireView().findViewById<RadioGroup>(R.id.rgType)
        // Both listener arguments are ignored, because filter reads the checked button itself.
        rgType.setOnCheckedChangeListener { _, _ -> filter() }
    }

    override fun refresh() {
        viewModel?.searchMatch(viewModel?.title)
    }

    override fun observe() {
        viewModel?.searchingMatch?.observe(this, Observer {
            refreshLayout.isRefreshing = it
        })
        viewModel?.matchResult?.observe(this, Observer {
            filter()
        })
        // Rows redraw whenever user info changes.
        GlobalViewModel.userInfo.observe(this, Observer {
            matchAdapter.notifyDataSetChanged()
        })
    }

    private val matchAdapter by lazy {
        SearchResultAdapter(MatchListAdapter.Adapter())
            .apply {
                adapter.setOnItemChildClickListener { view, position ->
                    if (view.id == R.id.ivCollect) {
                        // getOrNull skips clicks on positions outside the data.
                        adapter.data?.getOrNull(position)?.let {
                            if (GlobalViewModel.isStar(it))
                                viewModel?.unStarMatch(it)
                            else viewModel?.starMatch(it)
                        }
                    }
                }
            }
    }

    override fun getAdapter() = matchAdapter

    override fun setResult(searchResult: SearchResult?) {
    }

    private fun filter() {
        // Does nothing until matchResult holds a value.
        viewModel?.matchResult?.value?.let {
            val adapter = matchAdapter.adapter
            val rgType = requireView().findViewById<RadioGroup>(R.id.rgType)
            val data =
                if (rgType.checkedRadioButtonId == R.id.rbFootball)
                    // With rbFootball checked, a list of types 1, 2, 1 keeps two items; with any
                    // other checked id it keeps only the one type-2 item.
                    it.filter { it?.type == 1 }
                else it.filter { it?.type == 2 }
            adapter.data = data
            matchAdapter.finishLoadMore(false)
        }
    }
}
