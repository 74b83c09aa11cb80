package com.elrinex.livetv

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.melvirex.Push
import com.solrenor.im.IMApp
import com.velvera.base.util.App

/**
 * The app's start: hands the context to the helpers that need it before any screen runs, then
 * starts push and the IM module (its login and connection).
 */
class LiveApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // The context holders are set up first, so push and IM start with these helpers ready.
        App.init(this)
        Utils.init(this)
        Push.init(this, Push.HUAWEI_APPID, Push.XIAOMI_APP_ID, Push.XIAOMI_APP_KEY)
        IMApp.init(this)
    }
}
