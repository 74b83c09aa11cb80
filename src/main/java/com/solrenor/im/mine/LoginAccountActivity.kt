/*
 * Two rows open the screens that change the account name and the password. The account name is
 * shown in onResume rather than onCreate. That way it is read again from UserData on return from
 * the edit screen, and the new name shows.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.solrenor.R
import com.solrenor.im.login.LoginMdyPasswordActivity
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.vm.DefaultViewModel

/**
 * The login account once a login password is set: the account name and changing the password.
 */
class LoginAccountActivity : BaseStatefulActivity<DefaultViewModel>() {

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, LoginAccountActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_login_account)
        findViewById<ListItem>(R.id.accountView).setOnClickListener {
            MdyAccountActivity.start(it.context)
        }
        findViewById<ListItem>(R.id.passwordView).setOnClickListener {
            // Always passes 1 and two empty strings, as they stand.
            LoginMdyPasswordActivity.start(it.context, 1, "", "")
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<ListItem>(R.id.accountView).setEndTitle(UserData.getUser()?.fname)
    }
}
