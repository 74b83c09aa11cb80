/*
 * Renders conversations in one row layout, filling the badge, title, icons, preview text and a
 * selection CheckBox from each Conversation. setData replaces the whole list, and
 * RecommCardActivity reads it back through getData with the same positions that are bound here.
 */
package com.solrenor.im.detail

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.Conversation
import com.solrenor.lib.fim.FaceManager
import com.solrenor.lib.gone
import com.solrenor.lib.newBaseViewHolder
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.solrenor.lib.visible

class RecommCardAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    private var data: List<Conversation>? = null

    override fun getItemViewType(position: Int): Int {
        // Every row uses the same layout, and the layout id also serves as the view type that
        // onCreateViewHolder passes on.
        return R.layout.item_fr_message
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    fun getData(): List<Conversation>? {
        return data
    }

    fun setData(value: List<Conversation>?) {
        data = value
        onDataChanged()
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int
    ) {
        data?.getOrNull(position)?.let {
            holder.setOnClickListener()
            // The badge hides at zero, and the count text is capped at two digits: 5 shows "5" and
            // 150 shows "99+".
            holder.getView(R.id.badge).visibility = if (it.unreadCount > 0) View.VISIBLE else View.GONE
            holder.getTextView(R.id.tvUnread).text = if (it.unreadCount > 99) "99+" else it.unreadCount.toString()

            (holder.getView(R.id.ivPortrait) as UserIconView).setIconUrls(it.iconUrls)
            holder.getTextView(R.id.tvTitle).text = it.conversationName
            holder.getTextView(R.id.tvTime).text = it.conversionTime
            // The time text is filled in and then always hidden in this list.
            holder.getTextView(R.id.tvTime).gone()

            if(FIMManager.getInstance().isChatWithAnchor(it.id)){
                holder.getTextView(R.id.tvTitle).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_zhubo, 0);
            }else{
                // Holders are reused, so the drawable must be cleared, or a row that once showed
                // the anchor mark would keep it.
                holder.getTextView(R.id.tvTitle).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            holder.getImageView(R.id.imgMute).visibility = if (it.isMute()) View.VISIBLE else View.GONE

            holder.getImageView(R.id.imgSnapChat).visibility = if (it.isSnap()) View.VISIBLE else View.GONE

            FaceManager.handlerEmojiText(holder.getTextView(R.id.tvContent),it.extData,false)

            // 设置 CheckBox 的选中状态
            val checkBox = holder.getView(R.id.icCheckBox) as CheckBox
            // Registers the CheckBox for child clicks, which RecommCardActivity handles to toggle
            // the conversation's id.
            holder.addOnChildClickListener(R.id.icCheckBox)
            checkBox.visible()
            // The box shows the conversation's isSelected, which the activity keeps in step with its
            // selected list.
            checkBox.isChecked = it.isSelected
        }
    }
}
