/*
 * Lets the user request an SMS code for a phone number and verify it, then opens
 * SetPasswordActivity with the returned token and id. Clicks call SmsCodeViewModel. The activity
 * observes getSmsCodeSuccess to start a countdown on the code button, and observes loginInfo to
 * move on and close itself. The set flag picks the title and is passed on unchanged.
 */
package com.velvera.live.main.mine.setting.password

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.util.StopWatch
import com.velvera.live.R
import com.velvera.live.entity.User
import kotlinx.android.synthetic.main.activity_sms_code.*

class SmsCodeActivity : BaseStatefulActivity<SmsCodeViewModel>(), StopWatch.View, TextWatcher {

    companion object {
        /**
         * The set flag is always written as an extra here, so the false default in the lazy
         * property only applies to other launches.
         */
        fun start(context: Context,set:Boolean = true){
            context.startActivity(Intent(context,SmsCodeActivity::class.java).apply {
                putExtra("set",set)
            })
        }
    }

    private val set:Boolean by lazy{
        intent.getBooleanExtra("set",false)
    }

    private var seconds = 0
    private var timer:StopWatch? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_code)
        setTitle(if(set) R.string.set_password else R.string.find_password)
        // A known non-empty phone is filled in and locked. afterTextChanged only toggles the clear
        // icon while the field is enabled, so the icon then stays hidden.
        User.userInfo?.phone?.apply {
            if(this.isNotEmpty()) {
                etContact.setText(this)
                etContact.isEnabled = false
                ivClear.gone()
            }
        }
        etContact.addTextChangedListener(this)
        ivClear.setOnClickListener{
            etContact.setText("")
        }
        etCode.addTextChangedListener(this)
        buttonCode.setOnClickListener{
            // Eleven or more characters are enough to request a code, but buttonNext below enables
            // only at exactly eleven.
            if(etContact.length() >= 11){
                viewModel.getSmsCode(etContact.text.toString())
                etCode.requestFocus()
            }else{
                if(etContact.length() > 0) ToastUtils.showShort(R.string.please_input_right_phone)
                else ToastUtils.showShort(R.string.please_input_phone)
            }
        }
        buttonNext.setOnClickListener{
            viewModel.verifySmsCode(etContact.text.toString(),etCode.text.toString())
        }
        viewModel.getSmsCodeSuccess.observe(this, Observer {
            if(it == true) startTimer()
        })
        viewModel.loginInfo.observe(this, Observer {
            it?.run {
                // The id becomes a string by concatenation, and finishing removes this screen from
                // the back stack.
                SetPasswordActivity.start(this@SmsCodeActivity,set,it.token,""+it.id)
                finish()
            }
        })
    }

    private fun startTimer(){
        buttonCode.isEnabled = false
        seconds = 60
        timer = StopWatch(this)
        timer?.start()
    }

    // Counts down on the code button and re-enables it once the countdown runs out
    override fun onTick() {
        buttonCode.text = "${seconds}s"
        // At zero the label briefly gets 0s and is replaced at once. Starting from 60, the button
        // shows 60s down to 1s over 61 ticks, and seconds ends at -1.
        if(seconds < 1){
            buttonCode.setText(R.string.get_sms_code)
            timer?.cancel()
            buttonCode.isEnabled = true
        }
        seconds--
    }


    override fun afterTextChanged(s: Editable?) {
        if(etContact.isEnabled) {
            if(etContact.length() > 0) ivClear.visible()
            else ivClear.gone()
        }
        buttonNext.isEnabled = etContact.length() == 11 && etCode.length() > 0
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
