/*
 * Shows the members of a chat room as a paged list that can be searched. loadData asks FIMManager
 * for one page, and the page comes back later as a RoomMembersEvent on the main thread. That
 * handler merges the new users into dataList by id and hands the list to the adapter. Scrolling to
 * the end moves curPage forward and asks for the next page. Typing in the search box filters
 * dataList by nickname without sending any request. The activity listens on EventBus from onCreate
 * until onDestroy, so pages are only received in that window.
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
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.adapter.BaseHeaderAdapter
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.RoomMembersEvent
import com.solrenor.lib.vm.DefaultViewModel
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatRoomMembersActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {
    /**
     * Zero-based page index passed to getChatRoomMembers; it only ever goes up, so each load-more
     * asks for the next page.
     */
    private var curPage = 0
    private val chatId by lazy {
        // Falls back to 0 when the extra is absent.
        intent.getLongExtra("chatId", 0)
    }

    companion object {
        fun chat(context: Context, chatId: Long?) {
            val intent = Intent(context, ChatRoomMembersActivity::class.java)
            // The nullable Long is stored as a Long extra, which the chatId property reads back.
            intent.putExtra("chatId", chatId)
            context.startActivity(intent)
        }
    }


    private val adapter by lazy {
        ChatRoomMembersAdapter()
    }

    /**
     * Page size requested from FIMManager; a reply of exactly this size is taken to mean more
     * pages may follow.
     */
    var limit = 50
    /**
     * Every member loaded so far, with no repeated ids; it is the unfiltered source for search and
     * is shown as-is when the search box is empty.
     */
    private val dataList: MutableList<User> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_chat_members)

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@ChatRoomMembersActivity.adapter
        }

        loadData()

        adapter.setLoadMoreListener(object : BaseHeaderAdapter.LoadMoreListener {
            override fun onLoadMore() {
                // no paging while a search filter is active
                val text = findViewById<EditText>(R.id.editSearch).text
                if (text?.isNotEmpty() == true) {
                    return
                }
                curPage++
                loadData()
            }
        })

        adapter.adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // position indexes whatever list is shown now, which may be the filtered search
                // result, so the user is looked up in the adapter's data rather than in dataList.
                val user = adapter.adapter.data?.get(position)
                user?.let {
                    ChatMemberDetailActivity.start(view.context, it.id, chatId.toInt())
                }
            }
        })

        findViewById<EditText>(R.id.editSearch).addTextChangedListener(this)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun loadData() {
        // A request is sent only when FIMManager knows this room; otherwise nothing is requested
        // and no RoomMembersEvent arrives.
        if (FIMManager.getInstance().getChatRoom(chatId.toInt()) != null) {
            FIMManager.getInstance().getChatRoomMembers(chatId.toInt(), curPage, limit)
        }
    }

    private fun search(msg: String) {
        if (TextUtils.isEmpty(msg)) {
            adapter.adapter.data = dataList
        } else {
            // The match is a case-sensitive substring test, and users with a null nickName are
            // left out; for example, "an" matches "Dan" but not "Andy".
            val searchList: MutableList<User> = ArrayList<User>()
            for (curCheckUserInfo in dataList) {
                if (curCheckUserInfo.nickName != null && curCheckUserInfo.nickName
                        .contains(msg)
                ) {
                    searchList.add(curCheckUserInfo)
                }
            }
            adapter.adapter.data = searchList
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoomUserListEvent(event: RoomMembersEvent) {
            // A null or empty page ends load-more and returns without touching the list.
            if (event.userList == null || event.userList.isEmpty()) {
                adapter.finishLoadMore(false)
                return
            }
            // With limit 50, a page of 50 users keeps load-more on and a page of 37 turns it off.
            if (event.userList.size == limit) {
                adapter.finishLoadMore(true)
            } else {
                adapter.finishLoadMore(false)
            }
            for (curRegisterUserInfo in event.userList) {
                // Users are matched by id against everything loaded so far, so a user repeated
                // across pages is added only once, at its first position.
                val find = dataList.find { it.id == curRegisterUserInfo.id }
                if (find == null) {
                    dataList.add(curRegisterUserInfo)
                }
            }

        // Shows the full merged list; any text in the search box is not applied again here.
        adapter.adapter.data = dataList
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Each edit filters the whole of dataList again.
        search(s.toString())
    }
}
