/*
 * Wraps the nickname edit and portrait upload requests from Model and exposes their outcomes as
 * LiveData flags for screens to observe. Each request posts the server's boolean result on success
 * and false on any failure, so observers only need to watch one value per action.
 */
package com.velvera.live.main.mine.profile

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import java.io.File

class ProfileViewModel : BaseViewModel<Model>() {

    override fun createModel(): Model {
        return Model
    }

    val editNicknameSuccess by lazy { MutableLiveData<Boolean>() }

    fun editNickName(nickname: String?) {
        model.editNickname(nickname)
                .subscribe(object : RequestListener<Boolean>(this) {
                    override fun onFail(e: Throwable) {
                        editNicknameSuccess.value = false
                    }

                    override fun onSuccess(result: Boolean) {
                        editNicknameSuccess.value = result
                    }

                })
    }

    val uploadPortraitSuccess by lazy { MutableLiveData<Boolean>() }

    /**
     * The subscription is null-safe: if Model returns no request, nothing is posted and observers
     * of uploadPortraitSuccess are never called.
     */
    fun uploadPortrait(file: File?) {
        model.uploadPortrait(file)
                ?.subscribe(object : RequestListener<Boolean>(this) {
                    override fun onFail(e: Throwable) {
                        uploadPortraitSuccess.value = false
                    }

                    override fun onSuccess(result: Boolean) {
                        uploadPortraitSuccess.value = result
                    }
                })
    }
}
