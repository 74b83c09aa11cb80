/*
 * Base fragment for search result tabs that shows a pull-to-refresh list driven by the search view
 * model held by the hosting SearchActivity. Once the content view exists, it attaches the subclass
 * adapter, wires pull-to-refresh to rerun the last query, and starts observing. The searching flag
 * drives the refresh spinner, and each new result is handed to the subclass through setResult.
 */
package com.velvera.live.search.result

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.net.RequestListener
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.SearchResult
import com.velvera.live.search.SearchActivity

abstract class SearchResultFragment : BaseStatefulFragment<SearchResultViewModel>() {

    /**
     * Lazy so the view lookup happens only on first use, which is after the content view has been
     * created.
     */
    protected val refreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.srl_refresh) }

    protected val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }

    // Shares the view model owned by the hosting SearchActivity
    override fun createViewModel(): SearchResultViewModel? {
        // If the host is not a SearchActivity this yields null, and the null-safe calls below then
        // neither refresh nor observe anything.
        return (activity as? SearchActivity)?.searchResultViewModel
    }

    override fun getContentLayout() = R.layout.layout_refreshable_recycler_view

    override fun onContentViewCreated(contentView: View) {
        super.onContentViewCreated(contentView)

        recyclerView.adapter = getAdapter()
        refreshLayout.setColorSchemeColors(ColorUtils.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener { refresh() }

        // Observing after the adapter is set means a result the shared view model already holds
        // reaches setResult only once the list has its adapter.
        observe()
    }

    open fun refresh() {
        // Reruns the full search with the title stored by the last search call in the shared view
        // model, which may still be null.
        viewModel?.search(viewModel?.title)
    }

    abstract fun getAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder>

    open fun observe() {
        viewModel?.searching?.observe(this, Observer {
            refreshLayout.isRefreshing = it
        })
        viewModel?.searchResult?.observe(this, Observer {
            setResult(it)
        })
    }

    abstract fun setResult(searchResult: SearchResult?)

    /** Reloads the followed anchors once a follow or unfollow is answered, so the buttons show it. */
    protected fun starAnchorListener() = object : RequestListener<Boolean>(viewModel) {
        override fun onSuccess(result: Boolean?) = GlobalViewModel.starAnchor()
        override fun onFail(e: Throwable?) = ToastUtils.showShort(e?.message)
    }

}
