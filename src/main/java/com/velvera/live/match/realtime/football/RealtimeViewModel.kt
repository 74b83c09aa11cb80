/*
 * Loads match detail through the model and publishes it in the matchDetail LiveData, with a way to
 * reload after a pause. Both methods share one subscription slot, so starting either cancels any
 * request or wait still running. A failed load posts null instead of keeping the previous value.
 */
package com.velvera.live.match.realtime.football

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.util.rx
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.MatchDetail
import rx.Observer
import rx.Subscription

class RealtimeViewModel : BaseViewModel<Model>() {

    override fun createModel() = Model

    val matchDetail by lazy { MutableLiveData<MatchDetail?>() }

    /**
     * Holds the one running request or wait, and is replaced on each call.
     */
    private var subscription: Subscription? = null

    fun getMatchDetail(type: Int?, id: String?) {
        // Cancel first so an older, slower response cannot overwrite a newer one.
        subscription?.unsubscribe()
        subscription = model.getMatchDetail(type, id)
            .subscribe(object : RequestListener<MatchDetail?>(this) {
                override fun onFail(e: Throwable) {
                    // Observers must treat null as a failed load, not as missing data.
                    matchDetail.value = null
                }

                override fun onSuccess(result: MatchDetail?) {
                    matchDetail.value = result
                }
            })
    }

    // Waits three seconds, then reloads the match detail
    fun delay(type: Int?, id: String?) {
        // This also drops any pending load, and the reload started in onNext later takes over the
        // slot.
        subscription?.unsubscribe()
        subscription = rx("", {
            Thread.sleep(3000)
        }, object : Observer<Any> {
            override fun onNext(t: Any) {
                getMatchDetail(type, id)
            }

            override fun onCompleted() {
            }

            // Errors from the wait are ignored, so no reload happens in that case.
            override fun onError(e: Throwable) {
            }
        })
    }
}
