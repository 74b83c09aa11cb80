/*
 * Gives an implementing class a share step that downloads the image at imageUrl with OkGo into the
 * global cache directory. The view model from getViewModel shows loading when the request starts
 * and hides it in onFinish.
 */
package com.velvera.live.common

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solrenor.lib.model.BaseModel
import com.velvera.base.util.Global
import com.solrenor.lib.vm.BaseViewModel
import java.io.File

interface ShareViewModel {

    fun share(title: String?, content: String?, url: String?, imageUrl: String?) {
        // A null or empty image URL returns before any request, so no loading indicator appears.
        if (imageUrl.isNullOrEmpty()) {
            return
        }
        OkGo.get<File>(imageUrl)
            .tag(imageUrl)
            .execute(object : FileCallback(Global.cacheFileDir, System.currentTimeMillis().toString()) {
                override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    getViewModel().showLoading()
                }

                override fun onSuccess(response: Response<File>?) {

                }

                // OkGo calls onFinish after success or error, so loading is hidden either way.
                override fun onFinish() {
                    super.onFinish()
                    getViewModel().hideLoading()
                }

                override fun downloadProgress(progress: Progress) {
                    super.downloadProgress(progress)
                }

                override fun onError(response: Response<File>) {
                    super.onError(response)
                }

            })
    }

    /**
     * The implementor supplies the view model that shows and hides loading.
     */
    fun getViewModel() : BaseViewModel<out BaseModel>
}
