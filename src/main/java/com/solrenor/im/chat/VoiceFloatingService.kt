/*
 * The static instance lets other code ask whether the service runs, and stop it, without binding.
 * onCreate shows the window at once and starts CountTimer, whose onTick adds to VoiceUtil's call
 * time while the window is up. The local broadcasts only add or remove the view. The service keeps
 * running until stopSelf, a hang-up event or the system ends it. onDestroy undoes each step of
 * onCreate.
 */
package com.solrenor.im.chat

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solrenor.R
import com.solrenor.lib.FIMApp
import com.solrenor.lib.event.VoiceCallEvent
import com.solrenor.lib.utils.DateTimeUtil
import com.solrenor.lib.voice.VoiceUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * While a voice call runs outside its screen: a small floating window with the call time; a tap
 * goes back to the call screen. Local broadcasts "action_show_floating" and
 * "action_dismiss_floating" show and hide it.
 */
class VoiceFloatingService : Service(), CountTimer.View {

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy, so isStart is true only between the two.
         */
        private var instance: VoiceFloatingService? = null

        fun isStart() = instance != null

        /**
         * Stops the running service through its own stopSelf. Nothing happens when none runs.
         */
        fun stopSelf() {
            instance?.stopSelf()
        }
    }

    private var floatingView: TextView? = null
    private val countTimer = CountTimer(this)

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any action other than show removes the window. The filter only admits the dismiss
            // action besides it.
            if (intent.action == "action_show_floating") show() else dismiss()
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
            IntentFilter("action_show_floating").apply { addAction("action_dismiss_floating") })
        show()
        countTimer.start()
        EventBus.getDefault().register(this)
    }

    /** The other side hung up while the call screen was closed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOperation(event: VoiceCallEvent) {
        // Only operation type 2 is handled. Other call events leave the window and timer running.
        if (event.operationType == 2) {
            // Clears the shared in-call flag before stopping, so other code no longer sees a call
            // in progress.
            FIMApp.isChatVoiceIng = false
            stopSelf()
        }
    }

    override fun onDestroy() {
        // Unregistering and cancelling come first, so no event or tick touches the view that
        // dismiss then removes.
        EventBus.getDefault().unregister(this)
        countTimer.cancel()
        dismiss()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        instance = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /** Counts the call time only while the window shows: the call screen counts it otherwise. */
    override fun onTick() {
        // Counts only in state 2, the same state for which show prints the time instead of the
        // fixed label.
        if (floatingView != null && VoiceUtil.getState() == 2) {
            VoiceUtil.plusCallTime()
            floatingView?.text = DateTimeUtil.formatTime(VoiceUtil.getCallTime())
        }
    }

    private fun show() {
        // Returning early means repeated show broadcasts never add a second window.
        if (floatingView != null) return
        val view = TextView(this).apply {
            // Outside state 2 the fixed label stays until a tick in state 2 replaces it.
            text = if (VoiceUtil.getState() == 2) DateTimeUtil.formatTime(VoiceUtil.getCallTime()) else "语音通话"
            setBackgroundColor(getColor(R.color._3F7BF5))
            setTextColor(getColor(R.color.white))
            setPadding(32, 24, 32, 24)
            setOnClickListener {
                // The window is removed before the call screen opens, so onTick stops counting.
                // The service itself keeps running.
                dismiss()
                startActivity(Intent(this@VoiceFloatingService, VoiceChatActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O onward, and TYPE_PHONE
        // before that. Either way addView fails unless the app may draw over other apps.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        // FLAG_NOT_FOCUSABLE leaves key input with whatever is underneath, while the view still
        // takes taps.
        val params = WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
        params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        (getSystemService(WINDOW_SERVICE) as WindowManager).addView(view, params)
        floatingView = view
    }

    private fun dismiss() {
        // Does nothing when no view is shown. Clearing floatingView lets a later show add the view
        // again and stops onTick from counting.
        floatingView?.let { (getSystemService(WINDOW_SERVICE) as WindowManager).removeView(it) }
        floatingView = null
    }
}
