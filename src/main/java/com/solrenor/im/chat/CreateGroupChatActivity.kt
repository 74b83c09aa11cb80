/*
 * Lets the user pick friends to form a group chat. The friend list arrives as a sticky
 * FriendListEvent. It is stored in the adapter twice: as the full userList and as the displayed
 * data, which the search box replaces with filtered results. Row, checkbox and chip taps all
 * toggle the same ID set, adapter.selectUsers, and then rebuild the horizontal strip of selected
 * members. The title-bar icon sends that set to FIMManager.createGroup, and a later
 * CreateGroupEvent opens the new group's chat.
 */
package com.solrenor.im.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.gone
import com.solrenor.lib.visible
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.CreateGroupEvent
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *    desc   : 创建群聊天
 */
class CreateGroupChatActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, CreateGroupChatActivity::class.java))
        }
    }

    /**
     * The adapter owns all list state (full list, shown list, selected IDs); selectAdapter only
     * mirrors the selection as chips.
     */
    private val adapter by lazy { CreateGroupChatAdapter() }
    private val selectAdapter by lazy { SelectMembersAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fr_choose_user)

        // Creates the group from whatever is selected at the moment of the tap, with an empty name
        // string.
        titleBar.addIconMenu(R.mipmap.dy_mo2, object : View.OnClickListener {
            override fun onClick(v: View?) {
                createGroupChat("")
            }
        })

        findViewById<EditText>(R.id.editChooseUser).addTextChangedListener(this)

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView1).adapter = selectAdapter
        // The selected-members strip scrolls horizontally and starts hidden; it is only shown once
        // something is selected.
        findViewById<RecyclerView>(R.id.recyclerView1).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        adapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(v: View?, position: Int) {
                // getOrNull drops clicks whose position no longer exists in the current (possibly
                // filtered) data.
                val item = adapter.data?.getOrNull(position) ?: return

                if (v?.id == R.id.icCheckBox) {
                    onItemSelected(item.id.toInt())
                }
            }
        })

        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                val item = adapter.data?.getOrNull(position) ?: return
                onItemSelected(item.id.toInt())
                // Redraws all rows so each checkbox is re-read from selectUsers.
                adapter.notifyDataSetChanged()
            }
        })

        findViewById<RecyclerView>(R.id.recyclerView1).gone()
        selectAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                val item = selectAdapter.data?.getOrNull(position) ?: return

                // A chip's ID is always already selected, so tapping it deselects that user; the
                // notify then unchecks their row in the main list.
                onItemSelected(item.id.toInt())
                adapter.notifyDataSetChanged()
            }
        })

        // Registered after the adapters are wired, because EventBus delivers a pending sticky
        // FriendListEvent during register().
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Being sticky, this also receives the last FriendListEvent posted before the activity opened;
     * it runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventFriendsList(event: FriendListEvent) {
        val users = mutableListOf<User>()

        // Drops the signed-in user, so friends [self, 2, 3] become [2, 3] and you cannot add
        // yourself.
        for (user in event.friendList!!) {
            if (user.id == UserData.uid)
                continue
            users.add(user)
        }

        adapter.data = users
        // userList keeps the unfiltered source for search; data is what the rows show.
        adapter.userList = users

        hideLoading()
    }

    private fun search() {
        val text = findViewById<EditText>(R.id.editChooseUser).text.toString()

        // An empty query restores the full list; otherwise a case-sensitive substring match on
        // nickName, where a null nickName never matches.
        if (text.isNullOrEmpty())
            adapter.data = adapter.userList
        else
            adapter.data = adapter.userList?.filter { it.nickName?.contains(text) ?: false }
    }

    // 群选择成员
    private fun onItemSelected(userID: Int) {
        // Toggles membership, so tapping the same user twice leaves them unselected.
        if (adapter.selectUsers.contains(userID)) {
            adapter.selectUsers.remove(userID)
        } else {
            adapter.selectUsers.add(userID)
        }

        updateSelectUser()
    }

    // 刷新选中用户
    private fun updateSelectUser() {
        // For each selected ID in tap order, scans userList for the matching user. The chips
        // therefore follow selection order, and IDs without a user in userList get no chip.
        if (adapter.selectUsers.size > 0) {
            findViewById<RecyclerView>(R.id.recyclerView1).visible()

            val list = mutableListOf<User>()

            adapter.selectUsers.forEach { userID ->
                adapter.userList!!.forEach { user ->
                    if (userID == user.id.toInt()) {
                        list.add(user)
                    }
                }
            }

            selectAdapter.data = list
        } else {
            // With nothing selected the strip is only hidden; its old data is left in place.
            findViewById<RecyclerView>(R.id.recyclerView1).gone()
        }
    }

    // 创建群聊天
    private fun createGroupChat(str: String) {
        FIMManager.getInstance().createGroup(adapter.selectUsers, str)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateGroupEvent(event: CreateGroupEvent) {
        toGroupChat(event.group.id, event.group.groupname)
    }

    // 跳转群聊天
    private fun toGroupChat(groupID: Long, groupName: String) {
        ChatActivity.chat(this, groupID, groupName)
    }


    /**
     * Re-filters after every edit; the other two TextWatcher callbacks do nothing.
     */
    override fun afterTextChanged(s: Editable?) {
        search()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
