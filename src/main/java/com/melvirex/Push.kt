/*
 * Picks a push provider from the device ROM and keeps the resulting token in shared state. On MIUI
 * it registers with Xiaomi push, but only in the main process. On EMUI it asks PushUtils for a
 * token. Every other device starts JPush. Tokens arrive either directly or through setHWPushToken
 * and notifyGetToken, which forward them to the callback that getToken stored. getPhoneType caches
 * a provider code that getPhoneToken then uses to choose where the token comes from.
 */
package com.melvirex

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Log

import cn.jpush.android.api.JPushInterface

import com.blankj.utilcode.util.Utils
import com.xiaomi.channel.commonutils.logger.LoggerInterface
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient

import org.json.JSONObject

object Push {
    /**
     * Set only by getToken; while it is null, setHWPushToken and notifyGetToken forward nothing.
     */
    private var tokenCallBack: PushUtils.TokenCallBack? = null
    /**
     * 0 means not yet computed; getPhoneType fills it on first call and reuses it afterwards.
     */
    private var phone_type= 0
    var HUAWEI_APPID = "YOUR_HUAWEI_APP_ID"
    var XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID"
    var XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY"
    const val PUSH_EXTRA = "PUSH_EXTRA"
    /**
     * Handed unchanged to PushUtils.getToken; it stays null unless a caller assigns it before
     * getToken.
     */
    var intent: Intent? = null
    /**
     * Stays empty until init or a token callback fills it; getPhoneToken reads it for codes 2 and
     * 3.
     */
    var pushToken: String = ""
    /**
     * The credentials are stored first so the MIUI branch below registers with the values passed
     * in, not the defaults.
     */
    fun init(context: Context, huaWeiAppId: String, xmAppId: String, xmAppKey: String) {
        HUAWEI_APPID = huaWeiAppId
        XIAOMI_APP_ID = xmAppId
        XIAOMI_APP_KEY = xmAppKey
        if (RomUtil.isMiui()) {
            // Registration runs only when this pid belongs to the application's main process, so
            // secondary processes skip it.
            if (shouldInit()) {
                MiPushClient.registerPush(context, XIAOMI_APP_ID, XIAOMI_APP_KEY)
                // If reading the id or enabling push throws, the error is swallowed and pushToken
                // keeps its previous value.
                try {
                    pushToken = MiPushClient.getRegId(context)
                    MiPushClient.enablePush(context)
                } catch (ex: Exception) {
                }

                // Sends Xiaomi SDK log lines to Logcat under the tag XIAOMI; setTag calls are
                // ignored.
                Logger.setLogger(context, object : LoggerInterface {

                    override fun log(content: String, t: Throwable) {
                        Log.d("XIAOMI", content, t)
                    }

                    override fun log(content: String) {
                        Log.d("XIAOMI", content)
                    }

                    override fun setTag(tag: String) {

                    }
                })
            }
        } else if (RomUtil.isEmui()) {
            // This callback also becomes tokenCallBack, so a later setHWPushToken writes pushToken
            // through the same path.
            getToken(context, object : PushUtils.TokenCallBack {
                override fun onResult(token: String?) {
                    pushToken = token!!
                }

            })
            cancelNotification()
        } else {
            // JPush is started with the global Application from Utils, not with the context passed
            // in.
            JPushInterface.init(Utils.getApp());
            JPushInterface.setDebugMode(false)
            clearAllNotifications()
        }
    }

    /**
     * 获取华为token回调
     *
     * @param token
     */
    fun setHWPushToken(token: String) {
        // An empty token is ignored, so neither pushToken nor the callback changes.
        if (token.isNotEmpty()) {
            pushToken = token
            tokenCallBack?.onResult(pushToken)
        }
    }

    fun setAlias(uid: Int) {
        JPushInterface.setAlias(Utils.getApp(), 0, uid.toString())
    }


    fun getRegisterID(): String {
        return JPushInterface.getRegistrationID(Utils.getApp())
    }

    fun clearAllNotifications() {
        JPushInterface.clearAllNotifications(Utils.getApp())
    }

    fun setBadgeNumber(number: Int) {
        // Only EMUI badges go through PushUtils; MIUI and all other ROMs use JPush.
        if (RomUtil.isEmui()) {
            PushUtils.setBadgeNum(Utils.getApp(), number)
        } else {
            JPushInterface.setBadgeNumber(Utils.getApp(), number)
        }
    }

    fun getPhoneType(): Int {
        // On a MIUI device, the first call stores 3, and later calls return 3 without checking the
        // ROM again.
        if (phone_type != 0) return phone_type
        // MIUI is checked before EMUI; all remaining ROMs, Samsung included, end up with 1.
        phone_type = if (RomUtil.isMiui()) {
            3
        } else if (RomUtil.isEmui()) {
            2
        } else if (RomUtil.isVivo()) {
            1
        } else if (RomUtil.isOppo()) {
            1
        } else if (RomUtil.isFlyme()) {
            1
        } else if (RomUtil.is360()) {
            1
        } else if (Build.BRAND == "samsung") { //三星
            1
        } else {
            1
        }
        return phone_type
    }

    fun getPhoneToken(): String {
        return when (getPhoneType()) {
            1 -> {
                "123"//jpush
            }
            3 -> {
                // If init stored no token, this asks Xiaomi for the reg id, and a null result
                // becomes "".
                var xiaomi =  pushToken
                if (TextUtils.isEmpty(xiaomi)) {
                    xiaomi = MiPushClient.getRegId(Utils.getApp()) ?: ""
                }
                xiaomi
            }
            else -> pushToken
        }
    }

    /**
     * Lets outside code deliver a token to the stored callback without changing pushToken.
     */
    fun notifyGetToken(token: String) {
        tokenCallBack?.onResult(token)
    }

    fun notifyToChat(msg: String) {
        print(msg)
    }

    fun getToken(context: Context, callBack: PushUtils.TokenCallBack) {
        // Stored before the request so that a token delivered later through setHWPushToken reaches
        // the same callback.
        tokenCallBack = callBack
        PushUtils.getToken(context, callBack, intent)
        PushUtils.turnOnPush(Utils.getApp())
    }

    fun checkMsg(context: ContextWrapper, content: String) {
        try {
            // A parse failure or a missing msgtype falls into the catch and is only printed; a
            // msgtype of 20000 starts the launch intent of a fixed package.
            if (JSONObject(content).getInt("msgtype") == 20000) {
                val localIntent = context.packageManager
                        .getLaunchIntentForPackage("com.elrinex.livetv")
                context.startActivity(localIntent)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    private fun shouldInit(): Boolean {
        val am = Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mRunningProcess = am.runningAppProcesses
        val mainProcessName = Utils.getApp().applicationInfo.processName
        val myPid = Process.myPid()
        // Returns true only when a running process has this pid and also the application's
        // processName.
        for (info in mRunningProcess) {
            if (info.pid == myPid && mainProcessName == info.processName) {
                return true
            }
        }
        return false
    }

    private fun cancelNotification() {
        val manager = Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancelAll()
    }

}
