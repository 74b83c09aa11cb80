/*
 * Builds the settings hub, where each list row opens its own screen and the bottom text acts as
 * log in or log out depending on the session. refresh() sets that label once at creation, while
 * the click handler checks the login state again each time it is tapped.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.im.black.BlackListActivity
import com.solrenor.im.login.LoginActivity
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.vm.DefaultViewModel

class SettingActivity : BaseStatefulActivity<DefaultViewModel>() {

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_setting)
        findViewById<ListItem>(R.id.accountSefy).setOnClickListener {
            AccountSefyActivity.start(it.context)
        }
        findViewById<ListItem>(R.id.chatView).setOnClickListener {
            ClearActivity.start(it.context)
        }
        findViewById<ListItem>(R.id.languageView).setOnClickListener {
            LanguageActivity.start(it.context)
        }
        findViewById<ListItem>(R.id.followView).setOnClickListener {
            FaceSelectActivity.start(it.context)
        }
        findViewById<ListItem>(R.id.blacklist).setOnClickListener {
            BlackListActivity.start(it.context)
        }

        // Logs out only when a session exists but opens the login screen in either case, so the
        // same text serves both states.
        findViewById<TextView>(R.id.logoutView).setOnClickListener {
            if (UserData.isLogin()) IMApp.logout()
            LoginActivity.start(it.context)
        }

        // Runs after the listeners are attached and is not called again, so the label reflects the
        // login state at creation only.
        refresh()
    }

    /**
     * Shows the log-out wording when a user is logged in and the log-in wording otherwise.
     */
    private fun refresh(){
        if (UserData.isLogin()){
            findViewById<TextView>(R.id.logoutView).text="退出登录"
        }else{
            findViewById<TextView>(R.id.logoutView).text="登录"
        }
    }
}
