/*
 * Shows a static screen with the app name followed by the version reported by FUIKit. The
 * companion start helper launches it from any context and does nothing when the context is null.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.solrenor.R
import com.solrenor.lib.FUIKit
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.vm.DefaultViewModel

class AboatActivity : BaseStatefulActivity<DefaultViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_aboat)
        findViewById<TextView>(R.id.version).run {
            // Two spaces separate the app name from the version, which gets a "v" prefix.
            text = getString(R.string.app_name) + "  v" + FUIKit.getVersion()
        }
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, AboatActivity::class.java))
        }
    }

}
