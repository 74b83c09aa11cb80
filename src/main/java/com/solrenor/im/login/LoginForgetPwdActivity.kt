/*
 * Collects a phone number, country zone and verification code for resetting a forgotten password,
 * then hands off to LoginMdyPasswordActivity. The getCode button calls getValidCode, which checks
 * the phone and zone fields, starts a countdown on that button through shouldStartCount, and
 * subscribes to FIMManager's getValidCode request, turning the response's ret code into a toast.
 * The login button calls nextGo, which checks all three fields and, only if none is empty, opens
 * the password screen in mode 2 with the phone and code, then finishes itself.
 */
package com.solrenor.im.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.data.UserData
import com.solrenor.lib.utils.CountDownTimerUtils
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel
import rx.Observer

class LoginForgetPwdActivity : BaseStatefulActivity<DefaultViewModel>() {
    /**
     * Replaced by a fresh timer each time getValidCode passes its field checks.
     */
    private var mCountDownTimerUtils: CountDownTimerUtils? = null

    companion object {
        /**
         * Starts the screen with no extras, because all input comes from the layout and UserData.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginForgetPwdActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_login_forget_pwd)
        // Prefills the phone field only when a stored user with a non-null phone number exists;
        // otherwise it stays empty for the user to type.
        if (UserData.getUser() != null && UserData.getUser()!!.phonenum != null) findViewById<EditText?>(R.id.phoneText).setText(UserData.getUser()!!.phonenum)
        findViewById<TextView?>(R.id.tvLogin).setOnClickListener {
            this@LoginForgetPwdActivity.nextGo()
        }
        findViewById<TextView?>(R.id.getCode).setOnClickListener {
            this@LoginForgetPwdActivity.getValidCode()
        }
    }

    private fun getValidCode() {
        val phoneNumber: String? = findViewById<EditText?>(R.id.phoneText).getText().toString()
        // An empty phone returns here before the zone is read, so only the first missing field is
        // reported.
        if (phoneNumber!!.length == 0) {
            ToastUtil.toastShortMessage("请先填写手机号")
            return
        }

        val zone = findViewById<EditText>(R.id.zoneText).getText().toString()
        if (zone.length == 0) {
            ToastUtil.toastShortMessage("国家区号不能为空")
            return
        }
        // The countdown starts only after both fields pass, and before the request is subscribed.
        shouldStartCount()

        val observable = FIMManager.getInstance().getValidCode(zone, phoneNumber, 1)
        observable?.subscribe(object : Observer<HttpData<Int>> {
            override fun onCompleted() {}

            override fun onError(throwable: Throwable) {
                ToastUtil.toastShortMessage("网络错误,请稍后再试")
            }

            override fun onNext(httpData: HttpData<Int>?) {
                // Only ret 0 is treated as success; 100, 101 and 102 each get their own message,
                // and any other value falls to the generic failure toast.
                if (httpData != null) {
                    when (httpData!!.ret!!) {
                        0 -> {
                            ToastUtil.toastShortMessage("验证码已发送,请注意查收")
                        }

                        100 -> {
                            ToastUtil.toastShortMessage("非法手机号")
                        }

                        101 -> {
                            ToastUtil.toastShortMessage("该手机号已注册")
                        }

                        102 -> {
                            ToastUtil.toastShortMessage("该手机号未注册")
                        }

                        else -> {
                            ToastUtil.toastShortMessage("发送失败，请稍后再试")
                        }
                    }
                }
            }
        })
    }

    private fun shouldStartCount() {
        // Each call builds a new timer bound to the getCode view and drops the reference to any
        // earlier one.
        mCountDownTimerUtils = CountDownTimerUtils(findViewById<TextView?>(R.id.getCode), 45000, 1000)
        mCountDownTimerUtils!!.start()
    }

    private fun nextGo() {
        val userName: String? = findViewById<EditText?>(R.id.phoneText).getText().toString()
        if (userName!!.length == 0) {
            ToastUtil.toastShortMessage("请先填写手机号")
            return
        }
        val zone: String? = findViewById<EditText?>(R.id.zoneText).getText().toString()
        if (zone!!.length == 0) {
            ToastUtil.toastShortMessage("国家区号不能为空")
            return
        }
        // The code is only checked for being non-empty here; it is forwarded as typed to the
        // password screen, which sends it with the new password.
        val verifyCode: String? = findViewById<EditText?>(R.id.validEdit).getText().toString()
        if (verifyCode!!.length == 0) {
            ToastUtil.toastShortMessage("验证码不能为空")
            return
        }

        // Mode 2 makes the next screen's submit button call forgetPayPassWD, and the following
        // finish() takes this screen off the back stack.
        LoginMdyPasswordActivity.Companion.start(
            this,
            2,
            userName,
            verifyCode
        )
        finish()
    }
}
