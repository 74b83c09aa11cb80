/*
 * Shows a recycler list that holds one RoomInfo entry followed by Live entries, choosing a layout
 * by item type and opening RoomActivity when a Live row is tapped. setRoomInfo resets the list to
 * just the room entry, and setLive appends to it. Call setRoomInfo first, because calling it later
 * drops any Live items already added.
 */
package com.velvera.live.room

import android.view.View
import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.color
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.widget.RoundRectFrameLayout
import com.velvera.live.R
import com.velvera.live.entity.Live
import com.velvera.live.entity.RoomInfo

class BannerAdapter : BaseAdapter<BaseViewHolder>() {

    /**
     * Holds RoomInfo and Live items; any other type gets the recommend layout but binds nothing
     * and ignores clicks.
     */
    val data by lazy { arrayListOf<Any>() }

    init {
        setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // getOrNull turns a stale or out-of-range position into null, which returns
                // quietly instead of throwing.
                when (val item = data.getOrNull(position)) {
                    null -> return
                    is RoomInfo -> return
                    is Live -> RoomActivity.start(view.context, item)
                    else -> return
                }
            }
        })
    }

    fun setRoomInfo(roomInfo: RoomInfo) {
        // Clearing first keeps the room entry at index 0.
        data.clear()
        data.add(0, roomInfo)
        notifyDataSetChanged()
    }

    fun setLive(list: List<Live>?) {
        // A null list leaves the data and the display untouched. Items are appended without
        // removing duplicates.
        list ?: return
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The layout resource id serves as the view type, and onCreateViewHolder inflates it
        // through newBaseViewHolder.
        return when (data[position]) {
            is RoomInfo -> R.layout.item_anchor_offline
            else -> R.layout.item_anchor_offline_recommend
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (val item = data.getOrNull(position)) {
            null -> return
            is RoomInfo -> holder.getImageView(R.id.ivPortrait).load(item.portrait)
            is Live -> {
                // Only Live rows call setOnClickListener here, which matches the init listener
                // acting only on Live items.
                holder.setOnClickListener()
                holder.getImageView(R.id.ivBanner).load(item.cover)
                // Both branches set the text and the colour because holders are reused, so a
                // recycled row must not keep the previous item's status.
                if (item.living()) {
                    holder.getTextView(R.id.tvStatus).setText(R.string.living)
                    (holder.getView(R.id.statusView) as RoundRectFrameLayout).roundRectColor = R.color._8CF63E.color
                } else {
                    holder.getTextView(R.id.tvStatus).setText(R.string.rest)
                    (holder.getView(R.id.statusView) as RoundRectFrameLayout).roundRectColor = R.color._CCCCCC.color
                }
                holder.getTextView(R.id.tvName).text = item.title
                // Heat is shown as its plain number, so 1200 displays as "1200".
                holder.getTextView(R.id.tvWatching).text = item.heat.toString()
            }
            else -> return
        }
    }
}
