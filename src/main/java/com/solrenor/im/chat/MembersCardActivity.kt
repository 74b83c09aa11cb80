/*
 * Lets the user pick one friend, sends that friend's member card into the conversation passed in,
 * then closes. onCreate subscribes to EventBus and asks FIMManager for the friend list. The reply
 * arrives as a FriendListEvent that fills both the adapter and a full copy kept for search. Typing
 * filters that copy by nickname, and a row tap builds and sends the card message.
 */
package com.solrenor.im.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.Message
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.gone
import com.solrenor.lib.utils.MessageInfoUtil
import com.solrenor.lib.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MembersCardActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {

    /**
     * Read from the extra written by start; falls back to 0 when the extra is absent.
     */
    private val conversationId by lazy { intent.getLongExtra("conversationId", 0) }

    private val adapter by lazy {
        MembersCardActivityAdapter()
    }

    /**
     * Unfiltered friends kept apart from adapter.data, so each search starts from the full list
     * rather than from the last filtered result.
     */
    private val friendList = mutableListOf<User>()

    companion object {
        fun start(context: Context, conversationId: Long) {
            val intent = Intent(context, MembersCardActivity::class.java)
            intent.putExtra("conversationId", conversationId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_choose_user)
        // Registering before getFriendsList, together with the sticky subscription, means the
        // friend list is received whether its event is posted before or after this point.
        EventBus.getDefault().register(this)
        findViewById<EditText>(R.id.editChooseUser).addTextChangedListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.adapter = adapter
            adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    adapter.data?.getOrNull(position)?.let { user ->
                        sendMemberCards(user)
                    }
                }
            })
        }
        FIMManager.getInstance().getFriendsList()
        findViewById<RecyclerView>(R.id.recyclerView1).gone()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sticky, so the last FriendListEvent posted is delivered at registration; ThreadMode.MAIN
     * lets the handler touch the adapter directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventFriendsList(event: FriendListEvent) {
        val list = event.friendList
        adapter.data = list
        friendList.clear()
        friendList.addAll(list)
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun afterTextChanged(p0: Editable?) {
        val s = p0.toString()
        search(s)
    }

    private fun search(s: String) {
        if (s.isEmpty()) {
            adapter.data = friendList
            return
        }
        val list = mutableListOf<User>()
        friendList.forEach {
            // Case-sensitive substring match on nickName only, so "li" matches "Alice" but not
            // "ALICE", and aliases shown in the list are not searched.
            if (it.nickName.contains(s)) {
                list.add(it)
            }
        }
        adapter.data = list
    }

    private fun sendMemberCards(user: User) {
        // 7 is the member card message type
        val message = MessageInfoUtil.buildMessage(
            7,
            MessageInfoUtil.buildMemberCard(user.fid, user.id, user.nickName, user.headUrl),
            conversationId
        )
        FIMManager.getInstance().sendMessage(message)
        this.finish()
    }

}
