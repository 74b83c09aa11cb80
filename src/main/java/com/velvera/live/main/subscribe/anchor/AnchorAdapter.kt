/*
 * Builds the subscribed-anchor list. The wrapped LiveAdapter holds the main grid items, while the
 * header shows either a login prompt or two nested lists that split GlobalViewModel.starAnchor
 * into living and offline anchors. update() must run before the header is bound so that both
 * nested adapters hold the current split. bindHeader then shows each section only when its adapter
 * has items.
 */
package com.velvera.live.main.subscribe.anchor

import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.EmptyAdapter
import com.velvera.live.entity.User
import com.velvera.live.main.home.LiveAdapter
import com.velvera.live.main.mine.AnchorAdapter as MineAnchorAdapter

class AnchorAdapter : EmptyAdapter<LiveAdapter>(LiveAdapter()) {

    /**
     * Each nested adapter is created once and attached again to the header's RecyclerViews on
     * every bind.
     */
    private val livingAdapter by lazy { LiveAdapter() }
    private val offlineAdapter by lazy { MineAnchorAdapter(R.layout.item_subscribe_anchor) }

    fun update() {
        // A null entry never equals true or false, so it lands in neither list. A null starAnchor
        // value sets both lists to null.
        livingAdapter.data = (GlobalViewModel.starAnchor.value?.filter { it?.living() == true })
        offlineAdapter.data = (GlobalViewModel.starAnchor.value?.filter { it?.living() == false })
    }

    override fun getHeaderLayout(): Int = R.layout.item_subscribe_anchor_header

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {
        holder?.apply {
            // Logged-out users see only the prompt, and returning early skips the count-based
            // sections below.
            if (!User.isLogin()) {
                getView(R.id.notLoginView).visible()
                getTextView(R.id.tvNotLogin).setText(R.string.login_view_subscribed_anchor)
                getView(R.id.loginButton).setOnClickListener { User.login() }
                getView(R.id.livingAnchorView).gone()
                getView(R.id.offlineAnchorView).gone()
                getView(R.id.tvNoStarAnchor).gone()
                return
            }
            getView(R.id.notLoginView).gone()
            if (livingAdapter.itemCount == 0) {
                getView(R.id.livingAnchorView).gone()
            } else {
                getView(R.id.livingAnchorView).visible()
                getTextView(R.id.tvCountLiving).text = "正在直播（${livingAdapter.itemCount}）"
                (getView(R.id.rvLiving) as RecyclerView).adapter = livingAdapter
            }
            if (offlineAdapter.itemCount == 0) {
                getView(R.id.offlineAnchorView).gone()
            } else {
                getView(R.id.offlineAnchorView).visible()
                getTextView(R.id.tvCountOffline).text = "暂未开播（${offlineAdapter.itemCount}）"
                (getView(R.id.rvOffline) as RecyclerView).adapter = offlineAdapter
            }
            // The empty message appears only when both sections are hidden, for example with 0
            // living and 0 offline anchors.
            if (livingAdapter.itemCount == 0 && offlineAdapter.itemCount == 0) {
                getView(R.id.tvNoStarAnchor).visible()
            } else {
                getView(R.id.tvNoStarAnchor).gone()
            }
        }
    }
}
