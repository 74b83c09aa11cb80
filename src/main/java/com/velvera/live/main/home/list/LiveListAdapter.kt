/*
 * Adapts the live list by wrapping a LiveAdapter in a header adapter, and supplies a nested
 * RecommendAnchorAdapter for the empty state. The anchor adapter is built lazily the first time
 * the empty view is bound. It routes taps on each anchor's star button to the
 * SubscribeAnchorViewModel passed in, choosing star or unstar from GlobalViewModel's current
 * follow set, and each request goes through sendFollow.
 */
package com.velvera.live.main.home.list

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.AskDialog
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.main.home.LiveAdapter
import com.velvera.live.main.home.RecommendAnchorAdapter
import com.velvera.live.main.home.sendFollow

class LiveListAdapter(val subscribeAnchorViewModel: SubscribeAnchorViewModel) :
    BaseHeaderAdapter<LiveAdapter>(LiveAdapter()) {
    /**
     * Created once and reused, so every rebind of the empty view attaches the same adapter and
     * keeps its anchor list.
     */
    val anchorAdapter by lazy {
        val adapter = RecommendAnchorAdapter()
        adapter.setOnItemChildClickListener { view, position ->
            if (view.id == R.id.starButton) {
                // getOrNull ignores taps whose position is no longer inside the current data.
                adapter.data?.getOrNull(position)?.let {
                    // An anchor that is already starred asks for confirmation first, and the
                    // unstar request is sent only from the dialog's onNegative callback; a null
                    // userId is sent as an empty id.
                    if (GlobalViewModel.isStar(it.userId)) {
                        AskDialog.askUnsubscribeAnchor(
                            view.context,
                            object : AskDialog.Callback {
                                override fun onPositive() {

                                }

                                override fun onNegative() {
                                    subscribeAnchorViewModel.unStarAnchor(it.userId.orEmpty()).sendFollow()
                                }
                            }
                        )
                    } else {
                        subscribeAnchorViewModel.starAnchor(it.userId.orEmpty()).sendFollow()
                    }
                }
            }
        }
        return@lazy adapter
    }

    override fun getEmptyLayout() = R.layout.layout_no_live

    override fun getHeaderLayout(): Int {
        return 0
    }

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder) {

    }

    // The empty layout shows recommended anchors in place of lives.
    override fun bindMore(holder: BaseAdapter.BaseViewHolder) {
        holder.getRecyclerView(R.id.rvAnchor)?.adapter = anchorAdapter
    }
}
