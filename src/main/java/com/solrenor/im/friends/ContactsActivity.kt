/*
 * Lists the user's friends and lets them delete one after a confirmation dialog. The list arrives
 * as a sticky `FriendListEvent`, so a list posted before this screen registered is still
 * delivered. The handler assigns it to `ContactsAdapter.friends`, which refilters and refreshes
 * the rows. A child click on a row stores that friend's id and opens `AskDialog`, and `onPositive`
 * shows loading and asks `FIMManager` to delete the stored id. Changes to `IMApp.conversation`
 * only make the wrapper refresh.
 */
package com.solrenor.im.friends

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.im.common.AskDialog
import com.solrenor.im.common.EmptyAdapter
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactsActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher, AskDialog.Callback {
    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ContactsActivity::class.java))
        }
    }

    private val recyclerView: RecyclerView by lazy { findViewById(R.id.recycler_view) }
    /**
     * Wraps a `ContactsAdapter`; the inner adapter is reached as `adapter.adapter` and holds the
     * friend data.
     */
    private val adapter by lazy {
        object : EmptyAdapter<ContactsAdapter>(ContactsAdapter()) {
            override fun getTip(): Int {
                return R.string.no_friend
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_phone_contact)
        recyclerView.adapter = adapter

        adapter.adapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                // `getOrNull` makes a stale or out-of-range position do nothing instead of
                // throwing.
                adapter.adapter.data?.getOrNull(position)?.let {
                    // The id is kept until the dialog answers; a second child click before that
                    // replaces it.
                    deleteUserId = it.id.toInt()
                    AskDialog.askDeleteFriend(this@ContactsActivity,this@ContactsActivity)
                }
            }
        })
        EventBus.getDefault().register(this)
        // Refreshes the wrapper on every change to the conversation data without changing the
        // friend list.
        IMApp.conversation.observe(this, Observer {
            adapter.onDataChanged()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sticky delivery hands over the latest list as soon as `register` runs in `onCreate`.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventFriendsList(event: FriendListEvent) {
        adapter.adapter.friends = event.friendList
        // The only place in this class that clears the loading indicator shown by `onPositive`.
        hideLoading()
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
    /**
     * Stays 0 until a row's child view is clicked.
     */
    private var deleteUserId = 0
    override fun onPositive() {
        showLoading()
        // The deletion result is not handled here; the indicator stays up until a friend list
        // event arrives.
        FIMManager.getInstance().deleteFriend(deleteUserId);
    }

    override fun onNegative() {
    }
}
