/*
 * Submits an identity check (id card, name and SMS code) through the shared Model and reports the
 * outcome through LiveData. On a response it toasts a verdict and publishes the flag to success.
 * The SmsCodeViewModel callback sets getSmsCodeSuccess to true.
 */
package com.velvera.live.main.mine.verify

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.login.SmsCodeViewModel

class VerifyViewModel : BaseViewModel<Model>(), SmsCodeViewModel {

    override fun createModel(): Model {
        return Model
    }

    val success: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val getSmsCodeSuccess: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    fun verify(idCard: String, name: String, code: String) {
        model.verify(idCard, name, code)
            .subscribe(object : RequestListener<Boolean>(this) {
                override fun onSuccess(result: Boolean?) {
                    // A null result counts as failure: true == result holds only for a non-null
                    // true, so null picks verify_fail.
                    ToastUtils.showShort(if (true == result) R.string.verify_success else R.string.verify_fail)
                    // Observers may receive null here as well as true or false.
                    success.value = result
                }

                override fun onFail(e: Throwable?) {

                }
            })
    }

    override fun getSmsCodeSuccess() {
        getSmsCodeSuccess.value = true
    }
}
