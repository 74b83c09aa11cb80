/*
 * Runs SMS code login on a phone number. `getCode` asks `LoginViewModel` for a code, and a posted
 * `getSmsCodeSuccess` starts a countdown on the code button. `login` validates the fields and
 * submits phone and code. On a true `loginSuccess`, the submitted phone is saved to `Config` and
 * prefilled next time.
 */
package com.velvera.live.login.sms

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.solrenor.im.login.LoginActivity
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.Config
import com.velvera.base.util.StopWatch
import com.velvera.live.R
import com.velvera.live.login.LoginViewModel

import kotlinx.android.synthetic.main.activity_login_mobile.*

class MobleLoginActivity : BaseStatefulActivity<LoginViewModel>(), StopWatch.View {
    companion object {
        fun start(context: Context?) {
            context?.run {
                startActivity(Intent(context, MobleLoginActivity::class.java))
            }
        }
    }

    // Phone from the last `login` call. It is saved on success instead of re-reading the field,
    // which may have changed since.
    private var phone: String = ""
    private var timer: StopWatch? = null
    // Countdown value shown on the code button. `startTimer` sets it to 60, and each `onTick`
    // lowers it by one.
    private var seconds: Int = 0
    private var pwdVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarColor(this.window, this.getColor(R.color.white))
        // Hides the base class title bar before the layout is set.
        this.titleBar?.hide()
        setContentView(R.layout.activity_login_mobile)

        ivBack.setOnClickListener { finish() }
        otherLogin.setOnClickListener {
            LoginActivity.start(it.context)
            finish()
        }
        tvLogin.setOnClickListener { login() }
        buttonCode.setOnClickListener { getCode() }

        // Prefills from the number saved after the last successful login. The field is empty when
        // none is stored.
        phoneEdit.setText(Config.getString("phone", ""))

        // Fires only after the server answers `isOk`, so the button locks only when a code was
        // actually sent.
        viewModel.getSmsCodeSuccess.observe(this, Observer { startTimer() })

        viewModel.loginSuccess.observe(this, Observer {
            if (it == true) {
                Config.putString("phone", phone)
                ToastUtils.showShort(R.string.login_success)
                finish()
            }
        })
    }

    private fun getCode() {
        // With 11 or more characters the request is sent. With 1 to 10 a wrong-number toast shows,
        // and an empty field asks for a number.
        if (phoneEdit.length() >= 11) {
            viewModel.getSmsCode(phoneEdit.text.toString())
            phoneEdit.requestFocus()
        } else if (phoneEdit.length() > 0) {
            ToastUtils.showShort(R.string.please_input_right_phone)
        } else {
            ToastUtils.showShort(R.string.please_input_phone)
        }
    }

    // Disables the button so no second request starts during the countdown. Each call replaces the
    // `timer` field with a new `StopWatch`.
    private fun startTimer() {
        buttonCode.isEnabled = false
        seconds = 60
        timer = StopWatch(this)
        timer?.start()
    }

    // Starting from 60, the button shows 60s, 59s and so on down to 0s. At 0 the label is reset,
    // the timer cancelled and the button re-enabled, leaving `seconds` at -1.
    override fun onTick() {
        buttonCode.text = "${seconds}s"

        if (seconds < 1) {
            buttonCode.setText(R.string.get_sms_code)
            timer?.cancel()
            buttonCode.isEnabled = true
        }

        seconds--
    }

    // Only checks that phone, area code and code are non-empty. The password argument is null for
    // SMS login.
    private fun login() {
        if (phoneEdit.length() == 0) {
            ToastUtils.showShort(R.string.please_input_phone)
            return
        }

        if (areaCodeEdit.length() == 0) {
            ToastUtils.showShort(R.string.please_area_phone)
            return
        }

        if (codeEdit.length() == 0) {
            ToastUtils.showShort(R.string.please_valid_phone)
            return
        }

        phone = phoneEdit.text.toString()
        viewModel.login(phone, codeEdit.text.toString(), null)
    }
}
