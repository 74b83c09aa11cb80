package com.velvera.live.room

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.solrenor.lib.activity.FragmentContainerActivity
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.main.mine.share.Share
import com.velvera.live.remoteplay.RemotePlayDialog
import com.velvera.live.remoteplay.RemotePlayService
import com.velvera.player.VideoPlayer

/**
 * The new-message bell: opens the IM conversation list (MessageFragment.start's screen, named by
 * class while the conversation list is built apart).
 */
class NewMessageClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        @Suppress("UNCHECKED_CAST")
        val messages = Class.forName("com.solrenor.im.conversion.MessageFragment") as Class<out Fragment>
        FragmentContainerActivity.showFragment(activity, messages, null, null)
    }
}

/**
 * The cast button: binds the cast SDK and lists the devices to cast the playing stream to.
 */
class RemotePlayClickListener(private val player: VideoPlayer, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The cast SDK is set up on every click, before the dialog lists devices.
        RemotePlayService.init(activity.getString(R.string.lelink_app_id), activity.getString(R.string.lelink_app_secret))
        RemotePlayDialog.show(activity, player.originUrl)
    }
}

/**
 * The error view's retry: plays the stream again.
 */
class ErrorRetryClickListener(private val player: VideoPlayer, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The error view is hidden first, then playback starts over.
        player.hideError()
        player.startPlayLogic()
    }
}

/**
 * The share button: shares the app's share text through the system share sheet.
 */
class ImgShareClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Until the share config has loaded, a click shares nothing and completes no task.
        GlobalViewModel.shareConfig.value?.let {
            Share.share(it.shareTitle + "\n" + it.shareText + "\n" + it.downloadUrl)
            // Task "4" is marked done when the share sheet opens, whether or not anything is sent.
            GlobalViewModel.completeTask("4")
        }
    }
}
