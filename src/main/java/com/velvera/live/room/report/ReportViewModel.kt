/*
 * Submits a report in two steps: it uploads every image path through Model.uploadImage, then sends
 * the room id, text and returned image addresses through Model.report. success carries the
 * server's result so the screen can close on true. A failure at either step, or a null upload
 * list, shows the commit_fail toast.
 */
package com.velvera.live.room.report

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.net.RequestListener
import com.velvera.base.net.Response
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import rx.Observer

class ReportViewModel : BaseViewModel<Model>() {
    val success by lazy { MutableLiveData<Boolean>() }

    override fun createModel() = Model

    fun commit(roomId: String?, images: List<String>, content: String) {
        // The loading indicator is hidden here only on upload error.
        showLoading()
        model.uploadImage(images).subscribe(object : Observer<List<Response<String>>> {
            override fun onError(e: Throwable?) {
                ToastUtils.showShort(R.string.commit_fail)
                hideLoading()
            }

            override fun onNext(t: List<Response<String>>?) {
                if (t != null) {
                    // 只保留上传成功的图片地址
                    val list = t.mapNotNull { it?.data?.takeIf { path -> path.isNotEmpty() } }
                    report(roomId, list, content)
                } else {
                    ToastUtils.showShort(R.string.commit_fail)
                }
            }

            override fun onCompleted() {
            }
        })
    }

    private fun report(roomId: String?, image: List<String>, content: String) {
        model.report(roomId, content, image).subscribe(object : RequestListener<Boolean>(this) {
            override fun onFail(e: Throwable?) {
                ToastUtils.showShort(R.string.commit_fail)
            }

            override fun onSuccess(result: Boolean?) {
                ToastUtils.showShort(if (result == true) R.string.commit_success else R.string.commit_fail)
                // Posting false or null leaves the screen open, so the user can try again.
                success.value = result
            }
        })
    }
}
