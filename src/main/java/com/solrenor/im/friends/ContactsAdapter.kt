/*
 * A RecyclerView adapter that shows friends, narrowed by a search word. Assigning either `friends`
 * or `word` runs `search`. `search` assigns the private `data`, whose setter calls
 * `onDataChanged`, so either input refreshes the list. Clicking a row opens a chat keyed by
 * `FUIKit.createChatKey` from the friend's id and the current uid. Binding fills each row's
 * portrait and name, hides the badge and shows an unread count of 0.
 */
package com.solrenor.im.friends

import android.view.View
import android.view.ViewGroup

import com.solrenor.R
import com.solrenor.im.chat.ChatActivity
import com.solrenor.lib.FUIKit
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.solrenor.lib.load
import com.solrenor.lib.newBaseViewHolder

class ContactsAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Every assignment reruns `search`, even when the same list is set again.
     */
    var friends: List<User>? = null
        set(value) {
            field = value
            search()
        }
    var word: String? = null
        set(value) {
            field = value
            search()
        }

    /**
     * Only `search` writes this, so rows always reflect the current `friends` and `word`.
     */
    var data: List<User>? = null
        private set(value) {
            field = value
            onDataChanged()
        }

    // Shows all friends, or only those whose nickname or id contains the search word
    private fun search() {
        // For example, with word "12", a friend with id 312 matches, but nickname "Ann" with id 45
        // does not. Matching is case-sensitive, and a null `friends` gives null `data`, which
        // shows 0 rows.
        data =   if (word == null || word!!.isEmpty()) {
                friends
            } else {
                friends?.filter {
                    it.nickName?.contains(word!!) == true || it.id.toString().contains(word!!)
                }
            }
    }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                data?.getOrNull(position)?.let {
                    it.apply {
                        // The title falls back to the id as text when `nickName` is null.
                        ChatActivity.chat(view.context, FUIKit.createChatKey(id, UserData.uid),nickName?:
                        ""+ id)
                    }
                }
            }

        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_friend, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            holder.setOnClickListener()
            holder.getView(R.id.badge).visibility = View.GONE
            // This adapter never shows a real unread count; every row displays 0 with its badge
            // hidden.
            holder.getTextView(R.id.tvUnread).text = 0.toString()
            holder.getImageView(R.id.ivPortrait).load(it.headUrl, R.mipmap.default_head)
            holder.getTextView(R.id.tvName).text = it.nickName
        }
    }

}
