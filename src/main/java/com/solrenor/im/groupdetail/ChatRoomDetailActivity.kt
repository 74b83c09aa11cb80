/*
 * Shows a chat room's detail page, with a short member list, a "more" entry that opens
 * ChatRoomMembersActivity, and avatar taps that open ChatMemberDetailActivity. The event
 * subscription is added in onResume and removed in onPause, so member results update the screen
 * only while it is visible. Each resume also requests the members again. The RoomMembersEvent
 * handler shows the list, reveals the "more" entry and puts the room's user count in the title.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseTitleBarActivity
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.RoomJoinNtyEvent
import com.solrenor.lib.event.RoomMembersEvent
import com.solrenor.lib.vm.DefaultViewModel
import com.solrenor.lib.visible
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatRoomDetailActivity : BaseTitleBarActivity<DefaultViewModel>() {

    companion object {
        fun start(context: Context, chatId: Long?) {
            val intent = Intent(context, ChatRoomDetailActivity::class.java)
            intent.putExtra("chatId", chatId)
            context.startActivity(intent)
        }
    }

    /**
     * Stored as a Long, but every room call and the member detail start convert it with toInt().
     */
    private val chatId: Long by lazy {
        intent.getLongExtra("chatId", 0L)
    }

    private val adapter: ChatRoomDetailAdapter by lazy { ChatRoomDetailAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_room_chat_detail)
        val rvAdded: RecyclerView = findViewById(R.id.rvAdded)
        rvAdded.adapter = adapter
        findViewById<LinearLayout>(R.id.tvMoreGroup).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                ChatRoomMembersActivity.chat(this@ChatRoomDetailActivity, chatId)
            }
        })
        // The adapter registers only ivLogo for child clicks, so only avatar taps reach this
        // listener.
        adapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                val userEntity = adapter.data?.getOrNull(position)
                if (userEntity != null) {
                    ChatMemberDetailActivity.start(view.context, userEntity.id, chatId.toInt())
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Registered before loadData, so the handler is active by the time the members are
        // requested.
        EventBus.getDefault().register(this)
        loadData()
    }

    private fun loadData() {
        val chatRoom = FIMManager.getInstance().getChatRoom(chatId.toInt())
        // Members are requested only when the room is known locally; otherwise nothing is
        // requested and the list stays as it was.
        chatRoom?.run {
            FIMManager.getInstance().getChatRoomMembers(chatId.toInt(), 0, 14)
        }
    }

    private fun updateUI(userList: List<User>) {
        // The "more" entry is made visible only once a member list has arrived.
        findViewById<LinearLayout>(R.id.tvMoreGroup).visible()
        adapter.data = userList
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoomUserListEvent(event: RoomMembersEvent) {
        val userList = event.userList
        updateUI(userList)
        val chatRoom = FIMManager.getInstance().getChatRoom(chatId.toInt())
        if (chatRoom != null) {
            // The count comes from the room's usercnt, not from the list size. For example, with
            // 25 users and 14 shown, the title ends in "(25)".
            title = getString(R.string.chat_group_members) + "(" + chatRoom.usercnt + ")"
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoomJoinNtyEvent(event: RoomJoinNtyEvent) {
    }
}
