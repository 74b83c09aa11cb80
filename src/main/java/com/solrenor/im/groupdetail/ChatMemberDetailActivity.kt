/*
 * Shows one user's profile inside a chat room and lets the viewer open a private chat, edit a
 * remark, send a friend invite, mute the user or kick them out. onCreate wires the click handlers,
 * asks FIMManager for the user's info and registers with EventBus. Results arrive later as events
 * handled on the main thread. UserInfoEvent fills in the header and online status, while the
 * admin, forbid and kick-out events each show a toast, and a successful kick closes the screen.
 * userInfo stays null until the matching UserInfoEvent arrives, so actions that depend on it do
 * nothing before then.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.solrenor.R
import com.solrenor.im.chat.AddFriendValidActivity
import com.solrenor.im.chat.ChatActivity
import com.solrenor.im.detail.RemarkMdyActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.activity.BaseTitleBarActivity
import com.solrenor.lib.activity.PhotoPagerActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.ChatRoomAdminEvent
import com.solrenor.lib.event.ChatRoomForbidEvent
import com.solrenor.lib.event.ChatRoomKickOutEvent
import com.solrenor.lib.event.UserInfoEvent
import com.solrenor.lib.loadRound
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.TimeUtil
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.visible
import com.solrenor.lib.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatMemberDetailActivity : BaseTitleBarActivity<DefaultViewModel>() {

    /**
     * Read lazily from the extras put in start; a missing extra yields 0, and so does chatId
     * below.
     */
    private val userId by lazy {
        intent.getLongExtra(
            "userId",
            0
        )
    }
    private val chatId by lazy {
        intent.getIntExtra(
            "chatId",
            0
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_chat_member_detail)

        findViewById<TextView>(R.id.privateChat).setOnClickListener {
            chat(it)
        }
        findViewById<ListItem>(R.id.remark).setOnClickListener {
            RemarkMdyActivity.start(this, userId)
        }

        // Starts unchecked on every create; a click sends a kick-out request whose outcome arrives
        // only through onEventKickOut.
        findViewById<ListItem>(R.id.kickRoom).switchView.isChecked = false
        findViewById<ListItem>(R.id.kickRoom).switchView.setOnClickListener {
            FIMManager.getInstance().chatRoomKickOut(chatId, userId.toInt())

        }

        findViewById<ListItem>(R.id.forBidItem).switchView.isChecked = false
        // The switch's checked state at click time is sent as the mute flag; the result comes back
        // through onEventForbid.
        findViewById<ListItem>(R.id.forBidItem).switchView.setOnClickListener {
            FIMManager.getInstance()
                .chatRoomForbid(chatId, userId.toInt(), findViewById<ListItem>(R.id.forBidItem).switchView.isChecked)
        }

        findViewById<ImageView>(R.id.ivChatHead).setOnClickListener {
            // Does nothing until user info has loaded or when it has no head URL.
            userInfo?.headUrl?.let {
                PhotoPagerActivity.start(arrayListOf(it), 0)
            }
        }

        findViewById<LinearLayout>(R.id.inviteFriend).setOnClickListener {
            // Inside apply, it is the clicked view, used only for its context, while fid comes
            // from userInfo.
            userInfo?.apply {
                AddFriendValidActivity.start(it.context, userId, fid, userInfo?.phone)
            }

        }

        findViewById<LinearLayout>(R.id.chatPrivate).setOnClickListener {
            chat(it)
        }
        findViewById<ImageView>(R.id.imgChat).setOnClickListener {
            chat(it)
        }
        findViewById<TextView>(R.id.privateChat).setOnClickListener {
            chat(it)
        }

        // The reply is not returned here; it arrives as a UserInfoEvent handled by
        // onEventUserInfo.
        FIMManager.getInstance().getUserInfo("", userId.toInt(), 0, 0)

        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the register call in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Assigned only in onEventUserInfo; it is null before the first matching event.
     */
    private var userInfo: User? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserInfo(event: UserInfoEvent) {

        // UserInfoEvent can carry any user's info, so only the one whose id matches userId is
        // applied.
        if (userId == event.user.id) {
            userInfo = event.user
            findViewById<ImageView>(R.id.ivChatHead).loadRound(userInfo!!.headUrl)

            findViewById<TextView>(R.id.chat_group_name).text = userInfo!!.nickName
            findViewById<TextView>(R.id.frId).text = "FID: " + userInfo!!.fid
            // A zero lastlogouttime, or viewing your own profile, counts as online.
            if (userInfo!!.lastlogouttime == 0 || UserData.isMe(userId)) {

                findViewById<TextView>(R.id.frStatus).text = "[在线]"

            } else {

                // The value is scaled from seconds to milliseconds before formatting, e.g.
                // 1700000000 becomes 1700000000000.
                val time = userInfo!!.lastlogouttime.toLong() * 1000
                findViewById<TextView>(R.id.frStatus).text = "[离线]" + TimeUtil.format(time) + "在线"
            }

            if (!FIMManager.getInstance().isMyFriend(userInfo!!.id)) {
                // Only ever made visible here, so when the user is already a friend the layout's
                // initial visibility decides.
                findViewById<LinearLayout>(R.id.inviteFriend).visible()
            }
        }
    }

    private fun chat(view: View) {
        // This local chatId shadows the room's chatId: the private chat key is built from the
        // viewed user and the current uid.
        val chatId = FUIKit.createChatKey(userId, UserData.uid)
        val name = userInfo?.nickName
        ChatActivity.chat(view.context, chatId, name)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAdmin(event: ChatRoomAdminEvent) {
        // Only a result of 1 counts as success; any other value shows the failure toast. The two
        // handlers below use the same rule.
        if(event.result == 1){
            ToastUtil.toastShortMessage("设置成功")
        }else{
            ToastUtil.toastShortMessage("设置失败")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventForbid(event: ChatRoomForbidEvent) {
        if(event.result == 1){
            ToastUtil.toastShortMessage("禁言成功")
        }else{
            ToastUtil.toastShortMessage("禁言失败")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventKickOut(event: ChatRoomKickOutEvent) {
        if(event.result == 1){
            ToastUtil.toastShortMessage("踢人成功")
            // Only a successful kick closes the page; a failure leaves it open.
            finish()
        }else{
            ToastUtil.toastShortMessage("踢人失败")
        }
    }

    companion object {
        fun start(context: Context, account: Long?,chatId:Int?) {
            val intent = Intent(context, ChatMemberDetailActivity::class.java)
            intent.putExtra("userId", account)
            intent.putExtra("chatId", chatId)
            // NEW_TASK allows starting from a context that is not an activity; both nullable
            // extras are put as they are.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
