package com.velvera.base.util

import android.os.Handler
import android.os.Looper

/**
 * Calls view.onTick() on the main thread at start and then once a second, until cancel().
 */
class StopWatch(private val view: View) {
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            // The next run is posted before onTick, so a cancel called inside onTick still removes
            // it.
            handler.postDelayed(this, 1000)
            view.onTick()
        }
    }

    fun start() {
        // Removing first keeps a second start call from running two chains of ticks.
        handler.removeCallbacks(tick)
        handler.post(tick)
    }

    fun cancel() {
        handler.removeCallbacks(tick)
    }

    interface View {
        fun onTick()
    }
}
