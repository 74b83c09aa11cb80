/*
 * Builds the profile tab: a header with avatar, nickname and FID, plus rows that open settings,
 * about, share and a customer-service chat, and a row that shows the wallet balance.
 * onContentViewCreated wires the click listeners, sets the wallet balance, then calls refresh and
 * registers with EventBus. refresh reads UserData again on each onResume and on every
 * UserChangeEvent while the view exists. User fields come from UserData.getUser(), which may be
 * null, so most reads go through safe calls.
 */
package com.solrenor.im.mine

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.im.chat.ChatActivity
import com.solrenor.im.util.ClipboardUtil
import com.solrenor.lib.FUIKit
import com.solrenor.lib.activity.WebActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.UserChangeEvent
import com.velvera.base.fragment.BaseFragment
import com.solrenor.lib.gone
import com.solrenor.lib.getDimen
import com.solrenor.lib.loadRound
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class IMMineFragment : BaseFragment<DefaultViewModel>() {

    override fun getContentLayout(): Int = R.layout.fragment_fr_mine

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // Both the settings icon and the user-info block open UserSettingActivity.
        requireView().findViewById<ImageView>(R.id.setting).setOnClickListener {
                UserSettingActivity.start(context)
            }
        requireView().findViewById<ListItem>(R.id.set).setOnClickListener {
            SettingActivity.start(context)
        }
        requireView().findViewById<ListItem>(R.id.aboat).setOnClickListener {
            AboatActivity.start(context)
        }
        requireView().findViewById<ListItem>(R.id.service).setOnClickListener {
            toServiceChat()
        }
        // The balance is written only here and not in refresh, so it reflects the state at view
        // creation. When the user or the type-0 coin entry is missing, the row keeps its layout
        // text.
        var walletCoin = UserData.getUser()?.getCoinInfoByType(0)
        if (walletCoin != null) {
            val coin = walletCoin.coin
            requireView().findViewById<ListItem>(R.id.wallet).setEndTitle("$coin")
        }
        requireView().findViewById<ListItem>(R.id.share).setOnClickListener {
            ShareActivity.start(context)
        }
        requireView().findViewById<LinearLayout>(R.id.userInfo).setOnClickListener {
            UserSettingActivity.start(context)
        }
        requireView().findViewById<ImageView>(R.id.header).setOnClickListener {
            // vipLevelUrl is read at click time, so a URL set after view creation is still used; a
            // null or empty value falls back to a toast.
            val url = IMApp.vipLevelUrl
            if (url != null && url.isNotEmpty()) {
                WebActivity.start(context,url)
            } else {
                ToastUtil.toastShortMessage("还没有登录完成，请稍后")
            }
        }
        requireView().findViewById<ImageView>(R.id.copyUid).setOnClickListener {
            ClipboardUtil.copy(UserData.getUser()?.fid.toString() + "", "ID")
            ToastUtil.toastLongMessage("已复制")
        }

        // Registers after the first refresh so events only arrive once the views are populated;
        // unregistered in onDestroy, so a view created again finds it registered already.
        refresh()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun refresh() {
        // Uses default_head when the URL is missing and rounds the image by the dp30 dimension.
        loadRound(requireView().findViewById<ImageView>(R.id.header), UserData.getUser()?.headurl,R.mipmap.default_head,getDimen(R.dimen.dp30))

        UserData.getUser()?.let {
            requireView().findViewById<TextView>(R.id.nickName).text = it.nickname
            requireView().findViewById<TextView>(R.id.fidText).text = "FID: ${it.fid}"
        }

        val imgVip = requireView().findViewById<ImageView>(R.id.imgVip)
        // The VIP badge is hidden on every refresh, whatever the user data.
        gone(imgVip)
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    /**
     * Delivered on the main thread because it touches views; while the view is gone, onResume
     * refreshes later instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserChangeEvent(event: UserChangeEvent) {
        if (view != null) refresh()
    }

    private fun toServiceChat() {
        // The chat key combines the customer-service uid, converted to Long, with the current
        // user's uid. With no user, the key is null and no chat opens.
        val uid = UserData.getCustomUid()
        val chatKey =UserData.getUser()?.uid?.let { FUIKit.createChatKey(uid.toLong(), it) }
        context?.let { if (chatKey != null) {
            // Opens the chat titled with the fixed service label, with both boolean flags false.
            ChatActivity.chat(
                it,
                chatKey, "客服", false, false
            )
        } }
    }
}
