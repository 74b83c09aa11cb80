/*
 * Shows the message page or the subscription page in its container, chosen by the server config's
 * customTab, which defaults to 1 when missing. The config observer writes customTab, whose setter
 * rebuilds only on a real change, and created limits rebuilds to the time the view exists.
 */
package com.velvera.live.main

import android.view.View
import androidx.lifecycle.Observer
import com.solrenor.im.conversion.MessageFragment
import com.velvera.base.fragment.BaseFragment
import com.solrenor.lib.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.ServerConfig
import com.velvera.live.main.subscribe.SubscribeFragment

class CustomTabFragment : BaseFragment<DefaultViewModel>() {

    var created = false

    var customTab: Int = GlobalViewModel.serverConfig.value?.customTab ?: 1
        set(value) {
            if (field != value) {
                field = value
                update()
            }
        }

    override fun getContentLayout(): Int = R.layout.fragment_container

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        GlobalViewModel.serverConfig.observe(this, Observer<ServerConfig> {
            customTab = it?.customTab ?: 1
        })
        // Set after the observer is registered, so any earlier change only stores customTab; the
        // next line builds the page from the current value.
        created = true
        update()
    }

    override fun onDestroyView() {
        // Cleared before teardown, so config changes while the view is gone only store the value
        // and commit no transaction.
        created = false
        super.onDestroyView()
    }

    /**
     * Every call swaps in a fresh page: messages when the tab value is 2, else subscriptions.
     */
    private fun update() {
        if (created) {
            val fragment = if (customTab == 2) MessageFragment() else SubscribeFragment()
            childFragmentManager.beginTransaction().replace(R.id.container, fragment)
                .commitNowAllowingStateLoss()
        }
    }
}
