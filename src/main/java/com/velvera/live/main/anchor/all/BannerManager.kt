/*
 * Auto-advances one bound ViewPager2 by a page every three seconds on the main thread. bindBanner
 * stores the pager, registers the page-change callback and posts the first advance. Each time the
 * pager comes to rest, the callback posts the next advance. Any other scroll state clears the
 * pending posts. unbind clears posts, unregisters the callback and drops the pager reference.
 */
package com.velvera.live.main.anchor.all

import android.os.Handler
import android.os.Looper
import androidx.viewpager2.widget.ViewPager2

object BannerManager {

    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }
    private var viewPager2: ViewPager2? = null
    private val scroll by lazy {
        Runnable {
            viewPager2?.apply {
                // This scroll ends in the idle state, and the callback then posts the next
                // advance, so each step schedules the one after it.
                setCurrentItem(currentItem + 1)
            }
        }
    }
    private val onPageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // A drag or settle cancels the pending advance, so the three-second countdown
                // restarts only once the page rests.
                when (state) {
                    ViewPager2.SCROLL_STATE_IDLE -> startScroll()
                    else -> handler.removeCallbacksAndMessages(null)
                }
            }
        }
    }

    private fun startScroll() {
        handler.postDelayed(scroll, SCROLL_DURATION)
    }


    /**
     * Delay in milliseconds between automatic page advances.
     */
    private const val SCROLL_DURATION = 3 * 1000L
    fun bindBanner(viewPager2: ViewPager2) {
        this.viewPager2 = viewPager2
        viewPager2.registerOnPageChangeCallback(onPageChangeCallback)
        startScroll()
    }

    fun unbind() {
        handler.removeCallbacksAndMessages(null)
        viewPager2?.unregisterOnPageChangeCallback(onPageChangeCallback)
        viewPager2 = null
    }
}
