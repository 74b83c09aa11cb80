/*
 * Wraps two Model calls. The goods list request publishes its result to goodsListLiveData. The
 * exchange request publishes the exchanged item to exchanged when it succeeds.
 */
package com.velvera.live.main.mine.shopmall

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.ShopMall

class ShopMallViewModel : BaseViewModel<Model>() {
    val goodsListLiveData by lazy {
        MutableLiveData<List<ShopMall>>()
    }

    /**
     * Every call in this view model goes to the shared Model object.
     */
    override fun createModel(): Model =Model

    @SuppressLint("CheckResult")
    fun getGoodsList() {
        model.getGoodsList()
            .subscribe(object : RequestListener<List<ShopMall>>(this) {
                // A failed list request is ignored: no value is posted and no message is shown.
                override fun onFail(e: Throwable) {

                }

                override fun onSuccess(result: List<ShopMall>) {
                    // Replaces the whole list; the activity casts it to ArrayList.
                    goodsListLiveData.value = result
                }
            })

    }

    val exchanged by lazy { MutableLiveData<ShopMall>() }

    fun exchange(shopMall: ShopMall?) {
        // A null shopMall sends a null id.
        model.exchange(shopMall?.id).subscribe(object : RequestListener<Boolean>(this) {
            override fun onSuccess(result: Boolean?) {
                // Emits the requested item rather than the Boolean result, so any successful
                // response, including false or null, counts as exchanged.
                exchanged.value = shopMall
            }

            override fun onFail(e: Throwable) {
                // The exception message is shown as a short toast; exchanged is not updated.
                ToastUtils.showShort(e.message)
            }
        })
    }
}
