/*
 * Searches the user's friends and conversations as the query field changes and lists the matches
 * through a SearchAdapter. onCreate registers with EventBus, then asks FIMManager for both lists.
 * The two sticky subscribers merge each delivered list into local caches by id. Each edit that
 * leaves text in the field runs searchText, which rebuilds the rows from those caches, contacts
 * first and then groups.
 */
package com.solrenor.im.conversion

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View

import com.solrenor.R
import com.solrenor.im.chat.ChatActivity
import com.solrenor.im.entity.SearchAll
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.gone
import com.solrenor.lib.visible
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.Conversation
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.ConversationEvent
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.vm.DefaultViewModel

import kotlinx.android.synthetic.main.activity_fr_search_all.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {

    private val adapter by lazy {
        SearchAdapter()
    }

    private val friendList = mutableListOf<User>()

    private val conversationList = mutableListOf<Conversation>()

    /**
     * Rows for the current query; the adapter is given this same list object, so clearing it also
     * empties what the adapter holds until the next assignment.
     */
    private val searchAllList = mutableListOf<SearchAll>()

    companion object {
        fun start(context: Context?) {
            if (context == null) {
                return
            }
            val intent = Intent(context, SearchActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_search_all)
        etName.addTextChangedListener(this)
        etName.requestFocus()
        gone(searchResult)
        recyclerView.adapter = adapter
        // Opens the chat of the tapped row; getOrNull skips a position that is no longer in the
        // data.
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                adapter.data?.getOrNull(position)?.let {
                    ChatActivity.chat(view.context, it.conversationId, it.titleName, false)
                }
            }
        })
        // Registering before the two requests lets a reply posted during them reach the
        // subscribers; being sticky, they also get the last lists posted before this screen
        // opened.
        EventBus.getDefault().register(this)
        FIMManager.getInstance().getFriendsList()
        FIMManager.getInstance().getConversationList()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventFriendsList(event: FriendListEvent) {
        Log.i("SearchActivity", "" + event.friendList.size)
        // Appends only friends whose id is not cached yet; an entry already cached under that id
        // is kept, not replaced, so later changes to a known friend are not picked up here.
        for (new in event.friendList) {
            var exist = false
            for (old in friendList) {
                if (new.id == old.id) {
                    exist = true
                }
            }
            if (!exist) {
                friendList.add(new)
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onConversationEvent(event: ConversationEvent) {
        Log.i("SearchActivity", "" + event.conversationList.size)
        // Same merge by id as the friend list: unknown ids are appended, known ids keep their
        // first copy.
        for (new in event.conversationList) {
            var exist = false
            for (old in conversationList) {
                if (new.id == old.id) {
                    exist = true
                }
            }
            if (!exist) {
                conversationList.add(new)
            }
        }
    }

    private fun searchText(text: String) {
        // All whitespace is removed before matching, so typing "a b" searches for "ab"; the
        // stripped text is also stored as each row's keyword.
        val searchText = text.replace(Regex("\\s+"), "")
        searchAllList.clear()
        // 搜索联系人
        for (user in friendList) {
            // A friend matches when its alias, if any, or its nickname contains the query; the
            // match is case-sensitive.
            val userId = FIMManager.getInstance().getAlias(user.id.toInt())
            val nickName = user.nickName
            if ((userId != null && userId.contains(searchText)) || nickName.contains(searchText)) {
                searchAllList.add(
                    SearchAll().apply {
                        conversationId = FUIKit.createKey(user.id)
                        type = 1
                        isGroups = false
                        headUrls.add(user.headUrl)
                        titleName = nickName
                        keyWord = searchText
                    }
                )
            }
        }
        // 搜索群聊
        for (conversation in conversationList) {
            val name = conversation.conversationName
            // Only conversations whose id FIMUtils reports as a group are listed under this type.
            if (name.contains(searchText) && FIMUtils.isGroup(conversation.id)) {
                searchAllList.add(
                    SearchAll()
                        .apply {
                            conversationId = conversation.id
                            type = 2
                            isGroups = conversation.isGroup
                            headUrls.addAll(conversation.iconUrls)
                            titleName = conversation.conversationName
                            keyWord = searchText
                        }
                )
            }
        }
        // Contacts must stay ahead of groups in this list because the adapter draws a section
        // title only where a row's type differs from the row before it.
        adapter.data = searchAllList
        if (searchAllList.size == 0) {
            visible(searchResult)
        } else {
            gone(searchResult)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // An empty field runs no search, so clearing the text leaves the previous results on
        // screen.
        if (etName.length() > 0) {
            searchText(s.toString())
        }
    }
}
