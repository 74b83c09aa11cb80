/*
 * Lets the user pick a group member to mention, or everyone, and returns the choice to the calling
 * activity. Members come first from FIMManager's cached list. A fresh list is then requested and
 * arrives as a MemberListEvent, which replaces the cached one. Both paths drop the current user by
 * uid. friendList holds the full list, and the text field filters it into the adapter by nickname.
 * A row tap or the all card ends the screen through setResult.
 */
package com.solrenor.im.chat

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.MemberListEvent
import com.solrenor.lib.gone
import com.solrenor.lib.vm.DefaultViewModel
import com.solrenor.lib.visible
import com.solrenor.lib.websocket.MessageUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ATSelectUserActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {
    companion object {
        /**
         * This value is also used as the result code in sendMemberCards, not only as a request
         * code.
         */
        const val REQUEST_CODE_AT = 998

        fun start(
            context: AppCompatActivity,
            requestCode: Int,
            groupId: Long
        ) {
            val intent = Intent(context, ATSelectUserActivity::class.java)
            // groupId reads this extra back lazily; a missing extra gives 0.
            intent.putExtra("groupId", groupId)
            context.startActivityForResult(intent, requestCode)
        }
    }


    private val groupId: Long by lazy {
        intent.getLongExtra("groupId", 0)
    }

    private val adapter by lazy { ATSelectUserAdapter() }


    /**
     * Holds the full, unfiltered member list that search filters from. The adapter holds either
     * this same list or a filtered copy of it.
     */
    private val friendList = mutableListOf<User>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_choose_user)
        findViewById<EditText>(R.id.editChooseUser).addTextChangedListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).also {
            it.adapter = adapter
            adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    adapter.data?.getOrNull(position)?.also {
                        sendMemberCards(it, 0)
                    }
                }
            })
        }
        // The cached member list may be null, in which case the list stays empty until the event
        // arrives.
        FIMManager.getInstance().getGroupMemberList(groupId)?.also {
            val groupMemList = mutableListOf<User>()
            it.forEach { user ->
                if (UserData.uid != user.id) {
                    groupMemList.add(user)
                }
            }
            adapter.data = groupMemList
            friendList.addAll(groupMemList)
        }
        findViewById<RecyclerView>(R.id.recyclerView1).gone()
        MessageUtils.msg_get_group_member_list(groupId.toInt())
        EventBus.getDefault().register(this)
        val group = FIMManager.getInstance().getGroupsInfo(groupId)
        // Only the group host or an admin sees the option to mention everyone.
        if (UserData.isHost(group) || UserData.isAdmin(group)) {
            findViewById<LinearLayout>(R.id.cardAll).visible()
        } else {
            findViewById<LinearLayout>(R.id.cardAll).gone()
        }
        findViewById<LinearLayout>(R.id.cardAll).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Type 1 marks a mention of all members; the uid sent is whatever a new User()
                // holds.
                sendMemberCards(User(), 1)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupUserListEvent(event: MemberListEvent) {
        // Events for other groups are ignored. The stored Long groupId is narrowed to Int for the
        // comparison.
        if (event.groupId == groupId.toInt()) {
            val groupMemList = mutableListOf<User>()
            event.userList.forEach { user ->
                if (UserData.uid != user.id) {
                    groupMemList.add(user)
                }
            }
            friendList.clear()
            friendList.addAll(groupMemList)
            // Resets the adapter to the whole list, so a filter typed before the event arrived is
            // not reapplied.
            adapter.data = friendList
        }
    }

    private fun search(str: String) {
        if (str.isEmpty()) {
            adapter.data = friendList
            return
        }
        // Matches a case-sensitive substring of nickName; empty input returns early with the full
        // list.
        val filterList = friendList.filter { it.nickName.contains(str) }
        adapter.data = filterList
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        search(s.toString())
    }

    private fun sendMemberCards(user: User, type: Int) {
        val data = Intent()
        val mBundle = Bundle()
        // atAll is 1 for everyone and 0 for a single member; uid is the member id narrowed to Int.
        mBundle.putInt("atAll", type)
        mBundle.putInt("uid", user.id.toInt())
        data.putExtras(mBundle)
        setResult(REQUEST_CODE_AT, data)
        this@ATSelectUserActivity.finish()
    }
}
