/*
 * Renders each system message as a received-chat row with time, default portrait and content text.
 */
package com.velvera.live.main.mine.message.system

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel

class SystemMessageAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    /**
     * Read once when the adapter is built, so the rows come from that snapshot; a null value gives
     * zero rows.
     */
    val data = GlobalViewModel.systemMessages.value
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(
            R.layout.item_chat_single_message_received,
            this
        )
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            // addTime is multiplied by 1000, taking it as seconds and passing milliseconds (60
            // becomes 60000), then formatted as month, day, hour and minute.
            holder.getTextView(R.id.tvTime).text =
                TimeFormatter.format(it.addTime * 1000, "MM月dd日 HH:mm")
            holder.getImageView(R.id.ivPortrait).setImageResource(R.mipmap.ic_default_portrait)
            holder.getTextView(R.id.tvMessage).text = it.content
        }
    }

}
