/*
 * Shows a group's members in a list that can be filtered by nickname, and opens a member's detail
 * screen unless the group's viewing limit forbids it. onCreate fills both the adapter and
 * memberList from the cached member list. If the group's recorded member count differs from that
 * list's size, it requests the list again. Each MemberListEvent, delivered on the main thread,
 * replaces both lists. Typing in the search box filters memberList into the adapter.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.MemberListEvent
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatMembersActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {

    private val groupId: Long by lazy {
        intent.getLongExtra("chatId", 0L)
    }

    private val adapter: ChatMembersAdapter by lazy {
        ChatMembersAdapter()
    }

    /**
     * Unfiltered copy, kept apart from adapter.data so that every search filters the full list and
     * an empty query can restore it.
     */
    private val memberList = mutableListOf<User>()

    companion object {
        fun chat(context: Context, chatId: Long?) {
            val intent = Intent(context, ChatMembersActivity::class.java)
            intent.putExtra("chatId", chatId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_chat_members)

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Fetched before the member list so its memberCnt can be compared with the list size
        // further down.
        val groupsInfo = FIMManager.getInstance().getGroupsInfo(groupId)
        val it = FIMManager.getInstance().getGroupMemberList(groupId)
        adapter.data = it
        memberList.addAll(it)


        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // position indexes adapter.data, which may be a filtered list, so the user must
                // come from there and not from memberList.
                val user = adapter.data?.get(position)
                if (user != null) {
                    showMemberDetail(user.id)
                }
            }
        })
        // Registered here and removed in onDestroy, so member list events keep arriving while the
        // screen is in the background.
        EventBus.getDefault().register(this)
        // Reload the member list when the cached one is incomplete
        if (groupsInfo != null && groupsInfo.memberCnt != it.size) {
            FIMManager.getInstance().getGroupUserList(groupId)
        }

        findViewById<EditText>(R.id.editSearch).addTextChangedListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupUserListEvent(event: MemberListEvent) {
        // The adapter must point at the new list before memberList is cleared. Otherwise, after an
        // empty search, the adapter would still hold memberList and see it emptied and refilled
        // without onDataChanged.
        adapter.data = event.userList
        memberList.clear()
        memberList.addAll(event.userList)
    }

    /**
     * look_limits 1 lets only the host through, and 2 lets an admin or the host through. Any other
     * value, or missing group info, opens the detail screen for everyone. For example, an admin
     * passes when the value is 2 but gets the toast when it is 1.
     */
    private fun showMemberDetail(userId: Long) {
        val groupsInfo = FIMManager.getInstance().getGroupsInfo(groupId)
        if (groupsInfo != null) {
            if (groupsInfo.look_limits == 1 && !UserData.isHost(groupsInfo)) {
                ToastUtil.toastShortMessage("管理员关闭了查看资料权限")
                return
            }
            if (groupsInfo.look_limits == 2 && !UserData.isAdmin(groupsInfo) &&
                !UserData.isHost(
                    groupsInfo
                )
            ) {
                ToastUtil.toastShortMessage("管理员关闭了查看资料权限")
                return
            }
        }

        MemberDetailActivity.start(this, userId, 0L, "")
    }

    /**
     * The match is a case-sensitive substring test, and users with a null nickname never match.
     * For example, "an" matches "Dan" but not "ANNA".
     */
    private fun search(txt: String) {
        if (TextUtils.isEmpty(txt)) {
            adapter.data = memberList
            return
        }
        val target = mutableListOf<User>()
        memberList.forEach {
            if (it.nickName != null && it.nickName.contains(txt)) {
                target.add(it)
            }
        }
        adapter.data = target
    }

    override fun afterTextChanged(s: Editable?) {
        search(s.toString())
    }

    /**
     * Only afterTextChanged does work; this callback and onTextChanged exist because TextWatcher
     * requires them.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
