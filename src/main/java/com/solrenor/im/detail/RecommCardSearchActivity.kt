/*
 * Lets the user search their friends and group conversations by name, tick results, and return the
 * chosen conversation ids to the launching activity. Friend and conversation lists arrive through
 * sticky EventBus events after the two fetch calls in onCreate, and they are merged into local
 * caches. Each text change rebuilds searchAllList from those caches and hands it to the adapter.
 * Selected ids are kept in conversationIds, separate from the results, so a choice survives later
 * searches and is checked again when it reappears. The title-bar action sends the ids as strings
 * under "chatId", with the request code as the result code.
 */
package com.solrenor.im.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.entity.SearchAll
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.Conversation
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.ConversationEvent
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.gone
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.visible
import com.solrenor.lib.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommCardSearchActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {
    /**
     * Falls back to 0 when the launching intent has no "requestCode" extra.
     */
    private val requestCode by lazy { intent.getIntExtra("requestCode", 0) }

    private val adapter by lazy { RecommCardSearchAdapter() }

    companion object {
        fun start(act: Activity, requestCode: Int) {
            val intent = Intent(act, RecommCardSearchActivity::class.java)
            intent.putExtra("requestCode", requestCode)
            act.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * The caches below only grow: the event handlers add to them and never remove entries.
     */
    private var friendList: MutableList<User> = ArrayList()
    private var conversationList: MutableList<Conversation> = ArrayList()
    private var searchAllList: MutableList<SearchAll> = ArrayList()

    /**
     * Survives across searches, unlike searchAllList, which is rebuilt each time.
     */
    private val conversationIds: MutableList<Long> = java.util.ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_search_all)
        findViewById<EditText>(R.id.etName)!!.addTextChangedListener(this)
        findViewById<EditText>(R.id.etName)!!.requestFocus()
        findViewById<TextView>(R.id.searchResult)?.gone()
        findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        adapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(v: View, position: Int) {
                // Taps on a position without data are ignored.
                val data: SearchAll = adapter.data?.getOrNull(position) ?: return
                if (v.id == R.id.icCheckBox) {
                    val conversationId = data.conversationId
                    if (conversationIds.contains(conversationId)) {
                        conversationIds.remove(conversationId)
                    } else {
                        conversationIds.add(conversationId!!)
                    }
                    // Stores the toggle on the result item itself; searchText repeats this for
                    // every item on the next search.
                    data.isSelected = conversationIds.contains(conversationId)
                }
            }
        })
        // Registering before the fetches means replies posted later are received, and sticky
        // handlers also get the last posted events at once.
        EventBus.getDefault().register(this)
        FIMManager.getInstance().getFriendsList()
        FIMManager.getInstance().getConversationList()

        titleBar.addIconMenu(R.mipmap.dy_mo2, object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (conversationIds.size == 0) {
                    ToastUtil.toastLongMessage("请选择，亲!!!")
                    return
                }
                // This local list hides the field of the same name, so the loop reaches the field
                // through the activity reference.
                val conversationIds: ArrayList<String> = ArrayList()
                for (item in this@RecommCardSearchActivity.conversationIds) {
                    conversationIds.add(item.toString())
                }
                sendResult(conversationIds)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun sendResult(nickList: ArrayList<String>) {
        val intent = Intent()
        intent.putStringArrayListExtra("chatId", nickList)
        // The result code is the request code, not RESULT_OK.
        setResult(requestCode, intent)
        finish()
    }

    /**
     * Runs on the main thread and merges by id, adding only users not yet cached; for example,
     * with cached ids {1,2} and an event with {2,3}, only 3 is added and user 2 keeps its older
     * data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventFriendsList(event: FriendListEvent) {
        Log.i("SearchActivity", event.friendList.size.toString())
        for (item in event.friendList) {
            var found = false
            for (item1 in friendList) {
                if (item.id == item1.id) {
                    found = true
                }
            }

            if (!found) {
                friendList.add(item)
            }
        }
    }

    /**
     * Same merge-by-id rule as for friends: new conversations are added, known ones are left as
     * they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onConversationEvent(event: ConversationEvent) {
        Log.i("SearchActivity", event.conversationList.size.toString())
        for (item in event.conversationList) {
            var found = false
            for (item1 in conversationList) {
                if (item.id == item1.id) {
                    found = true
                }
            }

            if (!found) {
                conversationList.add(item)
            }
        }
    }

    // Matches friends by nickname and group conversations by name
    private fun searchText(text: String) {
        // All whitespace is removed, so "a b" searches for "ab"; text made only of spaces becomes
        // an empty keyword that every name contains, so everything is listed. Matching is
        // case-sensitive.
        val keyword = text.replace(Regex("\\s+"), "")

        // The same list instance is cleared and refilled, and the adapter is handed that instance
        // again below.
        searchAllList.clear()
        for (item in friendList) {
            val nickName = item.nickName
            if (nickName.contains(keyword)) {
                val item2 =
                    SearchAll()
                item2.conversationId = FUIKit.createKey(item.id)
                // Type 1 marks a friend result and type 2 a group result; friend results take
                // their conversation id from FUIKit.createKey on the user id.
                item2.type = 1
                item2.isGroups = false
                item2.headUrls.add(item.headUrl)
                item2.titleName = item.nickName
                item2.keyWord = keyword
                searchAllList.add(item2)
            }
        }

        for (item in conversationList) {
            val conversationName = item.conversationName
            if (conversationName.contains(keyword)) {

                // Only group conversations are listed here; one-to-one chats reach the results
                // through the friend cache instead.
                if (FIMUtils.isGroup(item.id)) {
                    val item3 =
                        SearchAll()
                    item3.conversationId = item.id
                    item3.type = 2
                    item3.isGroups = item.isGroup
                    item3.headUrls.addAll(item.iconUrls)
                    item3.titleName = item.conversationName
                    item3.keyWord = keyword
                    searchAllList.add(item3)
                }

            }
        }

        // Restores checkmarks for any result whose id was selected in an earlier search.
        searchAllList.forEach { it.isSelected = conversationIds.contains(it.conversationId) }
        adapter.data = searchAllList

        // An empty result shows the searchResult view, and any match hides it again.
        if (searchAllList.size == 0) {
            findViewById<TextView>(R.id.searchResult)?.visible()
            return
        } else {
            findViewById<TextView>(R.id.searchResult)?.gone()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Clearing the field runs no search, so the last results stay on screen.
        if (findViewById<EditText>(R.id.etName)!!.length() > 0) {
            val text = s.toString()
            searchText(text)
        }
    }
}
