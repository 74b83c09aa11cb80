/*
 * Base for tabs that fill their container with one child fragment from createFragment, once the
 * content view exists and only while needUpdate is set.
 */
package com.velvera.live.main

import android.view.View
import androidx.fragment.app.Fragment
import com.velvera.base.fragment.BaseFragment
import com.solrenor.lib.vm.DefaultViewModel
import com.velvera.live.R

abstract class ChannelFragment : BaseFragment<DefaultViewModel>() {

    var created = false

    var needUpdate = true

    override fun getContentLayout(): Int = R.layout.fragment_container

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        created = true
        update()
    }

    fun update() {
        // Calls made before the view exists do nothing and are retried by onContentViewCreated;
        // setting needUpdate back to true allows one more rebuild.
        if (created && needUpdate) {
            needUpdate = false
            val fragment = createFragment()
            childFragmentManager.beginTransaction().replace(R.id.container, fragment)
                .commitNowAllowingStateLoss()
        }
    }

    abstract fun createFragment(): Fragment

}
