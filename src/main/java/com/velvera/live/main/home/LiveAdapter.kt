/*
 * Binds live-room cards into a grid that alternates left and right layouts, and opens the room
 * screen when a card is tapped. Assigning data redraws the whole list. Each card shows the cover,
 * title and heat. A recommend badge, an anchor strip and two tag chips each appear only when their
 * value is set.
 */
package com.velvera.live.main.home

import android.view.View
import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getDimen
import com.velvera.base.util.gone
import com.velvera.base.util.ImageLoadUtil
import com.velvera.base.util.load
import com.velvera.base.util.loadRound
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.Live
import com.velvera.live.room.RoomActivity

class LiveAdapter(data: List<Live>? = null) : BaseAdapter<BaseViewHolder>() {
    var data: List<Live>? = data
        set(value) {
            field = value
            // Redraws everything on every assignment, including assignment of the same list.
            notifyDataSetChanged()
        }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // A position with no item passes null to RoomActivity.start.
                RoomActivity.start(view.context, this@LiveAdapter.data?.getOrNull(position))
            }
        })
    }

    /**
     * The layout id doubles as the view type, so onCreateViewHolder can inflate it directly.
     * Position 0 is left, 1 is right, 2 is left, and so on.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position % 2 == 0) {
            R.layout.item_home_live_left
        } else {
            R.layout.item_home_live_right
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val data = this.data ?: return
        val item = data.getOrNull(position) ?: return
        holder.setOnClickListener()
        holder.getTextView(R.id.tvAnchor).text = item.nickName
        holder.getImageView(R.id.ivCover).loadRound(item.cover)
        // Because this when has only true and false branches, recommend must be a non-null
        // Boolean.
        holder.getView(R.id.ivRecommend).visibility =
            when (item.recommend) {
                true -> {
                    View.VISIBLE
                }
                false -> {
                    View.GONE
                }
            }
        // The anchor strip and its round portrait appear only for a non-empty nickname. Otherwise
        // the strip is gone, so a recycled row never shows an earlier item's anchor.
        if (item.nickName != null && item.nickName!!.length > 0) {
            holder.getView(R.id.anchorView).visible()
            val imageView = holder.getImageView(R.id.anchorHead)
            imageView.load(item.portrait)
            ImageLoadUtil.loadRoundImage(holder.getImageView(R.id.anchorHead), item.portrait, getDimen(R.dimen.dp16))
        } else {
            holder.getView(R.id.anchorView).gone()
        }

        holder.getTextView(R.id.tvStatus).text = item.heat.toString()
        holder.getTextView(R.id.tvName).text = item.title
        // Both branches set visibility, so a reused holder cannot keep an earlier item's tag chip.
        if (item.tag != null && item.tag?.length!! > 0) {
            holder.getView(R.id.cardView).visible()
            holder.getTextView(R.id.tvTitle).text = item.tag
        } else {
            holder.getView(R.id.cardView).gone()
        }
        if (item.tag2 != null && item.tag2?.length!! > 0) {
            holder.getView(R.id.cardView1).visible()
            holder.getTextView(R.id.tvTitle1).text = item.tag2
        } else {
            holder.getView(R.id.cardView1).gone()
        }
    }

}
