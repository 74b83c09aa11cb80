package com.solrenor.im.conversion

import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.ColorUtils
import com.solrenor.R
import com.solrenor.im.chat.ChatActivity
import com.solrenor.im.friends.GoodFriendFragment
import com.solrenor.lib.getDimen
import com.solrenor.lib.gone
import com.solrenor.lib.newBaseViewHolder
import com.solrenor.lib.visible
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.adapter.BaseRefreshAdapter
import com.solrenor.lib.entity.ChatRoom
import com.solrenor.lib.entity.Conversation
import com.solrenor.lib.fim.FaceManager
import com.solrenor.lib.ui.gatherimage.UserIconView

class MessageAdapter : BaseRefreshAdapter<MessageAdapter.Adapter>(Adapter()) {

    var conversations: List<Conversation>? = null
        set(value) {
            field = value
            setData()
        }

    var chatRoomList: List<ChatRoom>? = null
        set(value) {
            field = value
            setData()
        }

    // Chat rooms are listed before conversations
    private fun setData() {
        val list = mutableListOf<Any>()
        chatRoomList?.let {
            list.addAll(it.filterNotNull())
        }
        conversations?.let {
            list.addAll(it.filterNotNull())
        }
        // Any change to either list rebuilds the whole merged list, so the adapter always shows
        // chat rooms first, then conversations, with null entries dropped.
        adapter.data = list
    }

    override fun getHeaderLayout() = R.layout.item_fr_message_header

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {
        holder?.let {
            val search = it.getView(R.id.search)
            search.setOnClickListener {
                SearchActivity.start(search.context)
            }
            it.getView(R.id.contacts).setOnClickListener { v -> GoodFriendFragment.start(v.context) }
        }
    }

    override fun getEmptyLayoutWhenNoData() = R.layout.layout_fr_no_message

    class Adapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
        var data: List<Any>? = null
            set(value) {
                field = value
                onDataChanged()
            }

        init {
            setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // getOrNull ignores a click whose position is no longer in the current data.
                    data?.getOrNull(position)?.let {
                        if (it is ChatRoom) {
                            // Chat rooms open by roomKey and pass true as the last argument;
                            // conversations use the shorter call with their id.
                            ChatActivity.chat(view.context, it.roomKey.toLong(), it.roomname, true)
                        } else if (it is Conversation) {
                            ChatActivity.chat(view.context, it.id, it.conversationName)
                        }
                    }
                }
            })
        }

        /**
         * The layout id also serves as the view type, and onCreateViewHolder inflates it from
         * viewType.
         */
        override fun getItemViewType(position: Int) = R.layout.item_fr_message

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = parent.newBaseViewHolder(viewType, this)

        override fun getItemCount() = data?.size ?: 0

        /**
         * Rows are recycled, so each branch sets every view state it uses; a view left unset keeps
         * the previous item's state.
         */
        override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
            data?.getOrNull(position)?.let { item ->
                holder.setOnClickListener()
                if (item is ChatRoom) {
                    holder.getView(R.id.badge).gone()
                    val ivPortrait = holder.getView(R.id.ivPortrait) as UserIconView
                    // The portrait view takes a list of sources, so the room's single picture is
                    // wrapped in a one-item list.
                    ivPortrait.setIconUrls(mutableListOf<Any>().apply {
                        add(item.pic)
                    })
                    ivPortrait.setRadius(getDimen(R.dimen.dp20))
                    holder.getTextView(R.id.tvTitle).text = item.roomname
                    holder.getView(R.id.badge).visibility = View.GONE
                    if (!item.lastMsgContent.isNullOrEmpty()) {
                        FaceManager.handlerEmojiText(
                                holder.getTextView(R.id.tvContent),
                                item.lastMsgContent, false
                        )
                    }else{
                        // Clearing the text stops a recycled row from showing the last message of
                        // the item it showed before.
                        holder.getTextView(R.id.tvContent).text=""
                    }
                    holder.getTextView(R.id.tvTime).text=item.chatRoomTime
                    holder.getImageView(R.id.imgMute).gone()
                    holder.getImageView(R.id.imgSnapChat).gone()
                } else if (item is Conversation) {
                    holder.getView(R.id.badge).let {
                        // INVISIBLE rather than GONE keeps the badge's space, so the title and
                        // time stay in the same place whether or not there are unread messages.
                        it.visibility = if (0 < item.unreadCount)
                            View.VISIBLE
                        else
                            View.INVISIBLE
                    }
                    // Counts above 99 are capped in the label: 150 shows "99+", 99 shows "99".
                    holder.getTextView(R.id.tvUnread).text = if (item.unreadCount > 99) "99+" else item.unreadCount.toString()
                    val ivPortrait = holder.getView(R.id.ivPortrait) as UserIconView
                    ivPortrait.setIconUrls(item.iconUrls)

                    if (item.conversationName == null) {
                        // This writes back into the item itself, so later reads of
                        // conversationName see "" instead of null.
                        item.conversationName = ""
                    }
                    holder.getTextView(R.id.tvTitle).let {
                        it.text = "${item.conversationName}  "
                    }
                    holder.getTextView(R.id.tvTime).let {
                        it.text = item.conversionTime
                    }
                    if (item.isAnchor) {
                        holder.getTextView(R.id.tvTitle).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_zhubo, 0)
                    } else {
                        // Passing zeros clears a host icon left on a recycled row.
                        holder.getTextView(R.id.tvTitle).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                    holder.getImageView(R.id.imgMute).let {
                        it.visibility = if (item.isMute()) View.VISIBLE else View.GONE
                    }
                    holder.getImageView(R.id.imgSnapChat).let {
                        it.visibility = if (item.isSnap()) View.VISIBLE else View.GONE
                    }

                    FaceManager.handlerTitleEmojiText(
                            holder.getTextView(R.id.tvContent),
                            item.extData, false)

                    if (item.isChatTop) {
                        holder.getView(R.id.messageItem).setBackgroundColor(ColorUtils.getColor(R.color._F9F9F9))
                    } else {
                        // The background is set in both branches because a recycled row may still
                        // carry the pinned color.
                        holder.getView(R.id.messageItem).setBackgroundColor(ColorUtils.getColor(R.color.white))
                    }

                    if (item.atChatMsgNo > 0) {
                        holder.getImageView(R.id.imgAt).visible()
                    } else {
                        holder.getImageView(R.id.imgAt).gone()
                    }
                }
            }
        }
    }

}
