/*
 * Requests the current live list from Model and exposes it through a lazily created LiveData for
 * LivingFragment.
 */
package com.velvera.live.match.living

import androidx.lifecycle.MutableLiveData

import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Live

class LivingViewModel : BaseViewModel<Model>() {

    override fun createModel(): Model = Model

    val living by lazy { MutableLiveData<List<Live>>() }

    fun getLiving() {
        model.getLiving().subscribe(object : RequestListener<List<Live>>(this) {

            override fun onSuccess(result: List<Live>) {
                living.value = result
            }

            override fun onFail(e: Throwable) {
                // On failure null is posted, and the fragment assigns it straight to the adapter's
                // data.
                living.value = null
            }
        })
    }
}
