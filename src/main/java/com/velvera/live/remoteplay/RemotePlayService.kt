/*
 * Wraps the Lelink source SDK in one shared object that the dialog observes. init binds the SDK,
 * and only the bind callback registers this object as the browse and play listener, so results
 * arrive only after binding. startBrowse clears the device list, sets browsing to true, starts the
 * SDK search and schedules stopBrowse after 20 seconds on a main-thread handler. onBrowse posts
 * found devices to the devices LiveData. Player callbacks only log.
 */
package com.velvera.live.remoteplay

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.Utils
import com.hpplay.sdk.source.api.IBindSdkListener
import com.hpplay.sdk.source.api.ILelinkPlayerListener
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.IBrowseListener
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.velvera.base.util.debugLog

object RemotePlayService : ILelinkPlayerListener, IBrowseListener, IBindSdkListener {

    /**
     * Uses the main looper, so the timeout's stopBrowse sets browsing.value on the main thread as
     * LiveData requires.
     */
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    val devices: MutableLiveData<List<LelinkServiceInfo>?> by lazy {
        MutableLiveData()
    }

    val browsing: MutableLiveData<Boolean?> by lazy {
        MutableLiveData()
    }

    /**
     * The listener passed here gets onBindCallback, which attaches the browse and play listeners.
     */
    fun init(id: String, secret: String) {
        LelinkSourceSDK.getInstance().bindSdk(Utils.getApp(), id, secret, this)
    }

    /**
     * Kept as one instance so removeCallbacks in startBrowse can cancel a timeout that is still
     * pending.
     */
    val browseTimeoutRunnable by lazy {
        Runnable {
            stopBrowse()
        }
    }

    fun startBrowse() {
        // Cancel first so only one timeout is pending: calls at 0s and 15s lead to stopBrowse at
        // 35s, not at 20s.
        handler.removeCallbacks(browseTimeoutRunnable)
        handler.postDelayed(browseTimeoutRunnable, 20 * 1000L)

        // Setting value directly is synchronous and requires the main thread.
        devices.value = null
        browsing.value = true
        LelinkSourceSDK.getInstance().startBrowse()
    }

    fun stopBrowse() {
        LelinkSourceSDK.getInstance().stopBrowse()
        // A false value tells the dialog that searching is over, which lets it show its empty
        // view.
        browsing.value = false
    }

    fun startPlay(serviceInfo: LelinkServiceInfo, playUrl: String?) {
        // playUrl is passed as given, even when null; the other two arguments are fixed.
        LelinkSourceSDK.getInstance().startPlayMediaImmed(
            serviceInfo,
            playUrl, 102, false
        )
    }

    fun stopPlay() {
        LelinkSourceSDK.getInstance().stopPlay()
    }

    override fun onVolumeChanged(percent: Float) {
        debugLog("${javaClass.name} onVolumeChanged")
    }

    override fun onInfo(type: Int, extra: Int) {
        debugLog("${javaClass.name} onInfo")
    }

    override fun onStop() {
        debugLog("${javaClass.name} onStop")
    }

    override fun onBindCallback(success: Boolean) {
        debugLog("RemotePlayService bind $success")
        // Both listeners are set whether or not binding succeeded.
        LelinkSourceSDK.getInstance().setBrowseResultListener(this)
        LelinkSourceSDK.getInstance().setPlayListener(this)
    }

    /**
     * 搜索结果回调，仅在 resultCode 为 1 时发布设备列表
     */
    override fun onBrowse(resultCode: Int, lelinkServiceInfos: MutableList<LelinkServiceInfo>?) {
        if (resultCode == 1) {
            // postValue may be called from any thread and delivers on the main thread; a null list
            // is forwarded too and clears the dialog's adapter.
            devices.postValue(lelinkServiceInfos)
        }
    }

    /**
     * 播放中等待，等待缓冲
     */
    override fun onLoading() {
        debugLog("${javaClass.name} onLoading")
    }

    /**
     * 暂停回调
     */
    override fun onPause() {
        debugLog("${javaClass.name} onPause")
    }

    /**
     * 播放完成回调
     */
    override fun onCompletion() {
        debugLog("${javaClass.name} onCompletion")
    }

    /**
     * 拖动之后回调
     */
    override fun onSeekComplete(position: Int) {
        debugLog("${javaClass.name} onSeekComplete")
    }

    /**
     * 进度回调
     */
    override fun onPositionUpdate(duration: Long, position: Long) {
        debugLog("${javaClass.name} onPositionUpdate")
    }

    /**
     * Ignored; unlike the Int overload, it does not even log.
     */
    override fun onInfo(what: Int, extra: String?) {
    }

    /**
     * 播放失败回调
     */
    override fun onError(what: Int, extra: Int) {
        debugLog("${javaClass.name} onError")
    }

    /**
     * 播放开始
     */
    override fun onStart() {
        debugLog("${javaClass.name} onStart")
    }
}
