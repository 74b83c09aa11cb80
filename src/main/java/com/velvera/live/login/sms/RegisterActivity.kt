/*
 * Registration screen that uses the same SMS flow as the phone login screen. `getCode` requests a
 * code through `LoginViewModel`, and `getSmsCodeSuccess` starts a 60-step countdown on the code
 * button. `login` submits phone and code through `LoginViewModel.login`. A true `loginSuccess`
 * saves the submitted phone to `Config`, shows a toast and closes the screen.
 */
package com.velvera.live.login.sms

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.Config
import com.velvera.base.util.StopWatch
import com.velvera.live.R
import com.velvera.live.login.LoginViewModel

import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseStatefulActivity<LoginViewModel>(), StopWatch.View {
    // Phone from the last submission, written to `Config` on success.
    private var phone: String = ""
    private var timer: StopWatch? = null
    private var seconds: Int = 0

    companion object {
        fun start(context: Context?) {
            context?.run {
                startActivity(Intent(context, RegisterActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarColor(this.window, resources.getColor(R.color.white))
        titleBar.hide()
        setContentView(R.layout.activity_register)

        ivBack.setOnClickListener { finish() }
        ivLogin.setOnClickListener { login() }
        buttonCode.setOnClickListener { getCode() }

        // Triggered only by an `isOk` response from the code request.
        viewModel.getSmsCodeSuccess.observe(this, Observer { startTimer() })

        viewModel.loginSuccess.observe(this, Observer {
            if (it == true) {
                // Saved under the same key the phone login screen reads to prefill its field.
                Config.putString("phone", phone)
                ToastUtils.showShort(R.string.login_success)
                finish()
            }
        })
    }

    private fun startTimer() {
        buttonCode.isEnabled = false
        seconds = 60
        timer = StopWatch(this)
        timer?.start()
    }

    private fun getCode() {
        // Same length rule as the login screen: at least 11 characters sends the request, and
        // fewer shows a toast.
        if (phoneEdit.length() >= 11) {
            viewModel.getSmsCode(phoneEdit.text.toString())
            phoneEdit.requestFocus()
        } else if (phoneEdit.length() > 0) {
            ToastUtils.showShort(R.string.please_input_right_phone)
        } else {
            ToastUtils.showShort(R.string.please_input_phone)
        }
    }

    // Shows the current value, then decrements it. Once `seconds` is below 1, the label, timer and
    // button are restored, so the button unlocks on the 61st tick.
    override fun onTick() {
        buttonCode.text = "${seconds}s"

        if (seconds < 1) {
            buttonCode.setText(R.string.get_sms_code)
            timer?.cancel()
            buttonCode.isEnabled = true
        }

        seconds--
    }

    // Requires only a non-empty phone and SMS code, with no length check. The password is passed
    // as null.
    private fun login() {
        if (phoneEdit.length() == 0) {
            ToastUtils.showShort(R.string.please_input_phone)
            return
        }

        if (smsCodeEdit.length() == 0) {
            ToastUtils.showShort(R.string.please_pwd_phone)
            return
        }

        phone = phoneEdit.text.toString()
        viewModel.login(phone, smsCodeEdit.text.toString(), null)
    }
}
