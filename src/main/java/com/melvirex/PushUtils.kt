package com.melvirex

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.push.HmsMessaging
import com.solrenor.lib.BackgroundTasks

/**
 * Huawei push: the token, switching push on, and the launcher badge.
 */
object PushUtils {
    interface TokenCallBack {
        fun onResult(token: String?)
    }

    /**
     * Asks for the token off the main thread and hands it to the callback on the main thread;
     * intent is the resolution a push service may ask the user to complete, unused here.
     */
    fun getToken(context: Context, callBack: TokenCallBack, intent: Intent?) {
        // HmsInstanceId.getToken blocks, so it runs on the worker pool. The token then goes back
        // to the main thread, and the callback may touch views.
        BackgroundTasks.getInstance().execute {
            val token = HmsInstanceId.getInstance(context).getToken(Push.HUAWEI_APPID, "HCM")
            BackgroundTasks.getInstance().runOnUiThread {
                callBack.onResult(token)
            }
        }
    }

    fun turnOnPush(context: Context) {
        HmsMessaging.getInstance(context).turnOnPush()
    }

    /** Puts the number on the app's launcher icon (Huawei launcher). */
    fun setBadgeNum(context: Context, number: Int) {
        val extras = Bundle()
        extras.putString("package", context.packageName)
        // The launcher wants the launch activity's class. This is null when the package has no
        // launch intent.
        extras.putString("class", context.packageManager.getLaunchIntentForPackage(context.packageName)?.component?.className)
        extras.putInt("badgenumber", number)
        // Launchers without this provider make the call throw. The failure is only logged, and the
        // badge stays as it was.
        try {
            context.contentResolver.call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extras)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
