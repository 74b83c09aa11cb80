/*
 * Runs the search screen: before a search it shows saved history, hot search terms and a
 * two-column grid of live items, each fed by its own LiveData from the view model. A word typed
 * and submitted from the keyboard, or tapped in the history or hot lists, goes through search().
 * That method fills the input, hides the keyboard, reveals the tab and pager result area, and
 * passes the word to SearchResultViewModel before recording it in history. The three loads start
 * only at the end of onCreate, after every observer is attached.
 */
package com.velvera.live.search

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.KeyboardUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.startActivity
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.common.EmptyAdapter
import com.velvera.live.main.home.LiveAdapter
import com.velvera.live.search.result.SearchResultViewModel
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseStatefulActivity<SearchViewModel>(), ViewPager.OnPageChangeListener {
    // Not private and created on first use. search() sends each accepted word to both of its query
    // methods.
    val searchResultViewModel by lazy { SearchResultViewModel() }
    private val searchHistoryAdapter by lazy {
        SearchHistoryAdapter().apply {
            // getOrNull turns an out-of-range position into null, and search() ignores null.
            setOnItemClickListener { view, position ->
                search(data?.getOrNull(position))
            }
        }
    }
    private val hotSearchAdapter by lazy {
        HotSearchAdapter().apply {
            // Hot search entries are objects, so only their title is searched.
            setOnItemClickListener { view, position ->
                search(data?.getOrNull(position)?.title)
            }
        }
    }
    private val fragmentAdapter by lazy { FragmentAdapter(supportFragmentManager) }
    private val hotLiveAdapter by lazy {
        // Wraps LiveAdapter so the observer below fills the inner adapter's data, while this
        // wrapper supplies the no_living tip.
        object : EmptyAdapter<LiveAdapter>(LiveAdapter()) {
            override fun getTip() = R.string.no_living
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        viewPager.adapter = fragmentAdapter
        tabLayout.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(this)
        rvSearchHistory.adapter = searchHistoryAdapter
        rvHotSearch.adapter = hotSearchAdapter
        rvHotLive.adapter = hotLiveAdapter
        rvHotLive.layoutManager = GridLayoutManager(this, 2)
            .apply {
                // With two spans, every other view type takes one column, so live items sit in
                // pairs.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // the load-more row takes the full row
                        return when (hotLiveAdapter.getItemViewType(position)) {
                            BaseHeaderAdapter.TYPE_MORE -> 2
                            else -> 1
                        }
                    }
                }
            }
        tvCancel.setOnClickListener { finish() }
        ivClearHistory.setOnClickListener { viewModel.clearSearchHistory() }
        // Returns true for every editor action, so the event is always consumed. A search action
        // on an empty box does nothing.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (etSearch.length() > 0) {
                    search(etSearch.text.toString())
                }
            }
            true
        }
        etSearch.requestFocus()
        viewModel.searchHistory.observe(this, Observer {
            searchHistoryAdapter.data = it
            // itemCount is 0 for both a null and an empty list, so either case hides the whole
            // history section.
            if (searchHistoryAdapter.itemCount == 0) {
                gone(searchHistory)
            } else {
                visible(searchHistory)
            }
        })
        viewModel.hotSearches.observe(this, Observer {
            hotSearchAdapter.data = it
        })
        viewModel.living.observe(this, Observer {
            hotLiveAdapter.adapter.data = it
            hotLiveAdapter.finishLoadMore(false)
        })
        viewModel.getHotSearch()
        viewModel.getLiving()
        viewModel.getSearchHistory()
    }

    // Null or empty words are dropped. For "abc", the box shows "abc" with the cursor after the
    // third character, results are requested, and "abc" is added to history.
    fun search(word: String?) {
        word?.let {
            if (it.isNotEmpty()) {
                etSearch.setText(word)
                etSearch.setSelection(etSearch.length())
                KeyboardUtils.hideSoftInput(etSearch)
                // The result tabs and pager are made visible only once a real word is searched.
                visible(tabLayout)
                visible(viewPager)
                searchResultViewModel.search(word)
                searchResultViewModel.searchMatch(word)
                viewModel.addSearchHistory(word)
            }
        }
    }

    override fun onTitleBarCreated(titleBar: View?) {
        super.onTitleBarCreated(titleBar)
        // Uses the titleBar property rather than the parameter, and hides its shadow too.
        this.titleBar?.hide()
        hideShadow()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
    }

    companion object {
        /**
         * Launches the screen from any Context through the shared startActivity helper.
         */
        fun start(context: Context) {
            context.startActivity(SearchActivity::class.java)
        }
    }
}
