/*
 * Lets the user edit their nickname, starting from the current username. Every text change re-runs
 * checkInput to enable or disable the confirm button and toggles the clear button. Confirm sends
 * the text to editNickName on the ProfileViewModel, and the screen toasts and closes once
 * editNicknameSuccess emits true.
 */
package com.velvera.live.main.mine.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.isChinese
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.User

class EditNicknameActivity : BaseStatefulActivity<ProfileViewModel>(), TextWatcher {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_nickname)

        // The watcher is added before the initial setText, so the prefilled name sets the starting
        // button states.
        findViewById<EditText>(R.id.etName).addTextChangedListener(this)
        findViewById<ImageView>(R.id.clearButton).setOnClickListener {
            findViewById<EditText>(R.id.etName).setText("")
        }

        findViewById<EditText>(R.id.etName).setText(User.userInfo?.username)
        // Puts the cursor after the last character of the prefilled name.
        findViewById<EditText>(R.id.etName).setSelection(findViewById<EditText>(R.id.etName).length())
        findViewById<EditText>(R.id.etName).requestFocus()

        findViewById<TextView>(R.id.buttonConfirm).setOnClickListener {
            // This listener does not re-check the text itself; it relies on afterTextChanged
            // having enabled the button only when checkInput passed.
            viewModel.editNickName(findViewById<EditText>(R.id.etName).text.toString())
        }

        viewModel.editNicknameSuccess.observe(this, Observer {
            // Comparing with true also skips null and false values.
            if (it == true) {
                ToastUtils.showShort(R.string.change_sucess)
                finish()
            }
        })
    }

    /**
     * Returns false for empty text or for any character other than Chinese, a letter, a digit,
     * '-', '、', '【' or '】'; for example "ab-1" passes, while "a b" fails on the space.
     */
    private fun checkInput(): Boolean {
        if (findViewById<EditText>(R.id.etName).length() <= 0) {
            return false
        }

        findViewById<EditText>(R.id.etName).text.toString().forEach {
            if (!it.isChinese()
                && !it.isLetterOrDigit()
                && it != '-'
                && it != '、'
                && it != '【'
                && it != '】'
            ) {
                return false
            }
        }

        return true
    }

    override fun afterTextChanged(s: Editable?) {
        findViewById<TextView>(R.id.buttonConfirm).isEnabled = checkInput()

        // The clear button shows only while the field holds text.
        if (findViewById<EditText>(R.id.etName).length() > 0) {
            findViewById<ImageView>(R.id.clearButton).visible()
        } else {
            findViewById<ImageView>(R.id.clearButton).gone()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, EditNicknameActivity::class.java))
        }
    }
}
