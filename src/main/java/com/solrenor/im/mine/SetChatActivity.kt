/*
 * Opens a screen that only inflates the shared settings layout and attaches no click handlers, so
 * tapping its rows has no effect.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.solrenor.R
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.vm.DefaultViewModel

class SetChatActivity : BaseStatefulActivity<DefaultViewModel>() {

    companion object {
        /**
         * A null context launches nothing.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, SetChatActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
    }
}
