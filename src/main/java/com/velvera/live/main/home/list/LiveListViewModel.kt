/*
 * Loads home lives and recommended anchors through the shared Model and publishes each result in
 * its own LiveData. It also acts as the SubscribeAnchorViewModel that the list adapter uses for
 * star requests.
 */
package com.velvera.live.main.home.list

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.Live

class LiveListViewModel : BaseViewModel<Model>(), SubscribeAnchorViewModel {

    override fun getViewModel() = this

    val data by lazy { MutableLiveData<List<Live>?>() }
    val recommendAnchors by lazy { MutableLiveData<List<Anchor>?>() }

    override fun createModel() = Model

    fun getHomeRecommendLive(id: String?, type: Int?) {
        model.getHomeRecommendLive(id, type).subscribe(object : RequestListener<List<Live>>() {
            override fun onSuccess(result: List<Live>) {
                data.value = result
            }

            override fun onFail(e: Throwable) {
                // A failure is published as null rather than left silent, and the fragment reads
                // null as a network error.
                data.value = null
            }
        })
    }

    fun getRecommendAnchor() {
        model.getRecommendAnchor().subscribe(object : RequestListener<List<Anchor>>() {
            override fun onSuccess(result: List<Anchor>) {
                recommendAnchors.value = result
            }

            // Failures are ignored, so recommendAnchors keeps whatever value it had before.
            override fun onFail(e: Throwable) {}
        })
    }

}
