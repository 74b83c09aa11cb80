package com.velvera.live.main.mine.setting.about

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.Config
import com.solrenor.lib.vm.DefaultViewModel
import com.velvera.live.R

class AboutActivity : BaseStatefulActivity<DefaultViewModel>() {

    companion object {

        fun start(context: Context?) {
            context?.run {
                startActivity(Intent(context, AboutActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appName = getString(R.string.app_name)
        // The title is set before the content view, from the app name resource.
        title = "关于$appName"
        setContentView(R.layout.activity_about)

        findViewById<TextView>(R.id.tvVersion).text = Config.getVersionName()
        findViewById<TextView>(R.id.tvCopyRight).text = "版权所有@$appName"
    }
}
