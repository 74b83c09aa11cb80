package com.elrinex.livetv

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.velvera.base.util.App

/**
 * The app's start: hands the context to the helpers that need it before any screen runs.
 */
class LiveApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        App.init(this)
        Utils.init(this)
    }
}
