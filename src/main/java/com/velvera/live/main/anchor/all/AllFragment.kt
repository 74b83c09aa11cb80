/*
 * Wires five sources to the fragment's views: a banner pager, a streaming pager that plays its
 * selected page, a ranking list, the recommended anchor view and a list of lives. Each source is
 * an AllViewModel LiveData observed for the view's lifetime. refresh() starts four requests at
 * once, and only the banners' arrival ends the refresh spinner. Playback stops on pause. On
 * destroy, BannerManager is unbound and the pager adapters are released.
 */
package com.velvera.live.main.anchor.all

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.velvera.base.fragment.BaseFragment
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.main.anchor.star.AnchorStarActivity
import com.velvera.live.main.home.LiveAdapter
import com.velvera.live.main.home.RecommendAnchorView

/**
 * The anchor tab's first page: banners, the anchors on air (the one shown plays), the heat
 * ranking, recommended anchors and the lives on air.
 */
class AllFragment : BaseFragment<AllViewModel>(), RecommendAnchorView {

    private val bannerAdapter by lazy { BannerAdapter() }
    private val streamingAdapter by lazy { StreamingAdapter() }
    private val rankingAdapter by lazy { createRecommendAnchorAdapter() }
    private val livingAdapter by lazy { LiveAdapter() }

    private val refreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.refreshLayout) }
    private val vpStreaming by lazy { findViewById<ViewPager2>(R.id.vpStreaming) }

    /**
     * Looked up on each access rather than cached, so it always reads from the current view.
     */
    override val recommendAnchorView: View get() = findViewById(R.id.recommendAnchorView)

    /**
     * The interface's subscription model is this fragment's own AllViewModel, so AllViewModel must
     * be a SubscribeAnchorViewModel.
     */
    override val subscribeAnchorViewModel: SubscribeAnchorViewModel get() = viewModel

    override fun getContentLayout() = R.layout.fragment_anchor_all

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        refreshLayout.setOnRefreshListener { refresh() }
        findViewById<ViewPager2>(R.id.vpBanner).adapter = bannerAdapter
        vpStreaming.adapter = streamingAdapter
        // On every page change, the adapter is handed the pager itself rather than the position,
        // and plays whatever page is now shown.
        vpStreaming.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = streamingAdapter.play(vpStreaming)
        })
        BannerManager.bindBanner(findViewById<ViewPager2>(R.id.vpBanner))
        findViewById<RecyclerView>(R.id.rvRanking).adapter = rankingAdapter
        findViewById<RecyclerView>(R.id.rvLiving).adapter = livingAdapter
        findViewById<View>(R.id.rankingMore).setOnClickListener { AnchorStarActivity.start(it.context) }
        bindAnchorView()

        viewModel.banners.observe(viewLifecycleOwner) {
            // Only the banner response clears the spinner, so the other requests may still be
            // loading when it stops.
            refreshLayout.isRefreshing = false
            bannerAdapter.data.clear()
            // orEmpty turns a null list into an empty banner pager rather than a crash.
            bannerAdapter.data.addAll(it.orEmpty())
            bannerAdapter.notifyDataSetChanged()
        }
        viewModel.streaming.observe(viewLifecycleOwner) {
            streamingAdapter.data = it
            // A null or empty list hides the streaming pager entirely.
            vpStreaming.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        viewModel.livingData.observe(viewLifecycleOwner) { livingAdapter.data = it }
        // toMutableList gives the adapter its own list, so the adapter's edits leave the LiveData
        // value unchanged.
        viewModel.ranking.observe(viewLifecycleOwner) { rankingAdapter.all = it?.toMutableList() }
        // If recommendAnchorAdapter is still null, the safe call drops this list.
        viewModel.recommendAnchors.observe(viewLifecycleOwner) { recommendAnchorAdapter?.all = it?.toMutableList() }
        // The emitted value itself is ignored; any starAnchor change redraws both anchor lists in
        // full.
        GlobalViewModel.starAnchor.observe(viewLifecycleOwner) {
            rankingAdapter.notifyDataSetChanged()
            recommendAnchorAdapter?.notifyDataSetChanged()
        }
        // First load. A pull gesture later runs the same refresh.
        refresh()
    }

    private fun refresh() {
        // Set here as well, so the spinner also shows on the first load and not only after a pull.
        refreshLayout.isRefreshing = true
        viewModel.getBanner()
        viewModel.getAnchorRanking()
        viewModel.getLiving()
        viewModel.getRecommendAnchor()
    }

    override fun onPause() {
        // Stopped before super.onPause, so the stream does not keep playing while the fragment is
        // paused.
        streamingAdapter.stop()
        super.onPause()
    }

    override fun onDestroy() {
        // Runs in onDestroy rather than onDestroyView, because these adapters are fragment-level
        // lazies that outlive any single view.
        BannerManager.unbind()
        streamingAdapter.release()
        bannerAdapter.release()
        super.onDestroy()
    }
}
