/*
 * Shows the app's group list with a checkbox on each row and hands the chosen group ids back to
 * the activity that launched it for a result. IMApp.groups feeds the adapter's rows, and
 * IMApp.conversation changes only trigger a refresh, because rows read unread counts while
 * binding. The selection lives in the adapter's conversationIds list, which the row listener, the
 * checkbox listener and the title-bar action all change or read. The title-bar action turns the
 * ids into strings and finishes with them under "chatId".
 */
package com.solrenor.im.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.Conversation
import com.solrenor.lib.entity.Group
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus

class RecommCardGroupActivity : BaseStatefulActivity<DefaultViewModel>() {
    /**
     * Falls back to 0 when the launching intent carries no "requestCode" extra.
     */
    private val requestCode by lazy { intent.getIntExtra("requestCode", 0) }

    private val adapter by lazy { RecommCardGroupAdapter() }

    companion object {
        fun start(act: Activity, requestCode: Int?) {
            // A null request code means no screen is opened at all.
            requestCode ?: return
            val intent = Intent(act, RecommCardGroupActivity::class.java)
            intent.putExtra("requestCode", requestCode)
            act.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_chat)
        findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = adapter
        IMApp.conversation.observe(
            this,
            object : Observer<List<Conversation?>> {
                // Conversation updates carry no group data, so the rows are only refreshed to pick
                // up new unread counts.
                override fun onChanged(conversations: List<Conversation?>) {
                    adapter.onDataChanged()
                }
            })

        IMApp.groups.observe(
            this,
            object : Observer<List<Group>> {
                override fun onChanged(list: List<Group>) {
                    adapter.data = list
                }
            })

        adapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(v: View, position: Int) {
                // Taps on a position that no longer has data, or before data arrives, are ignored.
                val group = adapter.data?.getOrNull(position) ?: return
                // The CheckBox has already flipped its own checked state on this tap, so only the
                // id list is toggled here to match it.
                if (v.id == R.id.icCheckBox) {
                    val conversationId = group.id
                    if (adapter.conversationIds.contains(conversationId)) {
                        adapter.conversationIds.remove(conversationId)
                    } else {
                        adapter.conversationIds.add(conversationId)
                    }
                }
            }
        })

        // A tap on the row itself does not reach the CheckBox, so the box is set by hand to mirror
        // the toggle; for example, the first tap on group 42 adds 42 and checks the box, and a
        // second tap removes it and unchecks the box.
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                val group = adapter.data?.getOrNull(position) ?: return
                val checkBox = v.findViewById<CheckBox>(R.id.icCheckBox)

                val conversationId = group.id
                if (adapter.conversationIds.contains(conversationId)) {
                    adapter.conversationIds.remove(conversationId)
                    checkBox.isChecked = false
                } else {
                    adapter.conversationIds.add(conversationId)
                    checkBox.isChecked = true
                }
            }
        })

        titleBar.addIconMenu(R.mipmap.dy_mo2, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With nothing selected the screen stays open and only a toast is shown.
                if (adapter.conversationIds.size == 0) {
                    ToastUtil.toastLongMessage("请选择，亲!!!")
                    return
                }
                // Long ids become strings for the result, for example 42L becomes "42".
                val conversationIds: ArrayList<String> = ArrayList()
                for (item in adapter.conversationIds) {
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
        // The result code is the request code itself, not RESULT_OK, so the caller has to compare
        // against the value it passed in.
        setResult(requestCode, intent)
        finish()
    }
}
