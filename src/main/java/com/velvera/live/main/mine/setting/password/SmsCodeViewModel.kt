/*
 * Connects the SMS screen to Model. The code request goes through the login SmsCodeViewModel
 * interface, and results reach the activity through two LiveData fields.
 */
package com.velvera.live.main.mine.setting.password

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.LoginInfo

class SmsCodeViewModel: BaseViewModel<Model>(),com.velvera.live.login.SmsCodeViewModel {

    val getSmsCodeSuccess by lazy {
        MutableLiveData<Boolean>()
    }
    /**
     * The activity's observer turns this true value into the resend countdown.
     */
    override fun getSmsCodeSuccess() {
        getSmsCodeSuccess.value = true
    }

    override fun createModel(): Model = Model

    override fun getSmsCode(phone: String) {
        // Explicitly calls the interface's own implementation of getSmsCode.
        super<com.velvera.live.login.SmsCodeViewModel>.getSmsCode(phone)
    }
    val loginInfo by lazy {
        MutableLiveData<LoginInfo>()
    }
    fun verifySmsCode(phone: String,code:String){
        model.verifySmsCode(phone,code).subscribe(object:RequestListener<LoginInfo>(this){
            override fun onSuccess(result: LoginInfo?) {
                // A null result and a failed request show the same toast, and loginInfo is set
                // only for a non-null result.
                if(result == null) ToastUtils.showShort("验证失败")
                else loginInfo.value = result
            }

            override fun onFail(e: Throwable) {
                ToastUtils.showShort("验证失败")
            }
        })
    }

}
