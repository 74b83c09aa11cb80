/*
 * Fetches the bill list from Model and publishes it on billLiveData for the bill screen to
 * observe.
 */
package com.velvera.live.main.mine.wallet.bill

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Bill

class BillViewModel : BaseViewModel<Model>() {

    val billLiveData by lazy { MutableLiveData<List<Bill>>() }

    override fun createModel() = Model

    fun getBill() {
        model.getBill().subscribe(object : RequestListener<List<Bill>>() {
            override fun onSuccess(result: List<Bill>) {
                billLiveData.value = result
            }

            override fun onFail(e: Throwable) {
                // Failure publishes null instead of keeping old data, so the observer still stops
                // refreshing and the list empties.
                billLiveData.value = null
            }
        })
    }

}
