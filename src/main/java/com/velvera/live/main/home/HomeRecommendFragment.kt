/*
 * Builds a home feed screen from several view-model streams, including a banner pager with dot
 * indicators, hot matches, recommendations, highlights, news and hot topics. onContentViewCreated
 * wires the adapters and click handlers, then observes each stream, and each observer fills its
 * adapter and shows or hides its section. refresh() asks the view model for every stream at once.
 * The swipe spinner is turned on there and turned off only when banners arrive. Request errors
 * trigger a delayed retry, and onResume reloads unless a load is already running.
 */
package com.velvera.live.main.home

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2

import com.solrenor.lib.BackgroundTasks
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.net.RequestListener
import com.velvera.base.util.getColor
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.widget.DotListener
import com.velvera.base.widget.DotsView
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.dao.NetDao
import com.velvera.live.entity.BallHot
import com.velvera.live.entity.Recommend
import com.velvera.live.main.anchor.all.BannerManager
import com.velvera.live.event.TabPageEvent
import com.velvera.live.main.home.ballcircle.BallCircleDetail
import com.velvera.live.main.home.recommend.RecommendActivity
import com.velvera.live.room.RoomActivity
import com.velvera.live.widget.BallHotLayout

import org.greenrobot.eventbus.EventBus

class HomeRecommendFragment : BaseStatefulFragment<HomeRecommendViewModel>(), RecommendAnchorView {
  private val hotRecommendAdapter by lazy { HotRecommendAdapter() }
  private val recommendAdapter by lazy { RecommendAdapter() }
  private val highLightAdapter by lazy { HighLightsAdapter() }
  private val bannerAdapter by lazy { BannerAdapter() }
  private val newsAdapter by lazy { HomeNewsListAdapter() }

  private val refreshLayout by lazy { findViewById<SwipeRefreshLayout>(R.id.refreshLayout) }
  private val vpBanner by lazy { findViewById<ViewPager2>(R.id.vpBanner) }
  private val rvMatch by lazy { findViewById<RecyclerView>(R.id.rvMatch) }
  private val rvRecommend by lazy { findViewById<RecyclerView>(R.id.rvRecommend) }
  private val rvHighLightsList by lazy { findViewById<RecyclerView>(R.id.rvHighLightsList) }
  private val rvHighLightsView by lazy { findViewById<View>(R.id.matchHighLights) }
  private val anchorView by lazy { findViewById<View>(R.id.recommendAnchorView) }
  private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }
  private val dotsLayout by lazy { findViewById<DotsView>(R.id.dotsLayout) }
  private val tvHot by lazy { findViewById<TextView>(R.id.tvHot) }
  private val newsRecycler by lazy { findViewById<RecyclerView>(R.id.newsRecycler) }
  private val newsMoreItem by lazy { findViewById<View>(R.id.newsMoreItem) }
  private val newsLayout by lazy { findViewById<View>(R.id.newsLayout) }
  private val ballHotLayout by lazy { findViewById<BallHotLayout>(R.id.ballHotLayout) }
  private val hotLayout by lazy { findViewById<View>(R.id.hotLayout) }
  private val buttonBallCircle by lazy { findViewById<View>(R.id.buttonBallCircle) }

  override fun getContentLayout(): Int {
    return R.layout.fragment_home_recommend
  }

  override fun onContentViewCreated(view: View) {
    super.onContentViewCreated(view)
    // Pulling down calls refresh(), which shows the spinner until the banners observer clears it.
    refreshLayout.setColorSchemeColors(getColor(R.color.colorPrimary))
    refreshLayout.setOnRefreshListener { refresh() }
    vpBanner.adapter = bannerAdapter
    BannerManager.bindBanner(vpBanner)
    rvMatch.adapter = hotRecommendAdapter
    rvRecommend.adapter = recommendAdapter
    rvHighLightsList.adapter = highLightAdapter
    newsRecycler.adapter = newsAdapter
    // Two rows that scroll sideways, so highlight items fill in column by column.
    rvHighLightsList.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
    findViewById<View>(R.id.buttonMoreNewsList).setOnClickListener {
      RecommendActivity.start(it.context, "\u6bd4\u8d5b\u96c6\u9526", "3", true)
    }
    bindAnchorView()

    viewModel.banners.observe(this, Observer {
      refreshLayout.isRefreshing = false
      bannerAdapter.data = it
      vpBanner.adapter = bannerAdapter
      // Reattaching the adapter makes the pager rebind to the new list before it jumps to page 1
      // without animation.
      vpBanner.setCurrentItem(1, false)
      if (it.isNullOrEmpty()) {
        dotsLayout.gone()
      } else {
        dotsLayout.setDots(it.size)
        dotsLayout.select(0)
        dotsLayout.visible()
      }
    })

    // Keeps the dot indicator in step with page swipes, and the dot listener below drives the
    // pager the other way.
    vpBanner.registerOnPageChangeCallback(onPageChangeCallback)
    dotsLayout.setDotListener(object : DotListener {
      override fun onDot(position: Int) {
        vpBanner.setCurrentItem(position, false)
      }
    })
    // Splits recommendations by showType: items of type 2 go to the highlights adapter, and all
    // others, null ones excepted, go to the recommend list.
    viewModel.recommend.observe(this, Observer { recommend ->
      val recommendData = arrayListOf<Recommend>()
      val liveData = arrayListOf<Recommend>()
      recommend?.forEach {
        it?.let {
          if (it.showType == 2) {
            liveData.add(it)
          } else {
            recommendData.add(it)
          }
        }
      }
      recommendAdapter.data = recommendData
      highLightAdapter.data = liveData
      if (highLightAdapter.liveData?.isNullOrEmpty() == true) {
        rvHighLightsView.gone()
      } else {
        rvHighLightsView.visible()
      }
      // The last highlight with a non-empty title sets the heading. Any highlight with a non-empty
      // list shows rvRecommend, and nothing here hides it again.
      for (item in liveData) {
        if ((item.title?.length ?: 0) > 0) {
          tvTitle.text = item.title
        }
        if ((item.list?.size ?: 0) > 0) {
          rvRecommend.visible()
        }
      }
    })

    // The anchor adapter may be null, and then the new list is dropped.
    viewModel.recommendAnchors.observe(this, Observer {
      recommendAnchorAdapter?.all = it?.toMutableList()
    })
    // A change to the global star-anchor state only redraws existing rows so their state shows
    // again.
    GlobalViewModel.starAnchor.observe(
        this, Observer {
      recommendAnchorAdapter?.notifyDataSetChanged()
    }
    )

    viewModel.hotMatch.observe(this, Observer {
      // The list goes to the inner adapter, and finishLoadMore(false) then ends any pending
      // load-more state.
      hotRecommendAdapter.adapter.data = it
      hotRecommendAdapter.finishLoadMore(false)
    })
    // Both sections start hidden. The observer below shows each one only when its list is
    // non-empty and never hides it again.
    newsLayout.gone()
    hotLayout.gone()
    viewModel.circleNews.observe(this, Observer {
      newsAdapter.data = it?.list?.list
      it?.hot_list?.let { hotList ->
        ballHotLayout.setData(hotList, getColor(R.color._0D0D0D), 14)
      }
      if (it?.list?.list != null && (it?.list?.list?.size ?: 0) > 0) newsLayout.visible()
      if (it?.hot_list != null && (it?.hot_list?.size ?: 0) > 0) hotLayout.visible()
    })
    ballHotLayout.setOnItemListener(object : BallHotLayout.OnItemClickListener {
      override fun onClickItem(view: View, ballHot: BallHot) {
        BallCircleDetail.start(view.context, ballHot.bid)
      }
    })
    newsMoreItem.setOnClickListener { EventBus.getDefault().post(TabPageEvent(2)) }
    buttonBallCircle.setOnClickListener {
      EventBus.getDefault().post(TabPageEvent(1))
    }
    // Uses the server config if it is already loaded. Otherwise it waits for it to arrive, so the
    // title is set either way.
    if (GlobalViewModel.serverConfig.value != null) {
      tvHot.text = GlobalViewModel.serverConfig.value?.top_title
    } else {
      GlobalViewModel.serverConfig.observe(this, Observer {
        tvHot.text = GlobalViewModel.serverConfig.value?.top_title
      })
    }
    hotRecommendAdapter.adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
      override fun onItemClick(view: View, position: Int) {
        // The wrapper's inner adapter is cast to its concrete type to reach typed match data.
        // Items without an id do nothing.
        val adapter = hotRecommendAdapter.adapter as HotRecommendAdapter.Adapter
        adapter.data?.getOrNull(position)?.let { match ->
          match.id?.let { id ->
            jumpToRoom(view.context, id, match.type)
          }
        }
      }
    })
    // On request errors, switch host and retry, at most once every three minutes
    viewModel.requestError.observe(this, Observer {
      val cTime = System.currentTimeMillis()
      // changeRouterTime starts at 0, so the first error acts. For example, after acting at time
      // t, an error at t+100 s is ignored and one at t+200 s acts again.
      if (it && (cTime - changeRouterTime > 180_000)) {
        changeRouterTime = cTime
        NetDao.getLocalHost()
        BackgroundTasks.getInstance().postDelayed(
            {
              refresh()
            }, 1000
        )
      }
    })
    refresh()
  }

  /**
   * The room opens whether or not the room-id lookup succeeds. On success the id is passed as a
   * string, and on failure it is null, so the match id and type identify the room. If getRoomId
   * returns null, nothing opens.
   */
  private fun jumpToRoom(context: Context, matchId: String, matchType: Int) {
    viewModel.getRoomId(matchId, matchType)?.subscribe(object : RequestListener<Int>(viewModel) {
      override fun onSuccess(result: Int) {
        RoomActivity.start(context, "$result", null, matchId, matchType)
      }

      override fun onFail(e: Throwable) {
        RoomActivity.start(context, null, null, matchId, matchType)
      }
    })
  }

  /**
   * Time in milliseconds of the last error-driven retry, read by the requestError observer.
   */
  var changeRouterTime = 0L
  /**
   * Fires all five requests at once, each reply landing in its own observer. Only the banner reply
   * turns the spinner off.
   */
  fun refresh() {
    refreshLayout.isRefreshing = true
    viewModel.getBanner()
    viewModel.getRecommend()
    viewModel.getRecommendAnchor()
    viewModel.getHotMatch()
    viewModel.ballNewsListHome()
  }

  override fun onResume() {
    super.onResume()
    // Skips the reload while a refresh is in progress and otherwise runs it after 200 ms.
    if (!refreshLayout.isRefreshing) {
      BackgroundTasks.getInstance().postDelayed(
          {
            refresh()
          }, 200
      )
    }
  }

  private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
      // Maps the pager position onto the dots by modulo the banner count. For example, with 3
      // banners, position 4 selects dot 1.
      bannerAdapter.data?.size?.let {
        dotsLayout.select(position % it)
      }
    }
  }

  override fun onDestroy() {
    // Releases the pager from BannerManager before the base class tears down.
    BannerManager.unbind()
    super.onDestroy()
  }

  /**
   * Gives RecommendAnchorView this fragment's view model for anchor subscriptions.
   */
  override val subscribeAnchorViewModel: SubscribeAnchorViewModel get() = viewModel

  /**
   * The anchor section view found in this layout.
   */
  override val recommendAnchorView: View get() = anchorView
}
