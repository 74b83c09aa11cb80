/*
 * Provides an SMS code request to any view model that implements its three hooks. `getSmsCode`
 * shows loading and calls `Model`, then hides loading and reports success only through
 * `getSmsCodeSuccess`.
 */
package com.velvera.live.login

import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.net.Response
import com.velvera.live.R
import com.velvera.live.api.Model

import rx.Observer

interface SmsCodeViewModel {
    fun showLoading()
    fun hideLoading()
    fun getSmsCodeSuccess()

    fun getSmsCode(phone: String) {
        showLoading()
        Model.getSmsCode(phone).subscribe(object : Observer<Response<Any>> {
            override fun onCompleted() {}

            // A network failure hides loading and shows a generic toast, without calling
            // `getSmsCodeSuccess`.
            override fun onError(e: Throwable) {
                hideLoading()
                ToastUtils.showShort(R.string.get_sms_code_fail)
            }

            // Any server message is shown whatever the outcome. `getSmsCodeSuccess` runs only when
            // the response is non-null and `isOk` is true.
            override fun onNext(t: Response<Any>?) {
                hideLoading()
                t?.msg?.let { ToastUtils.showShort(it) }
                if (t?.isOk == true) {
                    getSmsCodeSuccess()
                }
            }
        })
    }
}
