package com.velvera.live.room

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.ToastUtils
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.base.net.GsonManager
import com.velvera.base.net.RequestListener
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeMatchViewModel
import com.velvera.live.entity.Live
import com.velvera.live.entity.Match
import com.velvera.live.entity.RoomInfo
import com.velvera.live.entity.User

/**
 * The room's data: an anchor room by id, or a match with its live sources; other rooms on air for
 * the offline banner; the share QR code; what the room reports (watching, entering, watch history).
 */
class RoomViewModel : BaseViewModel<Model>(), SubscribeMatchViewModel {

    override fun createModel() = Model

    override fun getViewModel() = this

    val match by lazy { MutableLiveData<Match?>() }
    val roomInfo by lazy { MutableLiveData<RoomInfo?>() }
    val liveSource by lazy { MutableLiveData<List<Live>?>() }
    val living by lazy { MutableLiveData<List<Live>?>() }
    val qrCode by lazy { MutableLiveData<String?>() }

    /**
     * Kept from getRoomInfo so share asks for this room's QR code; null until then.
     */
    private var roomId: String? = null

    fun getRoomInfo(roomId: String?) {
        this.roomId = roomId
        model.getRoomInfo(roomId).subscribe(object : RequestListener<RoomInfo>(this) {
            override fun onSuccess(result: RoomInfo?) {
                roomInfo.value = result
            }

            override fun onFail(e: Throwable) {
                ToastUtils.showShort(e.message)
            }
        })
    }

    fun getMatch(type: Int?, id: String?) {
        model.getMatch(type, id).subscribe(object : RequestListener<Match>(this) {
            override fun onSuccess(result: Match?) {
                match.value = result
            }

            override fun onFail(e: Throwable) {
                ToastUtils.showShort(e.message)
            }
        })
    }

    fun getLiveSource(type: Int?, id: String?) {
        model.getLiveSource(type, id).subscribe(object : RequestListener<List<Live>>() {
            override fun onSuccess(result: List<Live>?) {
                // Failures are silent, so liveSource keeps its last value.
                liveSource.value = result
            }

            override fun onFail(e: Throwable) {
            }
        })
    }

    fun getLiving() {
        model.getLiving().subscribe(object : RequestListener<List<Live>>() {
            override fun onSuccess(result: List<Live>?) {
                living.value = result
            }

            override fun onFail(e: Throwable) {
            }
        })
    }

    /**
     * Reports the viewer watching ("in") or leaving ("out") the anchor with this user id; guests
     * report nothing.
     */
    fun watchLive(userId: String?, type: String?) {
        // The model gives null for guests, and then nothing is sent.
        model.watchLive(userId, type)?.subscribe(object : RequestListener<Boolean>() {
            override fun onSuccess(result: Boolean?) {
            }

            override fun onFail(e: Throwable) {
            }
        })
    }

    fun enterRoom(roomId: String?) {
        // Without a user id, null is sent in its place.
        model.enterRoom(User.id?.toString(), 1, roomId).subscribe(object : RequestListener<Any>() {
            override fun onSuccess(result: Any?) {
            }

            override fun onFail(e: Throwable) {
            }
        })
    }

    /**
     * Puts the room first in the local watch history (room ids, newest first, each once), which
     * the watch history screen loads.
     */
    fun addWatchHistory(roomId: String?) {
        val history = model.getLocalWatchHistory() ?: ArrayList()
        // Removing first keeps each id once: [b, a] after visiting a becomes [a, b].
        history.remove(roomId)
        // A null roomId returns before saving, so the stored history stays as it was.
        history.add(0, roomId ?: return)
        CacheDiskUtils.getInstance().put("LOCAL_WATCH_HISTORY", GsonManager.getGson().toJson(history))
    }

    /**
     * Shows the room's share QR code on the player, or takes it away.
     */
    fun share(show: Boolean) {
        if (!show) {
            // Hiding only clears the value; no request is made.
            qrCode.value = null
            return
        }
        model.getQRCode(roomId).subscribe(object : RequestListener<Map<String, String>>(this) {
            override fun onSuccess(result: Map<String, String>?) {
                qrCode.value = result?.get("url")
            }

            override fun onFail(e: Throwable) {
                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * Completes the "watch 10 minutes" task.
     */
    fun userLookOrSend() {
        // Reported without waiting; success and failure are both ignored.
        model.userLookOrSend(3).subscribe(object : RequestListener<Any>() {
            override fun onSuccess(result: Any?) {
            }

            override fun onFail(e: Throwable) {
            }
        })
    }
}
