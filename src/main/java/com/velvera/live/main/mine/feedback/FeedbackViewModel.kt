/*
 * Sends feedback through the shared Model and publishes the result in commitSuccess, which
 * FeedbackActivity observes.
 */
package com.velvera.live.main.mine.feedback

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model

class FeedbackViewModel : BaseViewModel<Model>() {
    override fun createModel(): Model? = Model
    val commitSuccess by lazy { MutableLiveData<Boolean?>() }
    fun feedback(content: String, contact: String) {
        model.feedback(content, contact).subscribe(
            object : RequestListener<Boolean?>(this) {
                // Any request error becomes false.
                override fun onFail(obj: Throwable?) {
                    commitSuccess.value = false
                }

                override fun onSuccess(t: Boolean?) {
                    // The server's Boolean is passed through as is, so a null result reaches the
                    // observer and is handled like a failure.
                    commitSuccess.value = t
                }
            }
        )
    }
}
