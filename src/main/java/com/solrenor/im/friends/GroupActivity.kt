/*
 * Rows come from IMApp.groups, while each row's badge reads the unread count from IMApp's
 * conversation map at bind time. The activity therefore observes both LiveData. A groups change
 * replaces the list. A conversation change only rebinds the rows, so badges follow new messages.
 * Both observers follow the activity's lifecycle.
 */
package com.solrenor.im.friends

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.im.chat.ChatActivity
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.adapter.BaseAdapter.BaseViewHolder
import com.solrenor.lib.entity.Group
import com.solrenor.lib.newBaseViewHolder
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.solrenor.lib.vm.DefaultViewModel

/**
 * The groups I am in, with unread badges; a tap opens the group's chat.
 */
class GroupActivity : BaseStatefulActivity<DefaultViewModel>() {

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, GroupActivity::class.java))
        }
    }

    private val adapter by lazy { GroupAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_chat)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // The conversation list itself is not used here. The change only serves as a signal to
        // rebind.
        IMApp.conversation.observe(this) { adapter.onDataChanged() }
        IMApp.groups.observe(this) { adapter.data = it }
        // A tap opens the chat of the group at that position, passing its id and name. A position
        // past the end does nothing.
        adapter.setOnItemClickListener { view, position ->
            adapter.data?.getOrNull(position)?.let { ChatActivity.chat(view.context, it.id, it.groupname) }
        }
    }

    class GroupAdapter : BaseAdapter<BaseViewHolder>() {
        var data: List<Group>? = null
            set(value) {
                field = value
                // Setting data, null included, redraws the list, so callers need no separate
                // refresh.
                onDataChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return parent.newBaseViewHolder(R.layout.item_fr_group, this)
        }

        override fun getItemCount(): Int = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val group = data?.getOrNull(position) ?: return
            holder.setOnClickListener()
            // A group with no conversation yet counts as 0 and shows no badge.
            val unreadCount = IMApp.getUnReadCount(group.id) ?: 0
            holder.getView(R.id.badge).visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
            // Counts above 99 are capped in the text, so 120 shows as 99+.
            holder.getTextView(R.id.tvUnread).text = if (unreadCount > 99) "99+" else unreadCount.toString()
            (holder.getView(R.id.ivPortrait) as UserIconView).setIconUrls(group.headUrls)
            holder.getTextView(R.id.tvName).text = group.groupname
        }
    }
}
