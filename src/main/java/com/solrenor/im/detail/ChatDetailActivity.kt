/*
 * Builds a settings screen for one conversation, identified by the groupID and uid extras that
 * start() packs into the Intent. onCreate wires each row either to another screen or to an
 * FIMManager setter, then seeds the switches from the matching FIMManager getters. The class also
 * serves as DelChatLogDialog's callback: delAll and delMe each ask for confirmation in an
 * AskDialog before calling FIMManager. It registers with the default EventBus at the end of
 * onCreate and unregisters in onDestroy; while registered, it shows toasts for blacklist and
 * deletion results and closes itself when a CreateGroupEvent arrives.
 */
package com.solrenor.im.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrenor.R
import com.solrenor.im.chat.InviteMembersActivity
import com.solrenor.im.chat.SnapchatActivity
import com.solrenor.im.common.AskDialog
import com.solrenor.im.groupdetail.SearchChatLogActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.ChatMessageDelEvent
import com.solrenor.lib.event.CreateGroupEvent
import com.solrenor.lib.event.JoinBlackListEvent
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.gone
import com.solrenor.lib.loadRound
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel
import kotlinx.android.synthetic.main.activity_chat_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatDetailActivity : BaseStatefulActivity<DefaultViewModel>(), DelChatLogDialog.Callback {

    /**
     * Read lazily from the extras that start() writes; both fall back to 0 when the extra is
     * missing, and every FIMManager call here then receives that 0.
     */
    private val groupID by lazy { intent.getLongExtra("groupID", 0) }
    private val uid by lazy { intent.getLongExtra("uid", 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_detail)

        // Null when FIMManager has no user for uid, in which case loadRound receives a null URL.
        val u: User? = FIMManager.getInstance().getUser(uid)

        loadRound(headImg, u?.headUrl)
        addFriend.setOnClickListener { InviteMembersActivity.start(it.context, groupID, true) }


        headImg.setOnClickListener {
            MemberDetailActivity.start(it.context, uid, 0, "")
        }

        chatSearch.setOnClickListener {
            SearchChatLogActivity.start(it.context, groupID)
        }
        complaint.setOnClickListener {
            ComplainActivity.start(it.context, uid)
        }

        snapChat.setOnClickListener {
            SnapchatActivity.start(it.context, groupID)
        }

        delChatLog.setOnClickListener {
            DelChatLogDialog.show(it.context, this, true)
        }
        delChatLog.gone()
        // Each switch listener reads the switch's checked state at click time and passes it to the
        // matching FIMManager setter, keyed by groupID.
        switchMessage.switchView.setOnClickListener {
            FIMManager.getInstance().setMuteNotifications(groupID, switchMessage.switchView.isChecked)
        }

        chatTop.switchView.setOnClickListener {
            FIMManager.getInstance().setChatTop(groupID, chatTop.switchView.isChecked)
        }
        cutScreen.switchView.setOnClickListener {
            FIMManager.getInstance().setScreenShot(groupID, cutScreen.switchView.isChecked)
        }

        // Computed once so the blacklist toggle and its initial state use the same id; it depends
        // on the signed-in UserData.uid as well as on groupID.
        val otherId: Int = FIMUtils.getOtherId(groupID, UserData.uid);
        joinBlack.switchView.setOnClickListener {
            FIMManager.getInstance().setBlackList(otherId, joinBlack.switchView.isChecked)
        }

        // Initial states are set after the click listeners are attached; setting isChecked in code
        // does not fire an OnClickListener, so seeding does not call the setters.
        switchMessage.switchView.isChecked = FIMManager.getInstance().isMuteConversation(groupID)
        chatTop.switchView.isChecked = FIMManager.getInstance().isChatTopConversation(groupID)
        cutScreen.switchView.isChecked = FIMManager.getInstance().isScreenShotConversation(groupID)
        joinBlack.switchView.isChecked = FIMManager.getInstance().isBlackUser(otherId)
        // A snapchat time of 0 shows the off label, and any other value shows the on label.
        val snapChat =
            if (FIMManager.getInstance().getSnapChatTimeConversation(groupID) == 0) "关闭" else "开启"
        this.snapChat.setEndTitle(snapChat)


        // Registered last so events arrive only after the views exist; onDestroy must keep the
        // matching unregister, or the default bus keeps a reference to the finished activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Stores both ids as Long extras under the keys that the lazy fields read.
         */
        fun start(context: Context, groupID: Long, uid: Long) {
            val starter = Intent(context, ChatDetailActivity::class.java).apply {
                putExtra("groupID", groupID)
                putExtra("uid", uid)
            }
            context.startActivity(starter)
        }
    }

    /**
     * Deletes the conversation through delChatMsg after confirmation; no toast is shown here, and
     * this class reports a deletion result only in onEventChatMessageDel.
     */
    override fun delAll() {
        AskDialog.show(this, R.string.ask_title_unsubscribe_anchor, R.string.delLogTips,
            R.string.cancel, R.string.confirm, object : AskDialog.Callback {
                override fun onPositive() {
                    FIMManager.getInstance().delChatMsg(groupID);
                }

                override fun onNegative() {
                }
            })
    }

    /**
     * Clears messages through clearChatMessage after confirmation and shows the success toast at
     * once, without waiting for any result.
     */
    override fun delMe() {
        AskDialog.show(this, R.string.ask_title_unsubscribe_anchor, R.string.dialog_clear_history,
            R.string.cancel, R.string.confirm, object : AskDialog.Callback {
                override fun onPositive() {
                    FIMManager.getInstance().clearChatMessage(groupID);
                    ToastUtil.toastLongMessage("聊天清除成功")
                }

                override fun onNegative() {
                }
            })
    }

    /**
     * MAIN delivery lets these handlers show toasts and finish the activity no matter which thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBlackListChange(event: JoinBlackListEvent) {
        if (event.isBlack) {
            ToastUtil.toastShortMessage("已经将对方拉入黑名单")
        } else {
            ToastUtil.toastShortMessage("已解除黑名单")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventChatMessageDel(event: ChatMessageDelEvent) {
        // Only a result of exactly 1 counts as success; any other value shows the failure message.
        if (event.result == 1) {
            ToastUtil.toastShortMessage("聊天清除成功")
        } else {
            ToastUtil.toastShortMessage("聊天清除失败")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateGroupEvent(event: CreateGroupEvent) {
        // Closes this screen whenever a CreateGroupEvent arrives.
        finish()
    }
}
