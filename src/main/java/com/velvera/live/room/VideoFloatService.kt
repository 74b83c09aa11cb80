/*
 * Runs a floating video window as a service, reading its stream parameters from companion fields
 * that callers set before starting it or sending a broadcast. onCreate builds the FloatVideoView
 * and registers a local receiver. A start command or the show action displays the window using the
 * current field values, and the dismiss action hides it. onDestroy dismisses and drops the view,
 * resets isStart and unregisters the receiver.
 */
package com.velvera.live.room

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velvera.live.widget.FloatVideoView

import org.greenrobot.eventbus.EventBus

class VideoFloatService : Service() {
    private var mVideoFloatingView: FloatVideoView? = null

    override fun onBind(intent: Intent): IBinder? {
        TODO("Not yet implemented")
    }

    // 本地广播
    private val mLocalBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                ACTION_SHOW_FLOATING -> {
                    // The companion values are read when the broadcast arrives, so updating them
                    // and then broadcasting the show action re-shows the window with the new
                    // stream.
                    mVideoFloatingView?.show(liveUrl, roomId, matchId, matchType, chatRoomId, liveType)
                }
                ACTION_DISMISS_FLOATING -> {
                    mVideoFloatingView?.dismiss()
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // This static reference lets the companion stopSelf reach the running instance. Only that
        // method clears it.
        mServiceVoice = this
        // Stays true from onCreate until onDestroy.
        isStart = true

        //初始化浮窗
        mVideoFloatingView = FloatVideoView(this)

        //注册广播
        val intentFilter = IntentFilter(ACTION_SHOW_FLOATING)
        intentFilter.addAction(ACTION_DISMISS_FLOATING)
        // LocalBroadcastManager delivers only broadcasts sent through it within this app's
        // process.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mLocalBroadcastReceiver, intentFilter)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every start request shows the window again, so starting the service while it is running
        // refreshes the window with the latest fields.
        mVideoFloatingView?.show(liveUrl, roomId, matchId, matchType, chatRoomId, liveType)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        mVideoFloatingView?.dismiss()
        // Nulling the view turns any later receiver calls into no-ops through the safe calls.
        mVideoFloatingView = null
        isStart = false

        //解绑广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadcastReceiver)
        super.onDestroy()
    }

    companion object {
        private var mServiceVoice: VideoFloatService? = null

        //服务是否开启
        var isStart: Boolean = false

        var liveUrl: String? = null
        var roomId: String? = null
        var matchId: String? = null
        var matchType = 0
        var chatRoomId: String? = null
        var liveType = 0

        fun stopSelf() {
            // If no instance is running, this does nothing. Otherwise stopping leads to onDestroy.
            mServiceVoice?.stopSelf()
            mServiceVoice = null
        }

        /**
         * Senders must use these exact action strings to reach the receiver.
         */
        const val ACTION_SHOW_FLOATING: String = "action_show_video_float"
        const val ACTION_DISMISS_FLOATING: String = "action_dismiss_video_float"
    }
}
