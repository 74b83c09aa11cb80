/*
 * Hosts a tabbed pager of competition-filter pages that is built only when a sticky FilterRequest
 * arrives over EventBus after registration in onCreate. The handler creates the page adapter from
 * that request, opens the page given by the request's current result index, and then removes the
 * sticky event. Each time a page is selected it is refreshed if it implements Filterable, so its
 * rows match the shared request.
 */
package com.velvera.live.main.schedule.filter

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import com.velvera.base.activity.BaseTitleBarActivity
import com.solrenor.lib.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.event.FilterRequest
import com.velvera.live.main.schedule.Filterable

import kotlinx.android.synthetic.main.activity_match_filter.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MatchFilterActivity : BaseTitleBarActivity<DefaultViewModel>(),
    ViewPager.OnPageChangeListener {

    /**
     * Pages read this field from their activity, so it must be set before they build their
     * adapters.
     */
    var request: FilterRequest? = null
    var adapter: MatchFragmentAdapter? = null

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, MatchFilterActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_match_filter)

        typeTab.setupWithViewPager(vpMatch)
        vpMatch.addOnPageChangeListener(this)

        // This runs after setContentView because registering on the main thread can deliver the
        // sticky request at once, and the handler uses vpMatch.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun filter(request: FilterRequest) {
        this.request = request
        adapter = MatchFragmentAdapter(supportFragmentManager, request)
        vpMatch.adapter = adapter
        // Every page stays alive; with four groups the limit is 4, so switching tabs never
        // recreates a page.
        vpMatch.offscreenPageLimit = adapter?.count ?: 0
        vpMatch.setCurrentItem(request.result.index, false)
        // Removing the sticky event stops any later registration from applying this same request
        // again.
        EventBus.getDefault().removeStickyEvent(FilterRequest::class.java)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    /**
     * A page that is not Filterable is left unchanged.
     */
    override fun onPageSelected(position: Int) {
        adapter?.fragments?.getOrNull(position)?.takeIf { it is Filterable }?.apply {
            (this as Filterable).refresh()
        }
    }

}
