/*
 * Shows the login-password row of the account-safety screen and sends taps to one of two screens,
 * depending on whether the server reports that a password is set. Each onResume calls refresh,
 * which subscribes to FIMManager's password-state observable. onNext updates the row labels and
 * sets isSetPwd, and the click listener reads that flag, so a tap before the answer arrives goes
 * to LoginMdyPasswordActivity.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.solrenor.R
import com.solrenor.im.login.LoginMdyPasswordActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel

import rx.Observer

class AccountSefyActivity : BaseStatefulActivity<DefaultViewModel>() {
    /**
     * Starts false and only refresh sets it to true, so the row opens the set-password flow until
     * the server confirms that a password exists.
     */
    var isSetPwd = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_safety)
        findViewById<ListItem>(R.id.loginAccountView).setOnClickListener {
            if(isSetPwd){
                LoginAccountActivity.start(it.context)
            }else{
                LoginMdyPasswordActivity.start(it.context, 0, "", "")
            }
        }

    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    private fun refresh() {
        // When loginPasswdState is null, nothing is requested and the row keeps its layout labels.
        FIMManager.getInstance().loginPasswdState?.subscribe(object : Observer<HttpData<Int>> {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    ToastUtil.toastShortMessage("网络错误,请稍后再试")
                }

                override fun onNext(t: HttpData<Int>?) {
                    // Only isset == 1 counts as set; a null response or any other value shows the
                    // unset labels and renames the row.
                    if (t != null && t.isset == 1) {
                        findViewById<ListItem>(R.id.loginAccountView).setEndTitle("已设置")
                        isSetPwd = true
                    } else {
                        findViewById<ListItem>(R.id.loginAccountView).setEndTitle("未设置")
                        findViewById<ListItem>(R.id.loginAccountView).setTitle("设置登录密码")
                    }

                }

            })
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, AccountSefyActivity::class.java))
        }
    }

}
