/*
 * Shows a pull-to-refresh ranking of anchors and lets the user star or unstar each one. onCreate
 * wires the views, observes the view model's ranking to fill the adapter and stop the spinner, and
 * observes GlobalViewModel.starAnchor to redraw rows, then starts the first load. Adapter
 * callbacks send star and unstar requests through the view model and sendFollow, and unstarring
 * goes through a confirmation dialog first.
 */
package com.velvera.live.main.anchor.star

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.AskDialog
import com.velvera.live.entity.Anchor
import com.velvera.live.main.home.sendFollow

class AnchorStarActivity :
    BaseStatefulActivity<AnchorStarViewModel>(),
    AnchorStarAdapter.Callback {

    /**
     * These lazy lookups resolve on first use, so they must be read only after setContentView in
     * onCreate.
     */
    private val refreshLayout: SwipeRefreshLayout by lazy { findViewById(R.id.srl_refresh) }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.recycler_view) }
    private val adapter: AnchorStarAdapter by lazy { AnchorStarAdapter(this) }

    companion object {

        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    AnchorStarActivity::class.java
                )
            )
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, false)
        setContentView(R.layout.activity_anchor_star)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }

        refreshLayout.setColorSchemeColors(ColorUtils.getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener { refresh() }

        recyclerView.adapter = adapter

        viewModel.ranking.observe(this) {
            adapter.data = it
            refreshLayout.isRefreshing = false
        }

        // The emitted value is ignored; every row is rebound on each change.
        GlobalViewModel.starAnchor.observe(this) {
            adapter.notifyDataSetChanged()
        }

        // Runs after both observers are attached, so the first ranking result reaches the adapter.
        refresh()
    }

    override fun onTitleBarCreated(view: View) {
        super.onTitleBarCreated(view)
        titleBar.hide()
    }

    /**
     * The spinner set here is cleared only by the ranking observer.
     */
    private fun refresh() {
        refreshLayout.isRefreshing = true
        viewModel.getAnchorRanking()
    }

    override fun startAnchor(anchor: Anchor) {
        // A null userId becomes an empty string instead of skipping the request.
        viewModel.starAnchor(anchor.userId.orEmpty()).sendFollow()
    }

    override fun unStartAnchor(anchor: Anchor) {
        AskDialog.askUnsubscribeAnchor(this, object : AskDialog.Callback {
            override fun onPositive() {

            }

            override fun onNegative() {
                viewModel.unStarAnchor(anchor.userId.orEmpty()).sendFollow()
            }
        })
    }

}
