/*
 * Lists live streams in a two-column grid. LiveAdapter is wrapped in the empty-state adapter so a
 * placeholder can appear when nothing is live. The view model's living LiveData feeds the inner
 * adapter, and the request starts only after the observer is attached.
 */
package com.velvera.live.match.living

import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.main.home.LiveAdapter

class LivingFragment : BaseFragment<LivingViewModel>() {

    companion object {
        fun newInstance(): LivingFragment {
            return LivingFragment()
        }
    }

    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val adapter by lazy { LivingEmptyAdapter(LiveAdapter()) }

    override fun getContentLayout(): Int = R.layout.layout_recycler_view

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        val gridLayoutManager = GridLayoutManager(activity, 2)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // A TYPE_MORE row returns 2 and fills both columns. Every other item returns 1, so two
            // items share a row.
            override fun getSpanSize(position: Int): Int {
                // the empty placeholder item spans the full row
                return if (adapter.getItemViewType(position) == BaseHeaderAdapter.TYPE_MORE)
                    2 else 1
            }
        }
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        recyclerView.setPadding(0, getDimen(R.dimen.dp10), 0, 0)
        viewModel.living.observe(this, Observer {
            // Each emission replaces the wrapped LiveAdapter's list, then finishLoadMore(false) is
            // called on the wrapper.
            adapter.getAdapter().data = it
            adapter.finishLoadMore(false)
        })
        viewModel.getLiving()
    }
}
