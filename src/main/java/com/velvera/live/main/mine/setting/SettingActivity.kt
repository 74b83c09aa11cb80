/*
 * Builds the settings screen and wires each row to an action. The about and password rows open
 * other screens, the cache row hands deletion to SettingViewModel, and the exit row asks for
 * confirmation through AskDialog, which reports back to onPositive or onNegative. The cache label
 * follows SettingViewModel.cacheSize, which is observed here and first filled by getCacheSize at
 * creation.
 */
package com.velvera.live.main.mine.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.Config
import com.velvera.base.util.toFileSize
import com.velvera.live.R
import com.velvera.live.common.AskDialog
import com.velvera.live.entity.User
import com.velvera.live.main.mine.setting.about.AboutActivity
import com.velvera.live.main.mine.setting.password.SmsCodeActivity

class SettingActivity : BaseStatefulActivity<SettingViewModel>(), AskDialog.Callback {

    companion object {

        fun start(context: Context?) {
            context?.run {
                startActivity(Intent(context, SettingActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        findViewById<TextView>(R.id.buttonAbout).setOnClickListener {
            AboutActivity.start(it.context)
        }

        findViewById<TextView>(R.id.tvVersion).text = Config.getVersionName()

        findViewById<LinearLayout>(R.id.buttonClearCache).setOnClickListener {
            viewModel.clearCache()
        }

        findViewById<TextView>(R.id.buttonPwd).setOnClickListener {
            SmsCodeActivity.start(this, true)
        }

        findViewById<TextView>(R.id.buttonExit)
            .setOnClickListener {
                AskDialog.askLogout(this, this)
            }
        // Login state is read once at creation, so this enabled state is not updated while the
        // screen stays open.
        findViewById<TextView>(R.id.buttonExit).isEnabled = User.isLogin()


        viewModel.cacheSize.observe(this, Observer {
            // A null size sets null text, which leaves the label blank.
            findViewById<TextView>(R.id.tvCache).text = it?.toFileSize()
        })
        viewModel.getCacheSize()
    }

    override fun onPositive() {
        // This runs only after the user confirms the logout dialog, and the screen closes right
        // after User.exit().
        User.exit()
        finish()
    }

    override fun onNegative() {
    }
}
