/*
 * Shows the account tab's profile header and sends its rows to the login, profile, shop mall,
 * feedback and settings screens, or shares the configured invite text. setData redraws the header
 * on every resume and whenever the global user info or guest id changes, choosing the logged-in or
 * guest layout from User.isLogin(). The private share flag links a tap on the invite row to the
 * next onStop, where a task completion is reported, and onResume clears it.
 */
package com.velvera.live.main.mine

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.solrenor.im.login.LoginActivity
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.load
import com.solrenor.lib.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.User
import com.velvera.live.entity.UserInfo
import com.velvera.live.main.mine.feedback.FeedbackActivity
import com.velvera.live.main.mine.profile.ProfileActivity
import com.velvera.live.main.mine.setting.SettingActivity
import com.velvera.live.main.mine.share.Share
import com.velvera.live.main.mine.shopmall.ShopMallActivity

class MineFragment : BaseFragment<DefaultViewModel>(), View.OnClickListener {
    override fun getContentLayout() = R.layout.fragment_mine

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // Tapping the header opens the profile when logged in and the login screen otherwise,
        // without going through onClick's login gate.
        requireView().findViewById<LinearLayout>(R.id.buttonLogin).setOnClickListener {
            if (User.isLogin())
                ProfileActivity.start(it.context)
            else LoginActivity.start(it.context)
        }
        // These rows share onClick below, which sends logged-out users to login before dispatching
        // by view id.
        requireView().findViewById<LinearLayout>(R.id.wallet).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.telService).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.invested).setOnClickListener(object:View.OnClickListener{

            override fun onClick(v: View?) {
                // While shareConfig has no value yet, the tap does nothing and no task is armed;
                // the shared text is the title, body and download URL on separate lines.
                GlobalViewModel.shareConfig.value?.let {
                    share = true
                    Share.share(it.shareTitle+"\n"+it.shareText+"\n"+it.downloadUrl)
                }
            }
        })
        requireView().findViewById<LinearLayout>(R.id.setting).setOnClickListener(this)
        // Both observers ignore the emitted value and redraw from User, so the header shows
        // whatever User holds when either LiveData fires.
        GlobalViewModel.userInfo.observe(this, object : Observer<UserInfo?> {
            override fun onChanged(t: UserInfo?) {
                setData()
            }
        })
        GlobalViewModel.guestId.observe(this, object : Observer<String?> {
            override fun onChanged(t: String?) {
                setData()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag here means only a stop that follows an invite tap made while this
        // screen was resumed reports the task.
        share = false
        setData()
    }

    override fun onStop() {
        super.onStop()
        // A share started from this screen counts as the completed share task
        if (share){
            share = false
            GlobalViewModel.completeTask("4")
        }
    }

    private var share = false

    private fun setData() {
        if (User.isLogin()) setOnline() else setOffline()
    }

    private fun setOnline() {
        setUserInfo()
    }

    private fun setUserInfo() {
        // When logged in but userInfo is still null, the header keeps whatever was drawn before.
        val userInfo = User.userInfo
        if (userInfo != null) {
            requireView().findViewById<ImageView>(R.id.ivPortrait)
                .load(userInfo.portrait, R.mipmap.ic_default_portrait)
            requireView().findViewById<TextView>(R.id.tvName).text = userInfo.username
            // The edit icon beside the name appears only in this state; setOffline removes it for
            // guests.
            requireView().findViewById<TextView>(R.id.tvName).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mine_edit_profile, 0)
            requireView().findViewById<TextView>(R.id.tvId).text = "ID:${userInfo.id}"
        }
    }
    private fun setOffline() {
        requireView().findViewById<ImageView>(R.id.ivPortrait).setImageResource(R.mipmap.ic_default_portrait)
        requireView().findViewById<TextView>(R.id.tvName).text = "点击一键登录"
        requireView().findViewById<TextView>(R.id.tvName)
            .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        // Guests still see an ID from User.guestId, which is why guestId changes also trigger a
        // redraw.
        requireView().findViewById<TextView>(R.id.tvId).text = "ID:${User.guestId}"
    }

    override fun onClick(v: View?) {
        if (v != null) {
            if (User.isLogin().not()) {
                LoginActivity.start(v.context)
                return
            }
            when (v.id) {
                R.id.wallet -> {
                    //充值
                    ShopMallActivity.start(v.context)
                }
                R.id.telService -> {
                    FeedbackActivity.start(v.context)
                }
                R.id.invested -> {
                    //投资
                }
                R.id.setting -> {
                    SettingActivity.start(v.context)
                }
            }
        }
    }
}
