/*
 * Runs real-name verification. The user requests an SMS code for the stored phone, enters ID
 * number, name and code, and submits through the view model. Requesting a code starts a countdown
 * that keeps the code button disabled until it runs out. On success the screen marks the cached
 * user as verified and hands over to the anchor application screen.
 */
package com.velvera.live.main.mine.verify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.StopWatch
import com.velvera.base.util.secretPhone
import com.velvera.live.R
import com.velvera.live.entity.User

/**
 * 实名认证
 */
class VerifyActivity : BaseStatefulActivity<VerifyViewModel>(),
    StopWatch.View,
    TextWatcher {

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, VerifyActivity::class.java))
        }
    }

    private var timer: StopWatch? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_verify)
        findViewById<EditText>(R.id.etId).addTextChangedListener(this)
        findViewById<EditText>(R.id.etName).addTextChangedListener(this)
        findViewById<EditText>(R.id.etCode).addTextChangedListener(this)
        // Shows the stored phone masked; with no phone the text is null.
        findViewById<TextView>(R.id.tvContact).text =
            User.userInfo?.phone?.let { phone -> phone.secretPhone() }
        findViewById<TextView>(R.id.buttonCode).setOnClickListener {
            // Without a stored phone, the request is sent with an empty number.
            viewModel.getSmsCode(User.userInfo?.phone.orEmpty())
        }
        findViewById<TextView>(R.id.buttonCommit).setOnClickListener {
            viewModel.verify(
                findViewById<EditText>(R.id.etId).text.toString(),
                findViewById<EditText>(R.id.etName).text.toString(),
                findViewById<EditText>(R.id.etCode).text.toString()
            )
        }
        // Every emission restarts the countdown.
        viewModel.getSmsCodeSuccess.observe(this, Observer {
            this.startTimer()
        })
        viewModel.success.observe(this, Observer {
            if (it == true) {
                //认证成功后进入主播认证
                User.userInfo?.realStatus = 1
                AnchorVerifyActivity.start(this)
                finish()
            }
        })
    }

    /**
     * timer stays null until a code has been requested.
     */
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    private var seconds: Int = 0

    private fun startTimer() {
        findViewById<TextView>(R.id.buttonCode).isEnabled = false
        this.seconds = 60
        timer = StopWatch(this)
        timer?.start()
    }

    /**
     * Each tick shows the count, then decrements it. Starting from 60, the button reads 60s, 59s
     * and so on down to 0s. On the tick where seconds is 0, the label resets, the timer is
     * cancelled and the button is enabled again.
     */
    override fun onTick() {
        findViewById<TextView>(R.id.buttonCode).text= "${this.seconds}s"
        if (this.seconds < 1) {
            findViewById<TextView>(R.id.buttonCode).text ="获取验证码"
            timer?.cancel()
            findViewById<TextView>(R.id.buttonCode).isEnabled = true
        }
        this.seconds--
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Requires an ID of exactly 15 or 18 characters, a non-empty name and a 4-character code.
        // A 17-character ID keeps the button disabled.
        findViewById<TextView>(R.id.buttonCommit).isEnabled =
            (findViewById<EditText>(R.id.etId).length() == 15 || findViewById<EditText>(R.id.etId).length() == 18)
                    && findViewById<EditText>(R.id.etName).length() > 0
                    && findViewById<EditText>(R.id.etCode).length() == 4
    }
}
