/*
 * Loads the live entries for a recommendation type through Model and publishes them in recommend
 * for an observing screen. A failed request publishes null instead, which replaces any list
 * published earlier.
 */
package com.velvera.live.main.home.recommend

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Live

class RecommendViewModel : BaseViewModel<Model>() {

    val recommend: MutableLiveData<List<Live>> by lazy { MutableLiveData<List<Live>>() }

    override fun createModel(): Model {
        return Model
    }

    fun getRecommend(type: String) {
        model.getRecommend(type)
            .subscribe(object : RequestListener<List<Live>>(this) {
                override fun onSuccess(result: List<Live>) {
                    recommend.value = result
                }

                override fun onFail(e: Throwable) {
                    recommend.value = null
                }
            })
    }
}
