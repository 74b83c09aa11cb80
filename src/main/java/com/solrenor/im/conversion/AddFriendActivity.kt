/*
 * Lets the user type a phone number or a FID and look up a user. Typing reveals two search rows
 * titled with the typed text, and tapping one sends a lookup through FIMManager. The reply arrives
 * as a UserInfoEvent on the main thread. An id of 0 shows the no-result panel, and any other id
 * opens MemberDetailActivity. The activity is subscribed only between onResume and onPause, so
 * replies that arrive while it is paused are not handled here.
 */
package com.solrenor.im.conversion

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.solrenor.R
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.event.UserInfoEvent
import com.solrenor.lib.gone
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.visible
import com.solrenor.lib.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddFriendActivity : BaseStatefulActivity<DefaultViewModel>() , TextWatcher {

    companion object {
        /**
         * A null context starts nothing.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, AddFriendActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_add_friend)
        findViewById<EditText>(R.id.etName).addTextChangedListener(this)
        // init hides every search view, so the screen opens with only the input field.
        init()
        findViewById<TextView>(R.id.ivCancel).setOnClickListener {
            // Clearing the text already triggers afterTextChanged, which calls init on empty
            // input. The explicit init repeats that step.
            findViewById<EditText>(R.id.etName).setText("")
            init()
        }
        findViewById<ListItem>(R.id.searchPhone).setOnClickListener {
            search(1)
        }
        findViewById<ListItem>(R.id.searchFID).setOnClickListener {
            search(0)
        }
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun search(type: Int) {
        val etName = findViewById<EditText>(R.id.etName)
        val key = etName.text.toString()
        if (key.isEmpty()) return
        // A phone search passes the text as the first argument with zeros for the rest. A FID
        // search passes an empty string and puts the number in the third argument.
        if (type == 1) {
            FIMManager.getInstance().getUserInfo(key, 0, 0, 0)
        } else if (key.toIntOrNull() == null) {
            // A FID is a number: other text, for example "abc" or "99999999999", finds no user.
            findViewById<LinearLayout>(R.id.searchResult).visible()
        } else {
            FIMManager.getInstance().getUserInfo("", 0, key.toInt(), 0)
        }
    }

    private fun init() {
        findViewById<ListItem>(R.id.searchPhone).gone()
        findViewById<ListItem>(R.id.searchFID).gone()
        findViewById<TextView>(R.id.ivCancel).gone()
        findViewById<LinearLayout>(R.id.searchResult).gone()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserInfo(event: UserInfoEvent) {
        // The code treats a user id of 0 as "no such user": it shows the result panel and hides
        // both search rows.
        if (event.user.id == 0L) {
            findViewById<LinearLayout>(R.id.searchResult).visible()
            findViewById<ListItem>(R.id.searchPhone).gone()
            findViewById<ListItem>(R.id.searchFID).gone()
        } else {
            // The FID is widened to Long for the detail screen.
            MemberDetailActivity.start(this, event.user.id, event.user.fid.toLong(), event.user.phone)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // This runs after every edit. It also hides the result panel, so an earlier "not found"
        // disappears once the text changes.
        if (findViewById<EditText>(R.id.etName).length() > 0) {
            findViewById<ListItem>(R.id.searchPhone).visible()
            findViewById<ListItem>(R.id.searchFID).visible()
            findViewById<TextView>(R.id.ivCancel).visible()
            findViewById<LinearLayout>(R.id.searchResult).gone()
            // For example, typing "138" gives the titles "搜索手机号:138" and "搜索FID:138".
            findViewById<ListItem>(R.id.searchPhone).setTitle("搜索手机号:" + findViewById<EditText>(R.id.etName).text.toString())
            findViewById<ListItem>(R.id.searchFID).setTitle("搜索FID:" + findViewById<EditText>(R.id.etName).text.toString())
        } else {
            init()
        }
    }

    /**
     * Only afterTextChanged reacts to input. This method and onTextChanged are left empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    
    }
}
