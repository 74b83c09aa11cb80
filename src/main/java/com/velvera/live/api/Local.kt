/*
 * Sends the user to the subscription screen or to a main-screen tab. When the server config's
 * customTab is 2 it opens the standalone SubscribeFragment screen; otherwise goMain switches to
 * tab 2.
 */
package com.velvera.live.api

import android.content.Context
import com.velvera.live.event.GoMainEvent
import com.velvera.live.main.HomeActivity
import com.velvera.live.main.subscribe.SubscribeFragment
import org.greenrobot.eventbus.EventBus

object Local {
    const val LOCAL_WATCH_HISTORY = "LOCAL_WATCH_HISTORY"
    const val LOCAL_CHANNEL = "LOCAL_CHANNEL"

    fun showSubscribe(context: Context, subTab: Int) {
        val serverConfig =
            GlobalViewModel.serverConfig.value
        // A server config that has not loaded yet (null) also goes to goMain.
        if (serverConfig?.customTab == 2) {
            SubscribeFragment.start(context, subTab)
        } else goMain(context, 2, subTab)
    }

    fun goMain(context: Context, index: Int, subTab: Int) {
        if (context is HomeActivity) {
            context.select(index, subTab)
        } else {
            // Outside HomeActivity the tab switch is left to whichever subscriber handles
            // GoMainEvent on the default bus.
            EventBus.getDefault().post(GoMainEvent(index, subTab))
        }
    }
}
