/*
 * Backs a live-room chat screen by forwarding room entry, like checks, like actions and a
 * look-or-send query to the model, and by downloading images to the public Pictures directory.
 * Like state reaches observers through hostZanInfo. The lookOrSend flag, once true, stops further
 * userLookOrSend requests. The failure callbacks of the model calls are empty, so a failed call
 * changes nothing.
 */
package com.velvera.live.room.chat

import android.os.Environment
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import com.velvera.base.net.RequestListener
import com.velvera.base.util.fileName
import com.velvera.im.IMViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.HostZan
import com.velvera.live.entity.HostZanInfo
import com.velvera.live.entity.LookOrSend
import java.io.File

class ChatViewModel : IMViewModel<Model>() {

    override fun createModel() = Model

    val chatRoomId by lazy {
        MutableLiveData<String>()
    }

    var lookOrSend = false

    val hostZanInfo by lazy {
        MutableLiveData<HostZanInfo>()
    }

    /**
     * An empty or null nickname skips the request. The result is discarded either way.
     */
    fun enterChatRoom(nickname: String?, groupId: String?) {
        if (nickname.isNullOrEmpty()) return
        model.enterRoom(nickname, groupId).subscribe(object : RequestListener<Boolean>(this) {
            override fun onFail(e: Throwable) {
            }

            override fun onSuccess(result: Boolean) {
            }
        })
    }

    fun saveToGallery(image: String) {
        val picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if (!picDir.exists()) {
            // If the directory is missing and cannot be created, nothing is downloaded.
            if (!picDir.mkdirs()) return
        }
        OkGo.get<File>(image).execute(
            object : FileCallback(picDir.path, image.fileName()) {
            override fun onSuccess(response: Response<File>?) {
                ToastUtils.showShort("图片已保存到相册")
                response?.body()?.let {
                    FileUtils.notifySystemToScan(it)
                }
            }
        })
    }

    fun checkHostZanInfo(free_fid: String, groupId: String?) {
        model.checkHostZanInfo(free_fid, groupId).subscribe(object : RequestListener<HostZanInfo>(this) {

            override fun onSuccess(result: HostZanInfo) {
                hostZanInfo.value = result
            }

            override fun onFail(e: Throwable) {
            }
        })
    }

    fun hostZan(free_fid: String, groupId: String?, type: Int) {
        model.hostZan(free_fid, groupId, type).subscribe(object : RequestListener<HostZan>(this) {
            override fun onFail(e: Throwable) {
            }

            override fun onSuccess(result: HostZan) {
                // The HostZan result is not read. The new info copies the old counts and stores
                // the requested type, so with no earlier info both counts become null.
                hostZanInfo.value = HostZanInfo().also {
                    it.guest_num = hostZanInfo.value?.guest_num
                    it.home_num = hostZanInfo.value?.home_num
                    it.type = type
                }
            }
        })
    }

    fun userLookOrSend() {
        // A status of 1 makes this a permanent no-op. Any other status or a null result leaves the
        // flag false, so the next call asks again.
        if (lookOrSend) return
        model.userLookOrSend(2).subscribe(object : RequestListener<LookOrSend>() {
            override fun onFail(e: Throwable) {
            }

            override fun onSuccess(result: LookOrSend?) {
                lookOrSend = result?.status == 1
            }
        })
    }
}
