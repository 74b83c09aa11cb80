/*
 * Sends the new password through Model and turns the reply into a toast and a success flag.
 * setPasswordSuccess becomes true only on an ok response, and SetPasswordActivity observes that
 * flag to close itself.
 */
package com.velvera.live.main.mine.setting.password

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.net.Response
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import rx.Observer

class SetPasswordViewModel : BaseViewModel<Model>() {

    override fun createModel(): Model {
        return Model
    }

    val setPasswordSuccess: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    fun setPassword(userId: String?, token: String?, password: String, password2: String) {
        model.setPassword(userId, token, password, password2)
            .subscribe(object : Observer<Response<Any>> {
                // An error only hides loading and shows a fixed toast. setPasswordSuccess stays
                // unchanged.
                override fun onError(e: Throwable?) {
                    hideLoading()
                    ToastUtils.showShort("设置密码失败")
                }

                override fun onNext(t: Response<Any>?) {
                    hideLoading()
                    // The server message is shown whether or not the response is ok.
                    t?.msg?.run {
                        ToastUtils.showShort(this)
                    }
                    if (t?.isOk() == true) {
                        setPasswordSuccess.value = true
                    }
                }

                override fun onCompleted() {
                }
            })
    }
}
