/*
 * Lets the user pick friends from a searchable, checkable list and then either creates a group
 * from them or forwards a choice made in RecommCardGroupActivity, returning ids to the caller.
 * Friends arrive as a FriendListEvent after getFriendsList is requested. The full list is kept in
 * friendList, so search can filter by nickname and restore the list when the text is empty. The
 * selection lives in the adapter's conversationIds, which both the row clicks and the title-bar
 * action use. Both a CreateGroupEvent and a result from the group activity end in sendResult.
 */
package com.solrenor.im.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.entity.Group
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.CreateGroupEvent
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommCardCreateActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {
    /**
     * Falls back to 0 when the extra is absent. The same value is used as the result code in
     * sendResult and to match results in onActivityResult.
     */
    private val requestCode by lazy {
        intent.getIntExtra("requestCode", 0)
    }

    private val adapter by lazy { RecommCardCreateAdapter() }

    /**
     * Unfiltered copy of the latest friend list. Search filters from it but never changes it.
     */
    private val friendList = arrayListOf<User>()

    companion object {
        // The code is passed both as an extra and as the request code, so the activity can echo it
        // back as its result code.
        fun start(act: Activity, requestCode: Int) {
            val intent = Intent(act, RecommCardCreateActivity::class.java)
            intent.putExtra("requestCode", requestCode)
            act.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_choose_user_create_card)
        // Registration happens before getFriendsList is called, so the reply event can be
        // received. onDestroy unregisters.
        EventBus.getDefault().register(this)
        findViewById<EditText>(R.id.editChooseUser).addTextChangedListener(this)
        findViewById<ImageView>(R.id.clearButton).setOnClickListener {
            findViewById<EditText>(R.id.editChooseUser).setText("")
        }

        findViewById<ListItem>(R.id.chooseGroup).setOnClickListener {
            // Started for result with the same code, so its answer is forwarded by
            // onActivityResult.
            RecommCardGroupActivity.start(this,requestCode)
        }


        findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.adapter = this@RecommCardCreateActivity.adapter
        }
        // Tapping the checkbox toggles the box by itself, so only the id list is updated. Tapping
        // the row must set the checkbox by hand to keep it in step with conversationIds.
        adapter.setOnItemChildClickListener { v, position ->
            adapter.data?.getOrNull(position)?.let { user ->
                if (v.id == R.id.icCheckBox) {
                    if (adapter.conversationIds.contains(user.id)) {
                        adapter.conversationIds.remove(user.id)
                    } else {
                        adapter.conversationIds.add(user.id)
                    }

                } else if (v.id == R.id.list_item) {

                    val icCheckBox = v.findViewById<CheckBox>(R.id.icCheckBox)
                    if (adapter.conversationIds.contains(user.id)) {
                        adapter.conversationIds.remove(user.id)
                        icCheckBox.isChecked = false
                    } else {
                        adapter.conversationIds.add(user.id)
                        icCheckBox.isChecked = true
                    }

                }
            }
        }

        // The list comes back through onEventFriendsList, not as a return value.
        FIMManager.getInstance().getFriendsList()

        titleBar.addIconMenu(R.mipmap.dy_mo2, View.OnClickListener {
            // A group is never requested with nothing selected.
            if (adapter.conversationIds.size == 0) {
                ToastUtil.toastLongMessage("请选择，亲!!!")
                return@OnClickListener
            }

            // Selected ids are Long, but createGroup takes Ints. Kotlin's toInt keeps only the low
            // 32 bits.
            val groupUsers = arrayListOf<Int>()
            adapter.conversationIds.forEach {
                groupUsers.add(it.toInt())
            }
            // The new group is reported through onCreateGroupEvent.
            FIMManager.getInstance().createGroup(groupUsers, "")
        })


    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateGroupEvent(event: CreateGroupEvent) {
        // Returns the new group's id as a one-element string list, so group 42 gives ["42"].
        val arrayList = arrayListOf<String>()
        val group: Group = event.group
        arrayList.add("${group.id}")
        sendResult(arrayList)
    }


    /**
     * Because the subscriber is sticky, a list posted earlier is delivered right at registration.
     * Both the shown data and the unfiltered copy are replaced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventFriendsList(event: FriendListEvent) {
        val list = event.friendList
        adapter.data = list
        friendList.clear()
        friendList.addAll(list)
    }

    /**
     * Uses a case-sensitive substring match on nickName, not on the alias shown in the row. For
     * example, "an" matches "Dan" but not "ANNA". Selections survive filtering because
     * conversationIds is kept separately.
     */
    private fun search(name: String) {
        if (name.isEmpty()) {
            adapter.data = friendList
            return
        }
        val list = arrayListOf<User>()
        friendList.forEach {
            if (it.nickName.contains(name)) {
                list.add(it)
            }
        }
        adapter.data = list
    }

    private fun sendResult(conversationIds: java.util.ArrayList<String>) {
        val intent = Intent()
        intent.putStringArrayListExtra("chatId", conversationIds)
        // 设置返回的数据
        this.setResult(requestCode, intent)
        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the group activity's result is forwarded. If there is no data or no "chatId" extra,
        // nothing happens.
        if (requestCode == this.requestCode) {
            data?.getStringArrayListExtra("chatId")?.let {
                sendResult(it)
            }
        }
    }


    override fun afterTextChanged(s: Editable?) {
        // Runs after every edit, including the clear button's setText(""), which restores the full
        // list.
        search(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

}
