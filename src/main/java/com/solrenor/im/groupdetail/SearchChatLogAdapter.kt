/*
 * Binds search results into rows with an avatar, a display name, a content line and a time. The
 * group-specific name from GroupMananger is used when it is non-empty, and otherwise the nickname.
 * When keyword equals the file marker that SearchChatLogActivity writes, the content line shows
 * the message's file name. Otherwise the content and keyword go to FIMUtils.handlerSearchText.
 * keyword has to be set before data, because assigning data calls onDataChanged.
 */
package com.solrenor.im.groupdetail

import android.view.ViewGroup

import com.solrenor.R
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.db.GroupMananger
import com.solrenor.lib.entity.Message
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.loadRound
import com.solrenor.lib.newBaseViewHolder
import com.solrenor.lib.utils.TimeUtil

class SearchChatLogAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var data: List<Message>? = null
        set(value) {
            field = value
            onDataChanged()
        }
    var keyword: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = parent.newBaseViewHolder(R.layout.item_search_chat_log,this)

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            holder.getImageView(R.id.ivPortrait).loadRound(it.headurl)
            val name = it.nickname
            val _showName = GroupMananger.getInstance()
                .getGroupShowName(it.chatkey.toInt(), it.uid)
            // A null or empty group name falls back to the message nickname.
            val showName = if(_showName != null && _showName.isNotEmpty() )  _showName else name
            holder.getTextView(R.id.tvNickName).text = showName
            // a file search shows the file name instead of the highlighted content
            if ("文件" == keyword){
                // When messageInfo is null, the content text is not set during this bind.
                if(it.messageInfo!=null)
                    holder.getTextView(R.id.tvContent).text = it.messageInfo.filename
            }else{
                FIMUtils.handlerSearchText(holder.getTextView(R.id.tvContent),it.content,keyword)
            }
            // msgtime is multiplied by 1000 to give milliseconds, so 90 becomes 90000. The format
            // has no year.
            holder.getTextView(R.id.tvTime).text = TimeUtil.format(it.msgtime * 1000, "MM/dd HH:mm")

            holder.setOnClickListener()
        }
    }
}
