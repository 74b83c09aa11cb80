/*
 * Shows a chooser screen with back, login and register buttons under a white status bar. Each
 * button finishes this screen, and login or register first opens its own screen, so the chooser
 * does not stay in the back stack.
 */
package com.velvera.live.login.sms

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.blankj.utilcode.util.BarUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.live.R
import com.velvera.live.login.LoginViewModel

class SmsLoginActivity : BaseStatefulActivity<LoginViewModel>() {
    companion object {
        fun start(context: Context?) {
            // A null context makes start do nothing.
            context?.apply {
                val intent = Intent(context, SmsLoginActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarColor(window, resources.getColor(R.color.white))
        titleBar?.hide()
        setContentView(R.layout.activity_login_register)
        findViewById<LinearLayout>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.ivLogin).setOnClickListener {
            // The next screen is started from the clicked view's context before this one finishes.
            MobleLoginActivity.start(it.context)
            finish()
        }
        findViewById<Button>(R.id.ivRegister).setOnClickListener {
            RegisterActivity.start(it.context)
            finish()
        }
    }

}
