/*
 * Live-account page that shows a portrait, a name and an ID, with entries for profile or login,
 * the shop, feedback, sharing, settings, the wallet and system messages. setData redraws the
 * header on every resume and whenever GlobalViewModel.userInfo or guestId emits. When logged in,
 * it fills the header from User.userInfo; otherwise it shows the default portrait, a login prompt
 * and the guest id. Most entries share onClick, which sends logged-out taps to login. Sharing sets
 * a flag that onStop turns into one completeTask("4") call.
 */
package com.velvera.live.main.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.solrenor.im.login.LoginActivity
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.vm.DefaultViewModel
import com.velvera.base.util.load
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.ShareConfig
import com.velvera.live.entity.User
import com.velvera.live.entity.UserInfo
import com.velvera.live.main.mine.feedback.FeedbackActivity
import com.velvera.live.main.mine.message.system.SystemMessageActivity
import com.velvera.live.main.mine.profile.ProfileActivity
import com.velvera.live.main.mine.setting.SettingActivity
import com.velvera.live.main.mine.share.Share
import com.velvera.live.main.mine.shopmall.ShopMallActivity
import com.velvera.live.main.mine.wallet.WalletActivity

class MineActivity : BaseStatefulActivity<DefaultViewModel>(), View.OnClickListener {

    companion object {
        /**
         * A null context starts nothing.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, MineActivity::class.java))
        }
    }

    /**
     * Set when the share text is sent and read in onStop. Example: tap invested, so share becomes
     * true; the share screen covers this page and onStop runs; the flag is then cleared and the
     * task is completed.
     */
    private var share: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_mine)
        // The header row opens the profile when logged in and the login screen otherwise.
        findViewById<LinearLayout>(R.id.buttonLogin).setOnClickListener {
            if (User.isLogin()) {
                ProfileActivity.start(it.context)
            } else {
                LoginActivity.start(it.context)
            }
        }
        findViewById<LinearLayout>(R.id.wallet).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.telService).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.invested).setOnClickListener {
            // Sharing happens only when the config is a ShareConfig; the shared text is the title,
            // text and download URL joined by newlines.
            val shareConfig = GlobalViewModel.shareConfig.value as? ShareConfig
            if (shareConfig != null) {
                share = true
                Share.share(shareConfig.shareTitle + "\n" + shareConfig.shareText + "\n" + shareConfig.downloadUrl)
            }
        }
        findViewById<LinearLayout>(R.id.setting).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.myWallet).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.systemMessage).setOnClickListener(this)
        // Both observers are tied to this activity's lifecycle. They ignore the emitted value and
        // call setData, which reads User again.
        GlobalViewModel.userInfo.observe(this, Observer<UserInfo> {
            setData()
        })
        GlobalViewModel.guestId.observe(this, Observer {
            setData()
        })
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag here means a stop that did not follow a share completes no task.
        share = false
        setData()
    }

    override fun onStop() {
        super.onStop()
        if (share) {
            // The flag is cleared before the call, so each share completes the task only once.
            share = false
            GlobalViewModel.completeTask("4")
        }
    }

    private fun setData() {
        if (User.isLogin()) {
            setOnline()
        } else {
            setOffline()
        }
    }

    private fun setOnline() {
        setUserInfo()
    }

    private fun setUserInfo() {
        val user = User.userInfo
        // When logged in but userInfo is null, the header keeps what it showed before.
        if (user != null) {
            val ivPortrait =
                findViewById<ImageView>(R.id.ivPortrait)
            ivPortrait.load(user.portrait, R.mipmap.ic_default_portrait)
            val tvName = findViewById<TextView>(R.id.tvName)
            tvName.text = user.username
            // The edit icon is shown only in the logged-in state; setOffline removes it.
            findViewById<TextView>(R.id.tvName).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mine_edit_profile, 0)
            val tvId = findViewById<TextView>(R.id.tvId)
            tvId.text = "ID:" + user.id
        }
    }

    private fun setOffline() {
        findViewById<ImageView>(R.id.ivPortrait)
            .setImageResource(R.mipmap.ic_default_portrait)
        val tvName = findViewById<TextView>(R.id.tvName)
        tvName.text = "点击一键登录"
        findViewById<TextView>(R.id.tvName).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        val tvId = findViewById<TextView>(R.id.tvId)
        // Logged-out users see their guest id, which is also why guestId changes trigger setData.
        tvId.text = "ID:" + User.guestId
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        // The login check comes before the id switch, so every view wired to this listener
        // requires a login.
        if (!User.isLogin()) {
            LoginActivity.start(v.context)
            return
        }
        when (v.id) {
            R.id.wallet -> ShopMallActivity.start(v.context)
            R.id.telService -> FeedbackActivity.start(v.context)
            R.id.invested -> {
            }
            R.id.setting -> SettingActivity.start(v.context)
            R.id.myWallet -> WalletActivity.start(v.context)
            R.id.systemMessage -> SystemMessageActivity.start(v.context)
        }
    }
}
