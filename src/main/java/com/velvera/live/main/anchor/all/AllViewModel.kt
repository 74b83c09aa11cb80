/*
 * Loads the data for an anchor listing screen and publishes each result through its own LiveData
 * for observers. Each get method starts a request through Model and writes the result to its
 * LiveData on success. Most failures publish null instead. A successful living request also feeds
 * its list into getStreaming, so streaming is refreshed from each new living list.
 */
package com.velvera.live.main.anchor.all

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.Banner
import com.velvera.live.entity.Live

class AllViewModel : BaseViewModel<Model>(), SubscribeAnchorViewModel {
    override fun createModel() = Model
    override fun getViewModel() = this

    /**
     * Each LiveData is created on first access. Writes use .value, which LiveData accepts only on
     * the main thread.
     */
    val banners: MutableLiveData<List<Banner>> by lazy {
        MutableLiveData<List<Banner>>()
    }
    val ranking: MutableLiveData<List<Anchor>> by lazy {
        MutableLiveData<List<Anchor>>()
    }
    val livingData: MutableLiveData<List<Live>> by lazy {
        MutableLiveData<List<Live>>()
    }
    val streaming: MutableLiveData<List<Live>> by lazy {
        MutableLiveData<List<Live>>()
    }
    val recommendAnchors: MutableLiveData<List<Anchor>> by lazy {
        MutableLiveData<List<Anchor>>()
    }

    fun getBanner() {
        model.getBanner().subscribe(object : RequestListener<List<Banner>>() {
            override fun onSuccess(result: List<Banner>) {
                banners.value = result
            }

            override fun onFail(e: Throwable) {
                // A failure replaces any earlier banners with null, so observers must handle a
                // null list.
                banners.value = null
            }
        })
    }

    fun getAnchorRanking() {
        model.getAnchorRanking().subscribe(object : RequestListener<List<Anchor>>() {
            override fun onSuccess(result: List<Anchor>) {
                ranking.value = result
            }

            override fun onFail(e: Throwable) {
                ranking.value = null
            }
        })
    }

    fun getLiving() {
        model.getLiving().subscribe(object : RequestListener<List<Live>>() {
            override fun onSuccess(result: List<Live>) {
                livingData.value = result
                // Streaming is derived from this same result. When the living request fails, this
                // path is skipped and streaming keeps its previous value.
                getStreaming(result)
            }

            override fun onFail(e: Throwable) {
                livingData.value = null
            }
        })
    }

    // Publishes only the entries that are currently live
    fun getStreaming(list: List<Live>?) {
        // A null list publishes null. For example, three entries where only one reports living()
        // publish a one-element list.
        streaming.value = list?.filter { it.living() }
    }

    fun getRecommendAnchor() {
        model.getRecommendAnchor().subscribe(object : RequestListener<List<Anchor>>() {
            override fun onSuccess(result: List<Anchor>) {
                recommendAnchors.value = result
            }

            // A failed request leaves recommendAnchors unchanged, unlike the other requests, so
            // observers keep the last successful list.
            override fun onFail(e: Throwable) {
            }
        })
    }
}
