/*
 * Handles phone login for the login screens. `login` sends phone, code and optional password
 * through `Model` and posts the outcome to `loginSuccess`. The inherited `SmsCodeViewModel` flow
 * posts a sent code to `getSmsCodeSuccess`. Activities observe both LiveData fields.
 */
package com.velvera.live.login

import androidx.lifecycle.MutableLiveData

import com.solrenor.im.IMApp
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.LoginInfo

class LoginViewModel : BaseViewModel<Model>(), SmsCodeViewModel {
    /**
     * Created on first access. It is set to true after a successful login and false after a failed
     * request.
     */
    val loginSuccess by lazy { MutableLiveData<Boolean>() }
    val getSmsCodeSuccess by lazy { MutableLiveData<Boolean>() }

    override fun createModel(): Model {
        return Model
    }

    fun login(phone: String, code: String, password: String?) {
        model.login(phone, code, password).subscribe(object : RequestListener<LoginInfo>(this) {
            override fun onFail(e: Throwable) {
                loginSuccess.value = false
            }

            // `setValue` notifies active observers at once, so screens react before the IM logout
            // and task completion run.
            override fun onSuccess(result: LoginInfo) {
                loginSuccess.value = true
                IMApp.logout()
                GlobalViewModel.completeTask("1")
            }
        })
    }

    /**
     * Callback from `SmsCodeViewModel.getSmsCode`. It shares its name with the LiveData property
     * above and sets that property to true.
     */
    override fun getSmsCodeSuccess() {
        getSmsCodeSuccess.value = true
    }
}
