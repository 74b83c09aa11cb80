/*
 * Controls who reaches the anchor application form, and runs that form. start sends logged-out
 * users to login and users who are not yet real-name verified to a prompt dialog; everyone else
 * gets this screen. On creation the screen wires the agreement links, field watchers and submit
 * button, then registers observers before asking the view model for any earlier application. A
 * returned application pre-fills the form and relabels the button as a change. A successful submit
 * closes the screen.
 */
package com.velvera.live.main.mine.verify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.solrenor.im.login.LoginActivity
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.activity.WebViewActivity
import com.velvera.base.util.SpannableBuilder
import com.velvera.live.R
import com.velvera.live.entity.User
import com.velvera.net.retrofit.RetrofitManager

class AnchorVerifyActivity : BaseStatefulActivity<AnchorViewModel>(),
    TextWatcher {

    companion object {
        fun start(context: Context?) {
            // Login is checked before verification status. When userInfo is null, null != 1 holds,
            // so a logged-in user with no profile also gets the dialog.
            when {
                User.isLogin().not() -> {
                    LoginActivity.start(context)
                }
                //非认证用户
                User.userInfo?.realStatus != 1 -> {
                    VerifyDialog.show(context)
                }
                else -> {
                    context?.startActivity(Intent(context, AnchorVerifyActivity::class.java))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_anchor_verify)
        // LinkMovementMethod lets the clickable spans appended below receive taps.
        findViewById<TextView>(R.id.tvLicense).movementMethod = LinkMovementMethod.getInstance()

        findViewById<TextView>(R.id.tvLicense).text = SpannableBuilder.newInstance()
            .appendText("提交即表示同意")
            .appendClickable(R.dimen.sp10, R.color._3F7BF5, "《主播认证协议》") {
                // Each link opens a page whose address comes from formatting the string resource
                // with the current API host.
                WebViewActivity.start(
                    it.context,
                    getString(R.string.HostAuthenticationProtocol, RetrofitManager.HOST)
                )
            }
            .appendClickable(R.dimen.sp10, R.color._3F7BF5, "《隐私政策》") {
                WebViewActivity.start(
                    it.context,
                    getString(R.string.PrivacyPolicy, RetrofitManager.HOST)
                )
            }.result
        // The union field has no watcher and afterTextChanged does not check it, so it may stay
        // empty.
        findViewById<EditText>(R.id.etName).addTextChangedListener(this)
        findViewById<EditText>(R.id.etHobby).addTextChangedListener(this)
        findViewById<EditText>(R.id.etContact).addTextChangedListener(this)
        findViewById<EditText>(R.id.etContent).addTextChangedListener(this)
        findViewById<TextView>(R.id.buttonCommit).setOnClickListener {
            viewModel.anchorVerify(
                findViewById<EditText>(R.id.etName).text.toString(),
                findViewById<EditText>(R.id.etContact).text.toString(),
                findViewById<EditText>(R.id.etHobby).text.toString(),
                findViewById<EditText>(R.id.etUnion).text.toString(),
                findViewById<EditText>(R.id.etContent).text.toString()
            )
        }
        viewModel.anchorVerifyInfo.observe(this, Observer {
            // A null value leaves the form blank, whether there was no earlier application or the
            // fetch failed. Calling setText here fires the watchers, so the commit button is
            // re-evaluated after pre-filling.
            it?.apply {
                findViewById<TextView>(R.id.buttonCommit).setText(R.string.change)
                findViewById<EditText>(R.id.etName).setText(name)
                findViewById<EditText>(R.id.etContact).setText(contact)
                findViewById<EditText>(R.id.etHobby).setText(hobby)
                findViewById<EditText>(R.id.etUnion).setText(union)
                findViewById<EditText>(R.id.etContent).setText(content)
            }
        })
        viewModel.success.observe(this, Observer {
            if (it == true) {
                finish()
            }
        })
        // Loads any earlier application, and the result arrives through anchorVerifyInfo.
        viewModel.anchorVerify()
    }

    override fun afterTextChanged(s: Editable?) {
        // The button is enabled only when name, hobby, contact and content are all non-empty. For
        // example, a form with only hobby empty stays disabled.
        findViewById<TextView>(R.id.buttonCommit).isEnabled =
            findViewById<EditText>(R.id.etName).length() > 0 &&
                    findViewById<EditText>(R.id.etHobby).length() > 0
                    && findViewById<EditText>(R.id.etContact).length() > 0
                    && findViewById<EditText>(R.id.etContent).length() > 0
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
