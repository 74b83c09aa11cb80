/*
 * Lets a user who forgot the payment password request a verification code for a phone number and
 * then pass the phone number and code on to PaySetPasswordActivity. onCreate prefills the phone
 * field from UserData and wires the two buttons. getValidCode validates the phone and zone fields,
 * starts a countdown on the code button, and shows a toast based on the server's ret value. nextGo
 * checks the phone, zone and code fields for emptiness, opens PaySetPasswordActivity and closes
 * this screen. nextGo does not require getValidCode to have run first.
 */
package com.solrenor.im.hongbao

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import com.solrenor.R
import com.solrenor.im.mine.PaySetPasswordActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.data.UserData
import com.solrenor.lib.utils.CountDownTimerUtils
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel

import rx.Observer

class PayForgetPwdActivity : BaseStatefulActivity<DefaultViewModel>() {

    /**
     * A new instance is assigned each time shouldStartCount runs, once per accepted code request.
     */
    private var mCountDownTimerUtils: CountDownTimerUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_pay_forget_pwd)
        // The field is prefilled only when both the user and their phone number are non-null;
        // otherwise it keeps its layout content.
        if(UserData.getUser() != null && UserData.getUser()!!.phonenum != null) {
            findViewById<EditText>(R.id.phoneText).setText(UserData.getUser()!!.phonenum)
        }
        findViewById<TextView>(R.id.tvLogin).setOnClickListener { nextGo() }
        findViewById<TextView>(R.id.getCode).setOnClickListener {
            getValidCode()
        }

    }

    private fun getValidCode(){
        val phone = findViewById<EditText>(R.id.phoneText).text.toString()
        if (phone.isEmpty()) {
            ToastUtil.toastShortMessage("请先填写手机号")
            return
        }
        val zoneText = findViewById<EditText>(R.id.zoneText).text.toString()
        if (zoneText.isEmpty()) {
            ToastUtil.toastShortMessage("国家区号不能为空")
            return
        }
        // The countdown starts before the request is sent, so it runs even if the request errors
        // or the server rejects the number.
        shouldStartCount()
        // If observable is null, nothing is subscribed and no toast appears, but the countdown is
        // already running.
        val observable = FIMManager.getInstance().getValidCode(zoneText, phone,1)
        observable?.subscribe(object : Observer<HttpData<Int>> {
            override fun onCompleted() { }
            override fun onError(e: Throwable) {
                ToastUtil.toastShortMessage("网络错误,请稍后再试")
            }
            override fun onNext(t: HttpData<Int>?) {
                // A null response is silently ignored. For a non-null response, ret 0 means
                // success, 100 to 102 each have their own message, and any other value falls
                // through to the generic failure toast.
                if (t != null) {
                    when (t.ret) {
                        0 -> ToastUtil.toastShortMessage("验证码已发送,请注意查收")
                        100 -> ToastUtil.toastShortMessage("非法手机号")
                        101 -> ToastUtil.toastShortMessage("该手机号已注册")
                        102 -> ToastUtil.toastShortMessage("该手机号未注册")
                        else -> ToastUtil.toastShortMessage("发送失败，请稍后再试")
                    }
                }
            }

        })
    }
    private fun shouldStartCount() {
        mCountDownTimerUtils =
                CountDownTimerUtils(findViewById<TextView>(R.id.getCode), 45000, 1000)
        mCountDownTimerUtils?.start()
    }
    private fun nextGo(){
        val phone = findViewById<EditText>(R.id.phoneText).text.toString()
        if (phone.isEmpty()) {
            ToastUtil.toastShortMessage("请先填写手机号")
            return
        }
        val zoneText = findViewById<EditText>(R.id.zoneText).text.toString()
        if (zoneText.isEmpty()) {
            ToastUtil.toastShortMessage("国家区号不能为空")
            return
        }
        // The code is only checked for emptiness; it is forwarded without being verified here.
        val code = findViewById<EditText>(R.id.validEdit).text.toString()
        if (code.isEmpty()) {
            ToastUtil.toastShortMessage("验证码不能为空")
            return
        }
        PaySetPasswordActivity.start(this, 2, phone,code)
        // Finishing removes this screen from the back stack, so going back from
        // PaySetPasswordActivity does not return here.
        finish()
    }
    companion object {
        fun start(context: Context) {
            // No extras are attached, so the screen always starts from the UserData prefill or an
            // empty form.
            val starter = Intent(context, PayForgetPwdActivity::class.java)
            context.startActivity(starter)
        }
    }
}
