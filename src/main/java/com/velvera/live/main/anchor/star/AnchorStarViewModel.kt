/*
 * Fetches the anchor ranking through Model and publishes it in the ranking LiveData. On success
 * the result is set, and on failure the value becomes null.
 */
package com.velvera.live.main.anchor.star

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.entity.Anchor

class AnchorStarViewModel : BaseViewModel<Model>(), SubscribeAnchorViewModel {

    override fun createModel() = Model

    override fun getViewModel() = this

    val ranking by lazy { MutableLiveData<List<Anchor>>() }

    fun getAnchorRanking() {
        model.getAnchorRanking().subscribe(object : RequestListener<List<Anchor>>() {
            override fun onSuccess(result: List<Anchor>) {
                // Assigning value uses LiveData.setValue, which must run on the main thread.
                ranking.value = result
            }

            override fun onFail(e: Throwable) {
                // The value is set to null rather than left unchanged, so observers must handle a
                // null list.
                ranking.value = null
            }
        })
    }

}
