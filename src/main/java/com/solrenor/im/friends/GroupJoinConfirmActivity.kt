/*
 * Shows a group the user is about to join and lets them join it or open its chat. start passes the
 * group id, expiry, verify string, uid and type as extras. The group is drawn from the FIMManager
 * cache, or requested and drawn when a sticky GroupInfoEvent arrives, and refresh sets isStranger
 * and the labels. A tap on tvLogin runs joinGroup: members go straight to the chat, while others
 * join by QR code or invite themselves, depending on type. A GroupJoinConfirmEvent with result 1
 * then sends a 10004 message and opens the chat.
 */
package com.solrenor.im.friends

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.solrenor.R
import com.solrenor.im.chat.ChatActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.Group
import com.solrenor.lib.event.GroupInfoEvent
import com.solrenor.lib.event.GroupJoinConfirmEvent
import com.solrenor.lib.gone
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.solrenor.lib.utils.MessageInfoUtil
import com.solrenor.lib.utils.TimeUtil
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.visible
import com.solrenor.lib.vm.DefaultViewModel
import com.google.gson.JsonObject
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_fr_group_join_confirm.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupJoinConfirmActivity: BaseStatefulActivity<DefaultViewModel>() {

    /**
     * Extras are read once, on first use; a missing key gives 0, or null for verify.
     */
    private val groupId by lazy { intent.getLongExtra("groupId", 0) }
    private val expireTm by lazy { intent.getIntExtra("expireTm", 0) }
    private val mType by lazy { intent.getIntExtra("type", 0) }
    private val uid by lazy { intent.getIntExtra("uid", 0) }
    private val verify by lazy { intent.getStringExtra("verify") }
    /**
     * Set once an invite is sent and not cleared in this class, so later taps in the invite branch
     * return early instead of sending again.
     */
    private var showProgress = false
    /**
     * Starts true so a tap before refresh runs takes the join path; refresh recomputes it.
     */
    private var isStranger = true
    private var groupName = "群聊"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_join_confirm)
        // Registered before the lookup, so an already posted sticky GroupInfoEvent or
        // GroupJoinConfirmEvent is delivered at once, as well as later ones.
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            joinGroup()
        }
        // A cached group is drawn at once; otherwise a fetch for this one id is requested and the
        // result comes through onGroupInfoList.
        val info = FIMManager.getInstance().getGroupsInfo(groupId)
        if (info != null) {
            refresh(info)
        } else {
            val groupIds = ArrayList<Long>()
            groupIds.add(groupId)
            FIMManager.getInstance().getGroupsInfo(groupIds, true)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun joinGroup() {
        if (isStranger) {
            val group = FIMManager.getInstance().getGroupsInfo(groupId)
            if (mType != 1) { // 扫入群二维码
                // Current time is divided by 1000 to compare in seconds with expireTm; e.g.
                // expireTm 5000 and a time of 5001000 gives 5001, past expiry, so the join stops.
                if (TimeUtil.getCurrentTime() / 1000 > expireTm) {
                    ToastUtil.toastShortMessage("该群二维码已过期")
                    return
                }
                // add_limits 1 blocks both join routes; a group not yet cached gives null here and
                // passes the check.
                if (group?.add_limits == 1) {
                    ToastUtil.toastShortMessage("该群已开启邀请确认模式，二维码已停用")
                    return
                }
                if (verify!!.isEmpty()) {
                    ToastUtil.toastShortMessage("二维码已失效")
                    return
                }
                FIMManager.getInstance().joinGroupByQrCode(groupId.toInt(), uid, verify)
            } else {
                if (showProgress) {
                    return
                }
                if (group?.add_limits == 1) {
                    ToastUtil.toastShortMessage("该群已开启邀请确认模式，二维码已停用")
                    return
                }
                showProgress = true
                // The invite list holds only the current user, so this branch adds the user to the
                // group themselves.
                val inviteUserId = ArrayList<Int>()
                inviteUserId.add(UserData.uid.toInt())
                FIMManager.getInstance().inviteUserToGroup(groupId, inviteUserId)

                // 发群消息
                val msgExt = JsonObject()
                val message = MessageInfoUtil.buildMessage(
                    10011,
                    msgExt.toString(),
                    groupId
                )
                FIMManager.getInstance().sendMessage(message)
            }
        } else {
            goGroup()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onGroupInfoList(event: GroupInfoEvent) {
        event.groups.forEach {
            if (it.id == groupId) {
                refresh(it)
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventGroupJoinConfirm(event: GroupJoinConfirmEvent) {
        if (event.result == 1) { // 确认加群
            // On success the join parameters from the intent are packed into a 10004 group message
            // before the chat opens.
            val msgExt = JsonObject()
            msgExt.addProperty("type", mType)
            msgExt.addProperty("expiretm", expireTm)
            msgExt.addProperty("groupkey", groupId)
            msgExt.addProperty("uid", uid)
            msgExt.addProperty("verify", verify)
            val message = MessageInfoUtil.buildMessage(
                    10004,
                    msgExt.toString(),
                    groupId
                    )
            FIMManager.getInstance().sendMessage(message)
            goGroup()
        } else if(event.result == 14) {
            ToastUtil.toastShortMessage("该群已开启邀请确认模式，二维码已停用")
        } else if(event.result == 20) {
            ToastUtil.toastShortMessage("非法二维码")
        } else {
            ToastUtil.toastShortMessage("二维码已失效")
        }
    }

    private fun goGroup() {
        ChatActivity.chat(this, groupId, groupName)
    }

    /**
     * A null group hides the header, join and button views and shows tipsLayout; otherwise the
     * reverse.
     */
    private fun refresh(group: Group?) {
        if (group == null) {
            gone(headerView)
            gone(joinView)
            gone(buttonView)
            visible(tipsLayout)
        } else {
            visible(headerView)
            visible(joinView)
            visible(buttonView)
            gone(tipsLayout)
        }
        // This member list feeds the portrait icons, the fallback name and the count in tipsView.
        val users = FIMManager.getInstance().getGroupMemberList(groupId, 0, 16)
        val iconUrls = ArrayList<String>()
        var nickNames = ""
        users.forEach {
            iconUrls.add(it.headUrl)
            nickNames += it.nickName
        }
        // A non-empty group head URL replaces the member icons, so the portrait shows that single
        // image.
        if (group?.groupheadurl != null && group.groupheadurl.isNotEmpty()) {
            iconUrls.clear()
            iconUrls.add(group.groupheadurl)
            ivPortrait.setIconUrls(iconUrls)
        } else {
            ivPortrait.setIconUrls(iconUrls)
        }
        if (group!!.groupname.isNotEmpty()) {
            nickName.text = group.groupname
        } else {
            // Without a group name the nicknames are joined with no separator, e.g. members Ann
            // and Bo give AnnBo.
            nickName.text = nickNames
        }
        tipsView.text = "共(${users.size}人)"
        // Reset on every refresh; it turns false only when a groupUsers id equals UserData.uid.
        isStranger = true
        group.groupUsers.forEach {
            if (it.id == UserData.uid){
                isStranger = false
            }
        }
        if (isStranger) {
            joinBlack.text = "确认加入该群聊"
            tvLogin.text = "加入该群聊"
        } else {
            joinBlack.text = "已加入该群聊"
            tvLogin.text = "前往该群"
        }
    }

    companion object {

        /**
         * Writes the extras under the same keys the lazy properties read.
         */
        fun start(context: Context, groupId: Long?, expire: Int, verify: String, uid: Int, type: Int) {
            val intent = Intent(context, GroupJoinConfirmActivity::class.java)
            intent.putExtra("groupId", groupId)
            intent.putExtra("expireTm", expire)
            intent.putExtra("verify", verify)
            intent.putExtra("uid", uid)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

}
