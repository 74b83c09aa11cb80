/*
 * Asks the model for the watch history and publishes the result in history, or null if the request
 * fails.
 */
package com.velvera.live.main.home.history

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Live

class WatchHistoryViewModel : BaseViewModel<Model>() {

    val history by lazy { MutableLiveData<List<Live>>() }

    override fun createModel() = Model


    fun getLiving(){
        // If getWatchHistory returns null, the safe call skips subscribing and history keeps its
        // previous value.
        model.getWatchHistory()
            ?.subscribe(object : RequestListener<List<Live>>(){
                override fun onSuccess(result: List<Live>?) {
                    history.value = result
                }

                override fun onFail(e: Throwable?) {
                    history.value = null
                }

            })
    }

}
