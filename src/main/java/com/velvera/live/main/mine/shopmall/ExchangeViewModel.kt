/*
 * Fetches exchange records through Model and publishes them in exchangeList. A screen observes
 * exchangeList and then calls getExchangeList() to trigger a request.
 */
package com.velvera.live.main.mine.shopmall

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.ExchangeDetail

class ExchangeViewModel : BaseViewModel<Model>() {

    override fun createModel(): Model = Model

    val exchangeList by lazy {
        MutableLiveData<List<ExchangeDetail>>()
    }


    fun getExchangeList() {
        model.getExchangeList().subscribe(object: RequestListener<List<ExchangeDetail>>(this){
            override fun onSuccess(result: List<ExchangeDetail>?) {
                // A null result is posted as is, so observers must handle null.
                exchangeList.value = result
            }

            // On failure nothing is posted, so observers keep the last list.
            override fun onFail(e: Throwable?) {}
        })
    }
}
