/*
 * Gives a screen a recommended-anchor block. The implementer supplies the block's root view and a
 * `SubscribeAnchorViewModel`. This interface finds `rvAnchor`, installs a `RecommendAnchorAdapter`
 * with star-button handling, and wires the change button to page forward. `bindAnchorView` must
 * run before `recommendAnchorAdapter` returns an adapter. Follow and unfollow requests both go
 * through `sendFollow`.
 */
package com.velvera.live.main.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.AskDialog
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.base.net.RequestListener
import com.velvera.base.net.Response
import rx.Observable

/**
 * Sends a follow or unfollow made through SubscribeAnchorViewModel; once the server has taken it,
 * the followed anchors are loaded again, so every star button redraws.
 */
fun Observable<Response<Boolean>>?.sendFollow() {
    // A null observable sends nothing. `onSuccess` reloads the followed anchors whether the result
    // is true, false or null.
    this?.subscribe(object : RequestListener<Boolean>() {
        override fun onSuccess(result: Boolean?) = GlobalViewModel.starAnchor()

        // A failure reloads nothing.
        override fun onFail(e: Throwable?) {}
    })
}

interface RecommendAnchorView {

    val recommendAnchorView: View

    val subscribeAnchorViewModel: SubscribeAnchorViewModel

    /**
     * The view is looked up again on every access.
     */
    val recommendAnchorRecyclerView: RecyclerView
        get() = recommendAnchorView.findViewById(R.id.rvAnchor)

    /**
     * Null until `bindAnchorView` has set the adapter, or when the list holds some other adapter
     * type.
     */
    val recommendAnchorAdapter: RecommendAnchorAdapter?
        get() = (recommendAnchorRecyclerView.adapter as? RecommendAnchorAdapter)

    fun createRecommendAnchorAdapter(): RecommendAnchorAdapter {
        val adapter = RecommendAnchorAdapter()
        // Only `starButton` is handled; the adapter's own item click listener for opening rooms is
        // left as it is.
        adapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                when (view.id) {
                    R.id.starButton -> {
                        adapter.data?.getOrNull(position)?.let {
                            // The choice between following and unfollowing comes from
                            // `GlobalViewModel.isStar` at tap time.
                            if (GlobalViewModel.isStar(it.userId)) {
                                AskDialog.askUnsubscribeAnchor(
                                    view.context,
                                    object : AskDialog.Callback {
                                        // The unfollow is sent from the negative button of the ask
                                        // dialog. The positive button only closes it.
                                        override fun onNegative() {
                                            // A null `userId` is sent as an empty string.
                                            subscribeAnchorViewModel.unStarAnchor(it.userId.orEmpty()).sendFollow()
                                        }

                                        override fun onPositive() {}
                                    })
                            } else {
                                // Following needs no confirmation and is sent at once.
                                subscribeAnchorViewModel.starAnchor(it.userId.orEmpty()).sendFollow()
                            }
                        }
                    }
                }
            }
        })
        return adapter
    }

    fun bindAnchorView() {
        // Each call installs a new, empty adapter. Anchors appear only after its `all` is
        // assigned.
        recommendAnchorRecyclerView.adapter = createRecommendAnchorAdapter()
        recommendAnchorView.findViewById<View>(R.id.changeAnchorButton)
            .setOnClickListener {
                // Pages forward through the current adapter and does nothing if none is installed.
                recommendAnchorAdapter?.nextPage()
            }
    }
}
