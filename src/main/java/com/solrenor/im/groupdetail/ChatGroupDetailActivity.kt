/*
 * Shows a group chat's detail screen: setting rows, a member grid, and actions to clear history or
 * quit the group. onCreate wires each row and switch to FIMManager calls or other screens, then
 * loadData draws the cached group and members and may ask for a full member list, while onResume
 * asks for fresh group info. Replies arrive through EventBus handlers, which store the group in
 * groupInfo and call updateUI to redraw the name, notice, manager row and member grid. The
 * activity is registered on EventBus only from onCreate to onDestroy, so replies reach it only in
 * that span.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.solrenor.R
import com.solrenor.im.chat.InviteMembersActivity
import com.solrenor.im.chat.SnapchatActivity
import com.solrenor.im.common.AskDialog
import com.solrenor.im.detail.DelChatLogDialog
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.im.entity.GroupMembers
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseTitleBarActivity
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.data.UserData
import com.solrenor.lib.db.ConversationManager
import com.solrenor.lib.entity.Group
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.ConversationRemoveEvent
import com.solrenor.lib.event.GroupDelMemberEvent
import com.solrenor.lib.event.GroupInfoEvent
import com.solrenor.lib.event.MemberListEvent
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.gone
import com.solrenor.lib.visible
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel

import java.io.Serializable

import org.greenrobot.eventbus.EventBus

/**
 * Acts as the callback for both AskDialog and DelChatLogDialog, but only delMe does any work.
 */
class ChatGroupDetailActivity : BaseTitleBarActivity<DefaultViewModel>(), AskDialog.Callback, DelChatLogDialog.Callback {

    /**
     * Read from the "chatId" extra that chat() stores; a missing or null extra gives 0.
     */
    private val groupId: Long by lazy { intent.getLongExtra("chatId", 0) }
    private val nickname: String? by lazy { intent.getStringExtra("nickname") }
    /**
     * Last known group, null until loadData or onGroupInfoEvent sets it; the name and notice click
     * handlers return early while it is null.
     */
    private var groupInfo: Group? = null

    private val adapter: ChatGroupDetailAdapter by lazy {
        ChatGroupDetailAdapter()
    }

    companion object {
        fun chat(context: Context, groupId: Long?, nickname: String?) {
            val intent = Intent(context, ChatGroupDetailActivity::class.java)
            // The id is passed as a nullable Serializable so a null id can be sent; groupId then
            // reads it back as 0.
            intent.putExtra("chatId", groupId as Serializable?)
            intent.putExtra("nickname", nickname)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_chat_detail)

        findViewById<RecyclerView>(R.id.rvAdded).adapter = adapter
        adapter.groupId = groupId.toInt()

        // Delete rights for the member grid are decided once here from cached info; later
        // group-info events do not change canDelete.
        val groupsInfo = FIMManager.getInstance().getGroupsInfo(groupId)
        if (UserData.isHost(groupsInfo) || UserData.isAdmin(groupsInfo)) {
            adapter.canDelete = true
        }

        findViewById<LinearLayout>(R.id.tvMoreGroup).setOnClickListener {
            toMoreGroup()
        }
        findViewById<ListItem>(R.id.groupName).setOnClickListener {
            groupInfo ?: return@setOnClickListener
            // info_limits 1 limits renaming to the host and 2 to the host or an admin; any other
            // value lets every member open the rename screen.
            if (groupInfo?.info_limits == 1 && !UserData.isHost(groupInfo)) {
                ToastUtil.toastShortMessage("当前只有群主才能修改群名")
                return@setOnClickListener
            }
            if (groupInfo?.info_limits == 2 && (!UserData.isHost(groupInfo) && !UserData.isAdmin(groupInfo))) {
                ToastUtil.toastShortMessage("当前只有群主或者管理员才能修改群名")
                return@setOnClickListener
            }
            GGroupMdyNameActivity.start(it.context, groupInfo?.groupname, groupId)
        }
        findViewById<ListItem>(R.id.groupQrCode).setOnClickListener {
            GQrCodeActivity.start(it.context, groupId)
        }
        findViewById<LinearLayout>(R.id.groupNotice).setOnClickListener {
            groupInfo ?: return@setOnClickListener
            // The same info_limits rules as for renaming guard the notice, and the notice version
            // is passed along with its text.
            if (groupInfo?.info_limits == 1 && !UserData.isHost(groupInfo)) {
                ToastUtil.toastShortMessage("当前只有群主才能修改公告")
                return@setOnClickListener
            }
            if (groupInfo?.info_limits == 2 && (!UserData.isHost(groupInfo) && !UserData.isAdmin(groupInfo))) {
                ToastUtil.toastShortMessage("当前只有群主或者管理员才能修改公告")
                return@setOnClickListener
            }
            GNoticeMdyActivity.start(it.context, groupInfo?.groupnotify, groupId, groupInfo?.notifyversion)
        }

        // Fetched once; the my-nickname click keeps passing this first value, while
        // onGroupInfoEvent updates only that row's end title.
        val groupName = FIMManager.getInstance().getShowName(UserData.uid.toInt(), groupId.toInt())
        findViewById<ListItem>(R.id.searchChat).setOnClickListener {
            SearchChatLogActivity.start(it.context, groupId)
        }
        findViewById<ListItem>(R.id.snapChat).setOnClickListener {
            SnapchatActivity.start(it.context, groupId)
        }
        findViewById<ListItem>(R.id.groupMyNick).setOnClickListener {
            GGroupMyNameActivity.start(it.context, groupName, groupId)
        }
        findViewById<ListItem>(R.id.groupManager).setOnClickListener {
            GroupMgrActivity.start(it.context, groupId)
        }

        findViewById<ListItem>(R.id.groupMyNick).setEndTitle(groupName)

        // The add cell carries a GroupMembers item whose isAdd flag is handed to
        // InviteMembersActivity, and avatar taps open that user's profile; positions outside the
        // data are ignored.
        adapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                val data = adapter.data?.getOrNull(position) ?: return
                when (view.id) {
                    R.id.ivMemberAdd -> {
                        if (data is GroupMembers) {
                            onItemSelected(data.isAdd)
                        }
                    }
                    R.id.ivLogo -> {
                        if (data is User) {
                            onUserSelected(data.id)
                        }
                    }
                }

            }
        })
        // Paired with unregister in onDestroy; the three subscriber methods only receive events in
        // between.
        EventBus.getDefault().register(this)

        findViewById<ListItem>(R.id.switchMessage).switchView.setOnClickListener {
            // The click listener runs after the switch has toggled, so isChecked is already the
            // new value that gets stored.
            FIMManager.getInstance().setMuteNotifications(groupId, findViewById<ListItem>(R.id.switchMessage).switchView.isChecked)
        }

        findViewById<ListItem>(R.id.chatTop).switchView.setOnClickListener {
            FIMManager.getInstance().setChatTop(groupId, findViewById<ListItem>(R.id.chatTop).switchView.isChecked)
        }
        // Setting isChecked from code does not fire the click listeners above, so restoring the
        // saved state writes nothing back.
        findViewById<ListItem>(R.id.switchMessage).switchView.isChecked = FIMManager.getInstance().isMuteConversation(groupId)
        findViewById<ListItem>(R.id.chatTop).switchView.isChecked = FIMManager.getInstance().isChatTopConversation(groupId)
        val snapTime = FIMManager.getInstance().getSnapChatTimeConversation(groupId)
        // A snap time of 0 shows the off label; any other value shows the on label.
        val value = if(snapTime == 0) "关闭" else "开启"
        findViewById<ListItem>(R.id.snapChat).setEndTitle(value)
        findViewById<TextView>(R.id.delQuit).setOnClickListener {
            askDelQuit() // 退出并删除聊天
        }
        findViewById<TextView>(R.id.clearMessage).setOnClickListener {
            askClearMessage(it) //清空聊天记录
        }
        loadData()
    }

    private fun askClearMessage(it: View) {
        DelChatLogDialog.show(it.context, this, false)
    }

    private fun askDelQuit() {
        // Confirming clears local messages and sends the quit request; the screen closes only when
        // onDelMemberEvent later reports result 2.
        AskDialog.show(this, R.string.ask_title_unsubscribe_anchor,
            R.string.dialog_del_quit, R.string.cancel, R.string.confirm, object : AskDialog.Callback {
                override fun onPositive() {
                    FIMManager.getInstance().clearChatMessage(groupId)
                    FIMManager.getInstance().quitGroup(groupId)
                    ToastUtil.toastLongMessage("聊天清除成功")
                }
                override fun onNegative() {

                }
            })

    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen; the reply comes back as a GroupInfoEvent handled by
        // onGroupInfoEvent.
        refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun loadData() {
        // Only ids that FIMUtils treats as groups load anything; otherwise the layout keeps its
        // defaults until events arrive.
        if (FIMUtils.isGroup(groupId)) {
            groupInfo = FIMManager.getInstance().getGroupsInfo(groupId)
            FIMManager.getInstance().getGroupNickNameList(groupId)
            val users: MutableList<User> = FIMManager.getInstance().getGroupMemberList(groupId)
            val groupInfo = this.groupInfo
            // A null groupInfo never equals the size, so it also triggers the request. For
            // example, 10 cached members against memberCnt 12 asks for the full list, which
            // arrives as a MemberListEvent.
            if (users.size != groupInfo?.memberCnt) {
                FIMManager.getInstance().getGroupUserList(groupId)
            }
            // The cached list is drawn at once so the grid is not empty while a fuller list is
            // requested.
            updateUI(users)
        }
    }




    private fun onUserSelected(uid: Long) {
        val groupInfo = FIMManager.getInstance().getGroupsInfo(groupId)
        if (null != groupInfo) {
            // look_limits 1 lets only the host view profiles and 2 the host or an admin; with no
            // cached group the profile opens without any check.
            if (groupInfo.look_limits == 1 && !UserData.isHost(groupInfo)) {
                ToastUtil.toastShortMessage("管理员关闭了查看资料权限")
                return
            }
            if (groupInfo.look_limits == 2 && (!UserData.isAdmin(groupInfo) && !UserData.isHost(groupInfo))
            ) {
                ToastUtil.toastShortMessage("管理员关闭了查看资料权限")
                return
            }
            MemberDetailActivity.start(this, uid, 0, "")
        } else {
            MemberDetailActivity.start(this, uid, 0, "")
        }
    }

    private fun onItemSelected(isAdd: Boolean) {
        InviteMembersActivity.start(this, groupId, isAdd)
    }

    private fun toMoreGroup() {
        ChatMembersActivity.chat(this, groupId)
    }

    private fun toDelExit() {
        AskDialog.askExitGroup(this, this)

    }


    private fun refresh() {
        val groupList: MutableList<Long> = mutableListOf()
        groupList.add(groupId)
        FIMManager.getInstance().getGroupsInfo(groupList,false)
    }


    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onGroupInfoEvent(event: GroupInfoEvent) {
        // An event may carry several groups; only the one matching this id is applied.
        event.groups?.forEach {
            if (it.id == groupId) {
                groupInfo = it
                val users: MutableList<User> =
                    FIMManager.getInstance().getGroupMemberList(groupId, 0, 16)
                updateUI(users)
                val name = FIMManager.getInstance().getShowName(UserData.uid.toInt(), groupId.toInt())
                findViewById<ListItem>(R.id.groupMyNick).setEndTitle(name)
                // groupInfo was just set from the event, so the title is only skipped when
                // memberCnt is 0; memberCnt 8 gives the members label followed by "(8)".
                if (groupInfo?.memberCnt != 0) setTitle("${getString(R.string.chat_group_members)}(${groupInfo?.memberCnt})")
            }

        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onGroupUserListEvent(event: MemberListEvent) {
        // The event's group id is an Int, so it is compared with groupId converted by toInt.
        if (event.groupId == groupId.toInt()) {
            updateUI(event.userList)
        }
    }

    private fun updateUI(users: List<User>) {
        // Names longer than 12 characters are cut to their first 12; a 20-character name shows 12
        // and a 12-character name shows in full.
        val groupName = if ((groupInfo?.groupname?.length ?: 0) > 12) {
            groupInfo?.groupname?.substring(0, 12)
        } else {
            groupInfo?.groupname
        }
        findViewById<ListItem>(R.id.groupName).setEndTitle(groupName)
        // A non-empty notice replaces the placeholder text; a null or empty notice shows the
        // placeholder instead.
        if (groupInfo?.groupnotify != null && groupInfo?.groupnotify!!.length > 0) {
            gone(findViewById<TextView>(R.id.tvEndText))
            visible(findViewById<TextView>(R.id.tvSubNotice))
            findViewById<TextView>(R.id.tvSubNotice).text = groupInfo?.groupnotify
        } else {
            gone(findViewById<TextView>(R.id.tvSubNotice))
            visible(findViewById<TextView>(R.id.tvEndText))
        }
        // The manager row is shown only to the host or an admin and is hidden for everyone else.
        if (UserData.isHost(groupInfo) || UserData.isAdmin(groupInfo)) {
            visible(findViewById<ListItem>(R.id.groupManager))
        } else {
            gone(findViewById<ListItem>(R.id.groupManager))
        }
        adapter.membersList = users
        // With 20 users, the first 14 are shown and the "more" row appears; with 15 users, all 15
        // are shown and the "more" row stays hidden.
        if (users.size > 15) {
            adapter.membersList = users.subList(0, 14)
            visible(findViewById<LinearLayout>(R.id.tvMoreGroup))
        } else {
            adapter.membersList = users
            gone(findViewById<LinearLayout>(R.id.tvMoreGroup))
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onDelMemberEvent(event: GroupDelMemberEvent) {
        // Result 2 marks a successful quit of this group. The conversation is removed locally and
        // the removal broadcast before closing, so other screens drop it too.
        if (event.result == 2 && event.groupId == groupId) {
            ToastUtils.showShort("退群成功")
            ConversationManager.getInstance().removeConversation(groupId)
            EventBus.getDefault().post(ConversationRemoveEvent.getInstance(groupId))
            finish()
        }
    }

    /**
     * These AskDialog callbacks do nothing; askDelQuit supplies its own callback object.
     */
    override fun onPositive() {
    }

    override fun onNegative() {
    }

    override fun delMe() {
        // Clears only this group's messages; membership is not touched, unlike the confirm path in
        // askDelQuit.
        FIMManager.getInstance().clearChatMessage(groupId)
        ToastUtil.toastLongMessage("聊天清除成功")
    }

    override fun delAll() {

    }
}
