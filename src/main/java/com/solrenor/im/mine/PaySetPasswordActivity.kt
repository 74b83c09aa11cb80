/*
 * Collects a six-character payment password and sends it through FIMManager in one of three modes
 * chosen by the integer "type" extra: 0 sets a first password, 1 changes it and needs the old one,
 * and 2 resets it using the phone and verification code passed in by the caller. The mode is read
 * once, lazily, and decides both whether the old-password row is shown and which handler the
 * submit button runs. Each handler checks the fields, hashes with Global.md5 and subscribes. When
 * the server answers with ret 0, the handler marks the cached user as having a payment password
 * and closes the screen.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout

import androidx.cardview.widget.CardView

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.data.UserData
import com.solrenor.lib.utils.Global
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel
import com.solrenor.lib.visible
import com.solrenor.lib.gone

import rx.Observer

class PaySetPasswordActivity : BaseStatefulActivity<DefaultViewModel>() {

    /**
     * Read on first access from the launch intent; a missing extra gives 0, which selects the
     * first-time set mode.
     */
    private val type by lazy { intent.getIntExtra("type", 0) }
    /**
     * phone and verifyCode are used only by the reset mode and are null when the caller passed
     * null.
     */
    private val phone by lazy { intent.getStringExtra("phone") }
    private val verifyCode by lazy { intent.getStringExtra("verifyCode") }

    companion object {
        /**
         * Callers pass the mode and, for mode 2, the phone and code sent with the reset request;
         * all three become intent extras read by the lazy fields above.
         */
        fun start(context: Context, type: Int?, phone: String?, verifyCode: String?) {
            context.startActivity(
                Intent(
                    context,
                    PaySetPasswordActivity::class.java
                ).apply {
                    putExtra("type", type)
                    putExtra("phone", phone)
                    putExtra("verifyCode", verifyCode)
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_pay_password)
        // Only the change mode asks for the old password, so the row is hidden for modes 0 and 2
        // and for any other value.
        if (type == 1) {
            findViewById<LinearLayout>(R.id.oldLayout).visible()
        } else {
            findViewById<LinearLayout>(R.id.oldLayout).gone()
        }

        findViewById<CardView>(R.id.btnSubmit).setOnClickListener {
            // A type outside 0 to 2 leaves the button doing nothing.
            when (type) {
                0 -> onConfirm()
                1 -> modifyPayPassWD()
                2 -> forgetPayPassWD()
                else -> {}
            }
        }
    }

    private fun modifyPayPassWD() {
        /*
        修改支付密码
         */
        val oldpwd = findViewById<EditText>(R.id.editOldPwd).text.toString()
        val pwd = findViewById<EditText>(R.id.editPwd).text.toString()
        val confirm = findViewById<EditText>(R.id.editConfirm).text.toString()

        if (oldpwd.isEmpty()) {
            ToastUtil.toastShortMessage("请输入旧密码")
            return
        }
        if (pwd.isEmpty()) {
            ToastUtil.toastShortMessage("请输入支付密码")
            return
        }
        // All three fields must be exactly six characters, so an empty or short confirm field is
        // caught here rather than by the mismatch check; for example, old "123456", new "654321"
        // and confirm "65432" stop here.
        if (!(pwd.length == 6 && oldpwd.length == 6 && confirm.length == 6)) {
            ToastUtil.toastShortMessage("支付密码需六位数字")
            return
        }
        if (pwd != confirm) {
            ToastUtil.toastShortMessage("输入密码不一致")
            return
        }
        // Old and new are hashed the same way before the call, so only hashes reach FIMManager.
        val oldPassword = Global.md5(oldpwd)
        val password = Global.md5(pwd)
        // If the manager returns null, the ?. call skips subscribing and the user sees no message
        // at all.
        FIMManager.getInstance().modifyPayPassWD(oldPassword, password)
            ?.subscribe(object : Observer<HttpData<Int>> {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                    ToastUtil.toastShortMessage("网络错误,请稍后再试")
                }

                override fun onNext(t: HttpData<Int>?) {
                    // ret 0 means success; a null response or any other ret shows the server's
                    // message, which may itself be null.
                    if (t != null && t.ret == 0) {
                        ToastUtil.toastShortMessage("设置密码成功")
                        // Updates the cached user's flag to match the new state; nothing happens
                        // if no user is cached.
                        UserData.getUser()?.pay_pwd_flag = true
                        finish()
                    } else {
                        ToastUtil.toastShortMessage(t?.msg)
                    }
                }
            })
    }

    private fun forgetPayPassWD() {
        /*
        忘记支付密码
         */
        val pwd = findViewById<EditText>(R.id.editPwd).text.toString()
        val confirm = findViewById<EditText>(R.id.editConfirm).text.toString()

        if (pwd.isEmpty()) {
            ToastUtil.toastShortMessage("请输入支付密码")
            return
        }
        // Unlike the change mode, only the new password's length is checked, so a confirm field of
        // the wrong length shows up as a mismatch.
        if (pwd.length != 6) {
            ToastUtil.toastShortMessage("支付密码需六位数字")
            return
        }
        if (pwd != confirm) {
            ToastUtil.toastShortMessage("输入密码不一致")
            return
        }
        val password = Global.md5(pwd)
        // The phone and verification code go to the server unchanged from the launch intent.
        FIMManager.getInstance().forgetPayPassWD(password, phone, verifyCode)
            ?.subscribe(object : Observer<HttpData<Int>> {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                    ToastUtil.toastShortMessage("网络错误,请稍后再试")
                }

                override fun onNext(t: HttpData<Int>?) {
                    if (t != null && t.ret == 0) {
                        ToastUtil.toastShortMessage("设置密码成功")
                        UserData.getUser()?.pay_pwd_flag = true
                        finish()
                    } else {
                        ToastUtil.toastShortMessage(t?.msg)
                    }
                }
            })
    }

    private fun onConfirm() {
        /*
        设置支付密码
         */
        val pwd = findViewById<EditText>(R.id.editPwd).text.toString()
        val confirm = findViewById<EditText>(R.id.editConfirm).text.toString()

        if (pwd.isEmpty()) {
            ToastUtil.toastShortMessage("请输入支付密码")
            return
        }
        // Same rules as the reset mode: length six first, then equality with the confirmation.
        if (pwd.length != 6) {
            ToastUtil.toastShortMessage("支付密码需六位数字")
            return
        }
        if (pwd != confirm) {
            ToastUtil.toastShortMessage("输入密码不一致")
            return
        }
        val password = Global.md5(pwd)
        // Sends only the hashed new password; this mode needs no old password or code.
        FIMManager.getInstance().setPayPassword(password)?.subscribe(object :
            Observer<HttpData<Int>> {
            override fun onCompleted() {
            }

            // Any failure of the request, whatever its cause, shows the same generic network error
            // message.
            override fun onError(e: Throwable) {
                ToastUtil.toastShortMessage("网络错误,请稍后再试")
            }

            override fun onNext(t: HttpData<Int>?) {
                if (t != null && t.ret == 0) {
                    ToastUtil.toastShortMessage("设置密码成功")
                    UserData.getUser()?.pay_pwd_flag = true
                    finish()
                } else {
                    ToastUtil.toastShortMessage(t?.msg)
                }
            }
        })
    }

}
