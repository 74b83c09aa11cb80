/*
 * Keeps chat messages for a list, skipping any whose chatmsgno is already stored. It asks
 * loadHistoryListener for older messages when position 0 attaches. That request happens only while
 * hasMore is true and no request is pending, and firstMessage is the anchor it passes.
 */
package com.velvera.live.room.chat

import android.view.ViewGroup
import com.solrenor.lib.entity.Message
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder

abstract class MessageAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var hasMore: Boolean = false
    var loading: Boolean = false
    var firstMessage: Message? = null
    var loadHistoryListener: LoadHistoryListener? = null

    val data by lazy { arrayListOf<Message?>() }

    fun addMessage(message: Message?) {
        // A repeated delivery of a stored message inserts nothing.
        val existMessage = data.firstOrNull { it?.chatmsgno == message?.chatmsgno }
        if (existMessage == null) {
            data.add(message)
            notifyItemInserted(data.lastIndex)
        }
    }

    open fun addHistory(messages: List<Message?>) {
        val list = arrayListOf<Message?>()
        messages.forEach { message ->
            if (data.firstOrNull { it != null && it.chatmsgno == message?.chatmsgno } == null) {
                list.add(message)
            }
        }
        // Clearing loading lets the next attach of position 0 request again. When every message in
        // the page was a duplicate, firstMessage becomes null.
        loading = false
        firstMessage = list.firstOrNull()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    fun removeMessage(msgNo: Int) {
        // The search runs from the end, so only the last matching entry is removed. An absent
        // number is a no-op.
        val itemIndex = data.indexOfLast { it != null && it.chatmsgno == msgNo }
        if (itemIndex > -1) {
            data.removeAt(itemIndex)
            notifyItemRemoved(itemIndex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    // Requests older messages once the top item comes into view
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Setting loading before the callback stops repeated attaches from sending duplicate
        // requests until addHistory resets it.
        if (holder.adapterPosition == 0 && hasMore && !loading) {
            loading = true
            loadHistoryListener?.loadHistory(firstMessage)
        }
    }

    interface LoadHistoryListener {
        fun loadHistory(message: Message?)
    }
}
