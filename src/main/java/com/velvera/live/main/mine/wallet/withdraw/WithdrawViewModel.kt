/*
 * Sends the withdrawal through the shared model and posts the result to success: the server's
 * Boolean on success or null on failure, so observers checking for true ignore both false and
 * errors.
 */
package com.velvera.live.main.mine.wallet.withdraw

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model

class WithdrawViewModel: BaseViewModel<Model>() {

    val success: MutableLiveData<Boolean?> by lazy { MutableLiveData<Boolean?>() }

    override fun createModel(): Model = Model

    fun withdraw(card: String, bank: String, name: String) {
        model.withdraw(card, bank, name)
            .subscribe(object : RequestListener<Boolean>() {

                override fun onFail(e: Throwable) {
                    success.value = null
                }

                override fun onSuccess(result: Boolean?) {
                    success.value = result
                }

            })
    }
}
