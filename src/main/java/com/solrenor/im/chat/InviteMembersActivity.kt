/*
 * Lets the user pick users from a list and then either add them to a group, create a new group
 * with them, or remove them from a group. The isAdd and groupID extras choose the mode. onCreate
 * fills the main list from the friends list or from the group's cached members. Taps toggle ids in
 * adapter.selectUsers, and that selection is mirrored in a horizontal strip. The title-bar icon
 * sends the request through FIMManager, and the EventBus result handlers close the screen, so
 * registration in onCreate must stay paired with unregistration in onDestroy.
 */
package com.solrenor.im.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.CreateGroupEvent
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.event.GroupAddMemberEvent
import com.solrenor.lib.event.GroupDelMemberEvent
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.utils.MessageInfoUtil
import com.solrenor.lib.vm.DefaultViewModel
import com.solrenor.lib.gone
import com.solrenor.lib.visible
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InviteMembersActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {

    /**
     * Defaults to true when the extra is absent, so a caller must pass false explicitly to get
     * removal mode.
     */
    private val isAdd by lazy {
        intent.getBooleanExtra("isAdd", true)
    }
    /**
     * Defaults to 0; FIMUtils.isGroup decides whether the value names a group, and in add mode a
     * non-group value leads to creating a new group instead of inviting.
     */
    private val groupID by lazy {
        intent.getLongExtra("groupID", 0)
    }
    /**
     * Keeps the full list in userList, the shown and possibly filtered list in data, and the
     * chosen ids as Ints in selectUsers; search, selection and sending all read these three.
     */
    private val adapter by lazy {
        InviteMembersAdapter()
    }
    private val selectAdapter by lazy {
        SelectMembersAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_choose_user)
        // Registration precedes getFriends() so the reply can be received; because
        // onEventFriendsList is sticky, an already posted FriendListEvent is also delivered right
        // at registration.
        EventBus.getDefault().register(this)
        // The title-bar icon is the confirm action for every mode.
        titleBar.addIconMenu(R.mipmap.dy_mo2) {
            inviteMembers()
        }
        findViewById<EditText>(R.id.editChooseUser).addTextChangedListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView1).adapter = selectAdapter
        findViewById<RecyclerView>(R.id.recyclerView1).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        // Only the checkbox child toggles selection here; the row click below toggles and also
        // refreshes the whole list.
        adapter.setOnItemChildClickListener { view, position ->
            when (val item = adapter.data?.getOrNull(position)) {
                is User -> {
                    when (view.id) {
                        R.id.icCheckBox -> {
                            onItemSelected(item.id)
                        }
                    }
                }
            }
        }

        adapter.setOnItemClickListener { view, position ->
            when (val item = adapter.data?.getOrNull(position)) {
                is User -> {
                    onItemSelected(item.id)
                    adapter.notifyDataSetChanged()
                }
            }
        }

        // Add mode loads friends asynchronously through an event; removal mode builds the list
        // synchronously from cached group data.
        if (isAdd) {
            getFriends()
        } else {
            if (FIMUtils.isGroup(groupID)) {
                val groupData = FIMManager.getInstance().getGroupsInfo(groupID)
                if (groupData != null) {
                    // Drops the current user, admins and the host, so only plain members can be
                    // chosen. Example: host A, admin B, self C, members D and E leave D and E.
                    val list =
                        FIMManager.getInstance().getGroupMemberList(groupID).filter { userData ->
                            !(userData.id == UserData.uid || UserData.isAdminUser(
                                groupData,
                                userData.id
                            ) || UserData.isHostUser(
                                groupData,
                                userData.id
                            ))
                        }

                    // The sorted list becomes both data and userList, so an empty search can
                    // restore it.
                    FriendListEvent.sortUsers(list).apply {
                        adapter.data = this
                        adapter.userList = this
                    }
                }
            }
        }
        // Stays hidden until updateSelectUser finds at least one selected id.
        findViewById<RecyclerView>(R.id.recyclerView1).gone()
        // Tapping a user in the strip deselects them; the main list is then refreshed so their
        // checkbox clears.
        selectAdapter.setOnItemClickListener { view, position ->
            onItemSelected(selectAdapter.data?.getOrNull(position)?.id)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun getFriends() {
        FIMManager.getInstance().getFriendsList()
    }

    /**
     * In group mode, friends who are already members are excluded by comparing ids. Example:
     * friends 1, 2, 3 and members 2, 5 give 1 and 3. Without group info, or when groupID is not a
     * group, all friends are shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventFriendsList(event: FriendListEvent) {
        val friendList = mutableListOf<User>()
        val allFriendList = event.friendList
        if (FIMUtils.isGroup(groupID)) {
            //只显示群成员中没有的用户
            val groupData = FIMManager.getInstance().getGroupsInfo(groupID)
            if (groupData != null) {
                val groupMemberList = FIMManager.getInstance().getGroupMemberList(groupID)
                for (user in allFriendList) {
                    var add = true
                    for (user1 in groupMemberList) {
                        if (user.id == user1.id) {
                            add = false
                        }
                    }
                    if (add) {
                        friendList.add(user)
                    }
                }
            } else {
                friendList.addAll(allFriendList)
            }
        } else {
            friendList.addAll(allFriendList)
        }
        adapter.data = friendList
        adapter.userList = friendList
    }

    /**
     * An empty query restores the full list. Otherwise a user matches when their nickname contains
     * the text, or failing that their alias does, so no user is added twice. Matching uses plain
     * contains and is case-sensitive.
     */
    private fun search(text: String) {
        if (text.isEmpty()) {
            adapter.data = adapter.userList
            return
        }
        val searchList = mutableListOf<Any>()
        // Searches userList, falls back to data, and leaves the list unchanged if both are null.
        for (item in adapter.userList ?: adapter.data ?: return) {
            if (item is User) {
                if (item.nickName.contains(text)) {
                    searchList.add(item)
                } else {
                    FIMManager.getInstance().getAlias(item.id.toInt())?.let {
                        if (it.contains(text)) {
                            searchList.add(item)
                        }
                    }
                }
            }
        }
        adapter.data = searchList
    }

    /**
     * Searches on every edit; the other two TextWatcher callbacks have nothing to do.
     */
    override fun afterTextChanged(s: Editable?) {
        search(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Builds the strip in selection order by matching ids against userList rather than the
     * filtered data, so chosen users hidden by a search still appear.
     */
    private fun updateSelectUser() {
        if (adapter.selectUsers.size > 0) {
            findViewById<RecyclerView>(R.id.recyclerView1).visible()
            val selectList = mutableListOf<User>()
            for (id in adapter.selectUsers) {
                for (user in adapter.userList!!) {
                    if (id == user.id.toInt()) {
                        selectList.add(user)
                    }
                }
            }
            selectAdapter.data = selectList
        } else {
            findViewById<RecyclerView>(R.id.recyclerView1).gone()
        }
    }

    /**
     * Toggles the id, stored as Int to match how selectUsers is compared everywhere; a null id
     * changes nothing, but the strip is still refreshed.
     */
    private fun onItemSelected(userID: Long?) {
        userID?.let {
            if (adapter.selectUsers.contains(it.toInt())) {
                adapter.selectUsers.remove(it.toInt())
            } else {
                adapter.selectUsers.add(it.toInt())
            }
        }
        updateSelectUser()
    }

    /**
     * With nothing selected it only shows a toast. In add mode it invites to an existing group or
     * creates a new one with an empty name; otherwise it removes the selected members.
     */
    private fun inviteMembers() {
        if (adapter.selectUsers.size == 0) {
            ToastUtils.showShort("请选择好友")
            return
        }
        if (isAdd) {
            if (FIMUtils.isGroup(groupID)) {
                //群开启了邀请限制时，普通成员的邀请需由群主或管理员审核
                var needApply = false
                val group = FIMManager.getInstance().getGroupsInfo(groupID)
                // Approval is needed only when add_limits is 1 and the current user is neither
                // host nor admin.
                if (group != null && group.add_limits == 1 && !UserData.isHost(group) && !UserData.isAdmin(
                        group
                    )
                ) {
                    needApply = true
                }
                if (needApply) {

                    // Describes the current user as the one making the invitation.
                    val hoster = JsonObject().apply {
                        addProperty("uid", UserData.uid)
                        addProperty("nickname", UserData.getUser()?.nickname)
                        addProperty("headurl", UserData.getUser()?.headurl)
                    }

                    // Each selected id is looked up in userList; ids with no match are skipped,
                    // and realNickName repeats the nickname.
                    val users = JsonArray().apply {
                        adapter.selectUsers.forEach { id ->
                            adapter.userList?.firstOrNull { it.id.toInt() == id }?.let { item ->
                                JsonObject().apply {
                                    addProperty("uid", item.id)
                                    addProperty("nickname", item.nickName)
                                    addProperty("headurl", item.headUrl)
                                    addProperty("realNickName", item.nickName)
                                }.also {
                                    add(it)
                                }
                            }
                        }
                    }

                    // Produces {"hoster":{...},"users":[...]} as the message body.
                    val content = JsonObject().apply {
                        add("hoster", hoster)
                        add("users", users)
                    }.toString()

                    // Sent to the group as message type 10001; the screen closes at once rather
                    // than waiting for a result event.
                    MessageInfoUtil.buildMessage(
                        10001,
                        content,
                        groupID
                    ).also {
                        FIMManager.getInstance().sendMessage(it)
                    }
                    ToastUtils.showShort("邀请成功，等待群主或管理员通过")
                    finish()
                } else {
                    FIMManager.getInstance().inviteUserToGroup(groupID, adapter.selectUsers)
                }
            } else {
                FIMManager.getInstance().createGroup(adapter.selectUsers, "")
            }
        } else {
            FIMManager.getInstance().delGroupMember(groupID, adapter.selectUsers)
        }
    }

    /**
     * Result 1 closes the screen; result 24 and any other value show their own toast and keep it
     * open so the user can retry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInviteUserEvent(event: GroupAddMemberEvent) {
        when (event.result) {
            1 -> {
                ToastUtils.showShort("添加成功")
                finish()
            }
            24 -> {
                ToastUtils.showShort("该群人数已满")
            }
            else -> {
                ToastUtils.showShort("添加失败")
            }
        }
    }

    /**
     * Closes this screen and opens the chat for the new group's id; the event's result is not
     * checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateGroupEvent(event: CreateGroupEvent) {
        finish()
        val data = event.group
        ChatActivity.chat(this, data.id, "群聊")
    }

    /**
     * Only result 1 closes the screen; any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveUserEvent(event: GroupDelMemberEvent) {
        when (event.result) {
            1 -> {
                finish()
            }
        }
    }

    companion object {
        /**
         * Puts both extras that the lazy isAdd and groupID fields read.
         */
        fun start(context: Context, groupID: Long, isAdd: Boolean) {
            val intent = Intent(context, InviteMembersActivity::class.java)
            intent.putExtra("groupID", groupID)
            intent.putExtra("isAdd", isAdd)
            context.startActivity(intent)
        }
    }

}
