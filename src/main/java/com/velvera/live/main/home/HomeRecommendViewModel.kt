/*
 * Fetches home recommendation data from Model and publishes each result through its own LiveData
 * field. Each get method starts one request, and its RequestListener callback writes the response
 * into the matching field, so the calls are independent and can run in any order. Failure handling
 * differs by request: some fields are reset to null, some keep their last value, and a failed
 * recommend request sets requestError instead. getRoomId alone hands back its Observable for the
 * caller to subscribe to.
 */
package com.velvera.live.main.home

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.net.Response
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.Banner
import com.velvera.live.entity.HomeCircleNews
import com.velvera.live.entity.Match
import com.velvera.live.entity.News
import com.velvera.live.entity.Recommend
import rx.Observable

class HomeRecommendViewModel : BaseViewModel<Model>(), SubscribeAnchorViewModel {

    override fun createModel(): Model = Model

    override fun getViewModel() = this

    /**
     * Each LiveData is created on first access, whether by an observer or by a callback below; for
     * fields whose onFail writes null, a null value can also mean the last load failed.
     */
    val banners by lazy { MutableLiveData<List<Banner>>() }
    val news by lazy { MutableLiveData<List<News>>() }
    val recommendAnchors by lazy { MutableLiveData<List<Anchor>>() }
    val recommend by lazy { MutableLiveData<List<Recommend>>() }
    val hotMatch by lazy { MutableLiveData<List<Match>>() }
    val ranking by lazy { MutableLiveData<List<Anchor>>() }
    val circleNews by lazy { MutableLiveData<HomeCircleNews>() }
    val requestError by lazy { MutableLiveData<Boolean>() }

    fun getBanner() {
        model.getBanner()
                .subscribe(object : RequestListener<List<Banner>>() {
                    override fun onSuccess(result: List<Banner>?) {
                        banners.value = result
                    }

                    override fun onFail(e: Throwable?) {
                        // Clearing on failure lets observers tell a failed load from a kept one;
                        // news, recommendAnchors and hotMatch instead keep their previous value
                        // when their requests fail.
                        banners.value = null
                    }
                })
    }

    fun getNews() {
        model.getNews()
                .subscribe(object : RequestListener<List<News>>() {
                    override fun onSuccess(result: List<News>?) {
                        news.value = result
                    }

                    override fun onFail(e: Throwable?) {}
                })
    }

    fun getRecommend() {
        model.getRecommend()
                .subscribe(object : RequestListener<List<Recommend>>() {
                    override fun onSuccess(result: List<Recommend>?) {
                        // Flag the first four live rooms of the first non-empty group as recommended
                        result
                                ?.filter { it?.list?.isNotEmpty() == true }
                                ?.firstOrNull()
                                ?.list
                                ?.filter {
                                    // Only entries with liveType 1 qualify; for example, if the
                                    // first non-empty group holds types 1,2,1,1,1,1, the entries
                                    // at positions 0, 2, 3 and 4 are flagged and the last stays
                                    // unflagged, and map is used only for that side effect.
                                    it?.liveType == 1
                                }?.take(4)?.map {
                                    it?.recommend = true
                                }
                        // The flags were set on the same objects published here, so observers see
                        // them; empty groups are dropped, so the flagged group is first in the
                        // published list, and a null result publishes null.
                        recommend.value = result?.filter { it?.list?.isNotEmpty() == true }
                    }

                    override fun onFail(e: Throwable?) {
                        // Only this request reports failure through requestError, and within this
                        // view model the flag is only ever set to true.
                        requestError.value = true
                    }
                })
    }

    fun getRecommendAnchor() {
        model.getRecommendAnchor()
                .subscribe(object : RequestListener<List<Anchor>>() {
                    override fun onSuccess(result: List<Anchor>?) {
                        recommendAnchors.value = result
                    }

                    override fun onFail(e: Throwable?) {}
                })
    }

    fun getHotMatch() {
        model.getHotMatch()
                .subscribe(object : RequestListener<List<Match>>() {
                    override fun onSuccess(result: List<Match>?) {
                        hotMatch.value = result
                    }

                    override fun onFail(e: Throwable?) {}
                })
    }

    fun getAnchorRanking() {
        model.getAnchorRanking()
                .subscribe(object : RequestListener<List<Anchor>>() {
                    override fun onSuccess(result: List<Anchor>?) {
                        ranking.value = result
                    }

                    override fun onFail(e: Throwable?) {
                        ranking.value = null
                    }
                })
    }

    fun ballNewsListHome() {
        model.ballNewsListHome()
                .subscribe(object : RequestListener<HomeCircleNews>() {
                    override fun onFail(e: Throwable?) {
                        circleNews.value = null
                    }

                    override fun onSuccess(result: HomeCircleNews?) {
                        circleNews.value = result
                    }
                })
    }

    /**
     * The Observable is returned as is, so the caller must subscribe and handle the Response
     * itself, and no LiveData here is updated.
     */
    fun getRoomId(matchId: String, match_type: Int): Observable<Response<Int>> = model.getRoomId(matchId, match_type)
}
