package com.velvera.live.main.mine.shopmall

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.ShopMall

/**
 * Holds the goods list that ShopMallActivity observes.
 */
class ShopMallViewModel : BaseViewModel<Model>() {
    val goodsListLiveData by lazy {
        MutableLiveData<List<ShopMall>>()
    }

    override fun createModel(): Model =Model

    /**
     * The subscription result is discarded, so the request cannot be cancelled from here.
     */
    @SuppressLint("CheckResult")
    fun getGoodsList() {
        model.getGoodsList()
            .subscribe(object : RequestListener<List<ShopMall>>(this) {
                override fun onFail(e: Throwable) {

                }

                // The result is not posted to goodsListLiveData, so observers receive nothing from
                // this call.
                override fun onSuccess(result: List<ShopMall>) {
                }
            })

    }
}
