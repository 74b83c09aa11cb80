package com.velvera.live.main.mine.shopmall

import androidx.lifecycle.MutableLiveData

import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.ExchangeDetail

/**
 * Keeps the exchange list it loads in a lazily created holder.
 */
class AddressViewModel : BaseViewModel<Model>() {

    val exchangeList: MutableLiveData<List<ExchangeDetail>> by lazy { MutableLiveData<List<ExchangeDetail>>() }

    override fun createModel(): Model = Model

    /**
     * Results come back through the listener, which is bound to this view model.
     */
    fun getExchangeList() {
        model.getExchangeList()
            .subscribe(object :
                RequestListener<List<ExchangeDetail>>(this@AddressViewModel) {
                override fun onSuccess(result: List<ExchangeDetail>?) {
                    exchangeList.value = result
                }

                // A failure is swallowed, so observers keep the last list.
                override fun onFail(exception: Throwable?) {}
            })
    }
}
