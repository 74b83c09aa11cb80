/*
 * Lets the user type a new password twice and submit it together with the user id and token that
 * arrive in the launching Intent. Each eye icon toggles its field between masked and plain text
 * through the pwdVisible and pwd2Visible setters. afterTextChanged is the TextWatcher for both
 * fields: it shows or hides the icons and enables the finish button. Submission goes to
 * SetPasswordViewModel.setPassword, and the screen closes once setPasswordSuccess becomes true.
 */
package com.velvera.live.main.mine.setting.password

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R

class SetPasswordActivity :
    BaseStatefulActivity<SetPasswordViewModel>(),
    TextWatcher {

    /**
     * These are lazy so the extras are read only after the Activity has its Intent. A missing
     * "set" extra gives false, which selects the find_password title in onCreate.
     */
    private val set by lazy { intent.getBooleanExtra("set", false) }
    private val token by lazy { intent.getStringExtra("token") }
    private val userId by lazy { intent.getStringExtra("userId") }

    companion object {

        /**
         * Uses the same extra keys that the lazy fields read. A null token or userId is stored as
         * null and reaches setPassword as null.
         */
        fun start(context: Context, set: Boolean, token: String?, userId: String?) {
            val intent = Intent(context, SetPasswordActivity::class.java)
            intent.putExtra("set", set)
            intent.putExtra("token", token)
            intent.putExtra("userId", userId)
            context.startActivity(intent)
        }
    }

    /**
     * The initializer writes the backing field without running the setter, so the first icon and
     * masking come from the layout until the first tap.
     */
    private var pwdVisible: Boolean = false
        set(value) {
            field = value
            if (value) {
                findViewById<ImageView>(R.id.ivPwdVisible).setImageResource(R.mipmap.ic_block_gift_on)
                findViewById<EditText>(R.id.etPwd).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<ImageView>(R.id.ivPwdVisible).setImageResource(R.mipmap.ic_block_gift_off)
                findViewById<EditText>(R.id.etPwd).transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Places the cursor at the end of the text after the transformation method is swapped.
            findViewById<EditText>(R.id.etPwd).setSelection(findViewById<EditText>(R.id.etPwd).length())
        }

    private var pwd2Visible: Boolean = false
        set(value) {
            field = value
            if (value) {
                findViewById<ImageView>(R.id.ivPwd2Visible).setImageResource(R.mipmap.ic_block_gift_on)
                findViewById<EditText>(R.id.etPwd2).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<ImageView>(R.id.ivPwd2Visible).setImageResource(R.mipmap.ic_block_gift_off)
                findViewById<EditText>(R.id.etPwd2).transformationMethod = PasswordTransformationMethod.getInstance()
            }
            findViewById<EditText>(R.id.etPwd2).setSelection(findViewById<EditText>(R.id.etPwd2).length())
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_password)
        setTitle(if (set) R.string.set_password else R.string.find_password)
        findViewById<EditText>(R.id.etPwd).addTextChangedListener(this)
        findViewById<EditText>(R.id.etPwd2).addTextChangedListener(this)

        findViewById<ImageView>(R.id.ivPwdVisible).setOnClickListener {
            // Each tap flips the flag, and the setter then applies the matching icon and masking.
            pwdVisible = !pwdVisible
        }
        findViewById<ImageView>(R.id.ivPwd2Visible).setOnClickListener {
            pwd2Visible = !pwd2Visible
        }
        findViewById<TextView>(R.id.buttonFinish).setOnClickListener {
            val pwd = findViewById<EditText>(R.id.etPwd).text.toString()
            val pwd2 = findViewById<EditText>(R.id.etPwd2).text.toString()
            // The button is enabled only when both fields hold six or more characters, so only
            // equality is checked here. For example, "abc123" and "abc124" show a toast and send
            // nothing.
            if (pwd == pwd2) {
                viewModel.setPassword(userId, token, pwd, pwd2)
            } else {
                ToastUtils.showShort("两次输入的密码不一致")
            }
        }

        viewModel.setPasswordSuccess.observe(this, Observer {
            // Only a true value closes the screen. A failed request leaves the user on the form.
            if (it == true) {
                finish()
            }
        })
    }

    override fun afterTextChanged(s: Editable?) {
        // One watcher serves both fields, so both lengths are checked on every change and s is not
        // used.
        if (findViewById<EditText>(R.id.etPwd).length() > 0) {
            findViewById<ImageView>(R.id.ivPwdVisible).visible()
        } else {
            findViewById<ImageView>(R.id.ivPwdVisible).gone()
        }

        if (findViewById<EditText>(R.id.etPwd2).length() > 0) {
            findViewById<ImageView>(R.id.ivPwd2Visible).visible()
        } else {
            findViewById<ImageView>(R.id.ivPwd2Visible).gone()
        }

        // both fields need at least six characters
        findViewById<TextView>(R.id.buttonFinish).isEnabled =
            findViewById<EditText>(R.id.etPwd).length() > 5 && findViewById<EditText>(R.id.etPwd2).length() > 5
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
