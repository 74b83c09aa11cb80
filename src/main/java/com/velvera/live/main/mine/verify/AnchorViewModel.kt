/*
 * Holds the anchor application state. One call fetches any earlier application into
 * anchorVerifyInfo, and the other submits the form and reports the outcome through success and a
 * toast. The fetched value picks the toast wording: null gives the submit messages and non-null
 * gives the change messages.
 */
package com.velvera.live.main.mine.verify

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.entity.AnchorVerifyInfo

class AnchorViewModel : BaseViewModel<Model>() {

    /**
     * Null means no earlier application is known.
     */
    val anchorVerifyInfo by lazy {
        MutableLiveData<AnchorVerifyInfo?>()
    }

    val success by lazy {
        MutableLiveData<Boolean>()
    }

    override fun createModel() = Model

    fun anchorVerify() {
        model.anchorVerify()
            .subscribe(object : RequestListener<AnchorVerifyInfo>(this) {

                override fun onSuccess(t: AnchorVerifyInfo?) {
                    anchorVerifyInfo.value = t
                }

                // A failed fetch is treated the same as having no earlier application.
                override fun onFail(e: Throwable?) {
                    anchorVerifyInfo.value = null
                }
            })
    }

    fun anchorVerify(name: String, contact: String, hobby: String, union: String, content: String) {
        model.anchorVerify(name, contact, hobby, union, content)
            .subscribe(object : RequestListener<Boolean>(this) {

                // Any response other than true, including null, goes through onFail, so success
                // becomes false and the failure toast shows.
                override fun onSuccess(t: Boolean?) {
                    if (t == true) {
                        success.value = true
                        ToastUtils.showShort(
                            if (anchorVerifyInfo.value == null) R.string.commit_success else R.string.change_sucess
                        )
                    } else {
                        onFail(null)
                    }
                }

                override fun onFail(e: Throwable?) {
                    success.value = false
                    ToastUtils.showShort(
                        if (anchorVerifyInfo.value == null) R.string.commit_fail else R.string.change_fail
                    )
                }
            })
    }
}
