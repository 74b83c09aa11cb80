/*
 * Handles three password flows on one layout, chosen by the integer "type" extra: 0 sets a login
 * password, 1 changes it, and 2 resets a forgotten one. onCreate shows the old-password row only
 * in mode 1 and wires the submit card to onConfirm, modifyPayPassWD or forgetPayPassWD. Each
 * handler checks the text fields, passes passwords through Global.md5, subscribes to the matching
 * FIMManager request, and closes the screen only when the response has ret 0; otherwise it toasts
 * the response's msg. Mode 2 also depends on the phone and verifyCode extras supplied by start.
 */
package com.solrenor.im.login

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
import com.solrenor.lib.gone
import com.solrenor.lib.utils.Global
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.visible
import com.solrenor.lib.vm.DefaultViewModel
import rx.Observer

class LoginMdyPasswordActivity : BaseStatefulActivity<DefaultViewModel>() {
    //0 设置登录密码  1修改登录密码 2忘记登录密码
    private val type: Int by lazy { intent.getIntExtra("type", 0) }
    /**
     * Read lazily from the launching intent and null when the extra is missing; only
     * forgetPayPassWD uses this and verifyCode.
     */
    private val phone: String? by lazy { intent.getStringExtra("phone") }
    private val verifyCode: String? by lazy { intent.getStringExtra("verifyCode") }


    companion object {
        /**
         * Puts type, phone and verifyCode into the intent under the keys the lazy properties read
         * back.
         */
        fun start(context: Context, type: Int?, phone: String?, verifyCode: String?) {
            val intent = Intent(context, LoginMdyPasswordActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("phone", phone)
            intent.putExtra("verifyCode", verifyCode)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_login_password)
        // Any type other than 1, unknown values included, hides the old-password row.
        if (type == 1) {
            findViewById<LinearLayout>(R.id.oldLayout).visible()
        } else {
            findViewById<LinearLayout>(R.id.oldLayout).gone()
        }
        findViewById<CardView>(R.id.btnSubmit).setOnClickListener {
            //0 设置登录密码  1修改登录密码 2忘记登录密码
            when (type) {
                0 -> onConfirm()
                1 -> modifyPayPassWD()
                2 -> forgetPayPassWD()
            }
        }
    }

    //修改登录密码
    private fun modifyPayPassWD() {
        // Fields are read at click time, so every tap checks the current text.
        val password = findViewById<EditText>(R.id.editOldPwd).text.toString()
        val newPassword = findViewById<EditText>(R.id.editPwd).text.toString()
        val confirmPwd = findViewById<EditText>(R.id.editConfirm).text.toString()
        if (password.isNullOrEmpty()) {
            ToastUtil.toastShortMessage("请输入旧密码")
            return
        }
        if (newPassword.isNullOrEmpty()) {
            ToastUtil.toastShortMessage("请输入新密码")
            return
        }
        if (confirmPwd.isNullOrEmpty()) {
            ToastUtil.toastShortMessage("请输入确认密码")
            return
        }
        // The plain-text values are compared before hashing, so a mismatch stops the flow without
        // any request.
        if (newPassword != confirmPwd) {
            ToastUtil.toastShortMessage("输入新密码不一致")
            return
        }
        // newPwd holds the hash of the old password and newLoginPwd the hash of the new one;
        // modifyLoginPassWD receives the new hash first and the old hash second.
        val newPwd = Global.md5(password)
        val newLoginPwd = Global.md5(newPassword)
        val observable = FIMManager.getInstance().modifyLoginPassWD(newLoginPwd, newPwd)
        observable?.subscribe(object : Observer<HttpData<Int>?> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                ToastUtil.toastShortMessage("网络错误,请稍后再试")
            }

            override fun onNext(t: HttpData<Int>?) {
                // A null response or any nonzero ret keeps the screen open and toasts t?.msg,
                // which is null when no response arrived.
                if (t != null && t.ret == 0) {
                    ToastUtil.toastShortMessage("设置密码成功")
                    finish()
                } else {
                    ToastUtil.toastShortMessage(t?.msg)
                }
            }
        })
    }

    //忘记登录密码
    private fun forgetPayPassWD() {
        val password = findViewById<EditText>(R.id.editPwd).text.toString()
        val confirmPwd = findViewById<EditText>(R.id.editConfirm).text.toString()
        if (password.isNullOrEmpty()) {
            ToastUtil.toastShortMessage("请输入登录密码")
            return
        }
        // Modes 0 and 2 require at least six characters. The confirm field is not checked for
        // emptiness, so an empty confirm fails at the equality check below.
        if (password.length < 6) {
            ToastUtil.toastShortMessage("密码不能少于6位")
            return
        }
        if (password != confirmPwd) {
            ToastUtil.toastShortMessage("输入密码不一致")
            return
        }
        val newPwd = Global.md5(password)
        // phone and verifyCode come from the intent extras; the verification code is sent
        // unchanged together with the new password hash.
        val observable = FIMManager.getInstance().forgetLoginPassWD(newPwd, phone, verifyCode)
        observable?.subscribe(object : Observer<HttpData<Int>?> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                ToastUtil.toastShortMessage("网络错误,请稍后再试")
            }

            override fun onNext(t: HttpData<Int>?) {
                if (t != null && t.ret == 0) {
                    ToastUtil.toastShortMessage("设置密码成功")
                    finish()
                } else {
                    ToastUtil.toastShortMessage(t?.msg)
                }
            }
        })
    }

    //设置登录密码
    private fun onConfirm() {
        val password = findViewById<EditText>(R.id.editPwd).text.toString()
        val confirmPwd = findViewById<EditText>(R.id.editConfirm).text.toString()
        if (password.isNullOrEmpty()) {
            ToastUtil.toastShortMessage("请输入登录密码")
            return
        }
        //密码长度至少为6 位
        if (password.length < 6) {
            ToastUtil.toastShortMessage("密码不能少于6位")
            return
        }
        if (password != confirmPwd) {
            ToastUtil.toastShortMessage("输入密码不一致")
            return
        }
        val newPwd = Global.md5(password)
        // Mode 0 sends only the new hash, with no old password or verification code.
        val observable = FIMManager.getInstance().setLoginPassWD(newPwd)
        observable?.subscribe(object : Observer<HttpData<Int>?> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                ToastUtil.toastShortMessage("网络错误,请稍后再试")
            }

            override fun onNext(t: HttpData<Int>?) {
                // Success toasts and finishes, the same handling the other two modes use.
                if (t != null && t.ret == 0) {
                    ToastUtil.toastShortMessage("设置密码成功")
                    finish()
                } else {
                    ToastUtil.toastShortMessage(t?.msg)
                }
            }
        })
    }
}
