/*
 * Loads the live list through the shared Model and publishes it in living, which the fragment
 * observes.
 */
package com.velvera.live.main.subscribe.anchor

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Live

class AnchorViewModel : BaseViewModel<Model>() {

    // Separate JVM getter name so it does not clash with getLiving()
    @get:JvmName("getLiving_2")
    val living: MutableLiveData<List<Live>> by lazy { MutableLiveData<List<Live>>() }

    override fun createModel(): Model = Model

    fun getLiving() {
        model.getLiving()
            .subscribe(object : RequestListener<List<Live>>() {
                override fun onSuccess(result: List<Live>) {
                    living.value = result
                }
                override fun onFail(e: Throwable) {
                    // A failed request publishes null rather than keeping the old list, so the
                    // fragment hands null to its live adapter.
                    living.value = null
                }
            })
    }
}
