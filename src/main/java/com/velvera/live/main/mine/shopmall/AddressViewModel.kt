package com.velvera.live.main.mine.shopmall

import androidx.lifecycle.MutableLiveData

import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.ExchangeDetail

/**
 * Keeps a lazily created list holder that nothing here ever posts to.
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
                }

                // A failure is swallowed, so observers receive no update either way.
                override fun onFail(exception: Throwable?) {}
            })
    }
}
