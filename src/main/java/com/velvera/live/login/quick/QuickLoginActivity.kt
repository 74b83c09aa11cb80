/*
 * Shows a quick login screen with a link to the SMS login screen and a license line with two
 * clickable spans. It observes `LoginViewModel.loginSuccess` to toast the result and close on
 * success.
 */
package com.velvera.live.login.quick

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View

import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ToastUtils
import com.solrenor.im.login.LoginActivity
import com.solrenor.lib.activity.BaseActivity
import com.velvera.base.util.SpannableBuilder
import com.velvera.live.R
import com.velvera.live.login.LoginViewModel

import kotlinx.android.synthetic.main.activity_quick_login.*

class QuickLoginActivity : BaseActivity<LoginViewModel>() {
    companion object {
        /**
         * A null context starts nothing.
         */
        fun start(context: Context?) {
            context?.run {
                startActivity(Intent(this, QuickLoginActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_login)

        ivBack.setOnClickListener { finish() }

        buttonLogin.setOnClickListener {
        }

        // Opens the SMS login screen and finishes this one, so pressing back does not return here.
        buttonSmsLogin.setOnClickListener {
            LoginActivity.start(it.context)
            finish()
        }

        // Without `LinkMovementMethod`, the clickable spans in the license text would not receive
        // taps.
        tvLicense.movementMethod = LinkMovementMethod.getInstance()

        // Builds one sentence from plain text and two clickable spans. Both spans use the same
        // size and colour, and each shows a toast with its own label.
        tvLicense.text = SpannableBuilder.newInstance()
                .appendText("登录即代表您已同意67直播 ")
                .appendClickable(R.dimen.sp10, R.color._3F7BF5, "服务协议", View.OnClickListener { ToastUtils.showShort("服务协议") })
                .appendText(" 与 ")
                .appendClickable(R.dimen.sp10, R.color._3F7BF5, "隐私政策", View.OnClickListener { ToastUtils.showShort("隐私政策") })
                .result

        viewModel.loginSuccess.observe(this, Observer {
            // Only true counts as success. False or null shows the failure toast and keeps the
            // screen open.
            if (it == true) {
                ToastUtils.showShort(R.string.login_success)
                finish()
            } else {
                ToastUtils.showShort(R.string.login_fail)
            }
        })
    }

}
