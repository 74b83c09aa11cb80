/*
 * Shows the users someone proposed to add to a group and lets the current user approve them all at
 * once. The intent's content string is parsed once into the inviter and a user list. That list
 * feeds ConfimListAdapter and a header sentence that shows the inviter's nickname in blue. The
 * title-bar icon invites every listed user to groupId, sends a group message that carries
 * chatmsgno, and closes the screen. Tapping a row opens that user's member detail.
 */
package com.solrenor.im.chat

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.entity.EntityUtil
import com.solrenor.lib.utils.MessageInfoUtil
import com.solrenor.lib.vm.DefaultViewModel
import com.google.gson.JsonObject

class ConfimListActivity: BaseStatefulActivity<DefaultViewModel>(){
    private val content by lazy { intent.getStringExtra("content") }
    private val groupId by lazy { intent.getLongExtra("groupId", 0) }
    private val chatmsgno by lazy { intent.getIntExtra("chatmsgno", 0) }
    private val adapter by lazy { ConfimListAdapter() }
    /**
     * Parsed lazily on first use in onCreate; the adapter, the header and handleAccept all read
     * this one parsed object.
     */
    private val messageInfo by lazy {EntityUtil.getMessageJoinGroup(content)}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_confirm_list)

        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // The adapter's data setter refreshes the list itself, so no separate notify call is
        // needed here.
        adapter.data = messageInfo.users

        titleBar.addIconMenu(R.mipmap.dy_mo2) {
            handleAccept()
        }
        val str = "${messageInfo.hoster.nickname}邀请${messageInfo.users.size}位朋友进群"
        val style = SpannableStringBuilder()
        style.append(str)
        // The blue span covers only the nickname, because str begins with it. For nickname "Ann"
        // it spans indices 0 to 3, and the rest keeps the default color.
        style.setSpan(
            ForegroundColorSpan(Color.parseColor("#0000FF")), 0,
            messageInfo.hoster.nickname.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tipsText).text = style

        // getOrNull ignores a position that falls outside the current data. The uid is widened to
        // Long for MemberDetailActivity.
        adapter.setOnItemClickListener { view, position ->
            adapter.data?.getOrNull(position)?.let {
                MemberDetailActivity.start(view.context, it.uid.toLong(), 0, "")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * Uids are collected in list order, duplicates included. The invite is issued before the
     * confirming message, and the screen closes right after both.
     */
    private fun handleAccept(){
        val array = ArrayList<Int>()
        messageInfo.users.forEach {
            array.add(it.uid)
        }
        FIMManager.getInstance().inviteUserToGroup(groupId, array)

        // The body holds only chatmsgno; for example, chatmsgno 7 becomes {"chatmsgno":7}, sent to
        // groupId as message type 10002.
        val msgBody = com.google.gson.JsonObject()
        msgBody.addProperty("chatmsgno", chatmsgno)
        val msg = MessageInfoUtil.buildMessage(10002, msgBody.toString(), groupId)
        FIMManager.getInstance().sendMessage(msg)

        finish()
    }

    companion object {
        fun start(context: Context, content: String, groupId: Long, chatmsgno: Int) {
            val intent = Intent(context, ConfimListActivity::class.java)
            intent.putExtra("content", content)
            intent.putExtra("groupId", groupId)
            intent.putExtra("chatmsgno", chatmsgno)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
