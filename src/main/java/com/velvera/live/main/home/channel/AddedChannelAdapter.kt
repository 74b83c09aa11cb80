/*
 * Shows the user's added leagues through the BaseQuickAdapter library with drag support from
 * DraggableModule. The edit flag turns on both drag reordering and the remove icon on every row.
 */
package com.velvera.live.main.home.channel

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.live.R
import com.velvera.live.entity.League

class AddedChannelAdapter : BaseQuickAdapter<League, BaseViewHolder>(
    R.layout.item_channel_add, null
),
    DraggableModule {

    /**
     * Switches dragging to match edit mode, then rebinds all rows so each ivAction icon follows
     * the new state.
     */
    var edit = false
        set(value) {
            field = value
            draggableModule.isDragEnabled = value
            notifyDataSetChanged()
        }

    override fun convert(
        holder: BaseViewHolder,
        item: League
    ) {
        val i = item ?: return
        holder.getView<ImageView>(R.id.ivLogo).load(i.logo)
        holder.getView<TextView>(R.id.tvName).text =
            i.name
        // Resource 0 clears the icon, so rows show no action outside edit mode.
        holder.getView<ImageView>(R.id.ivAction).setImageResource(
            if (edit)
                R.mipmap.ic_channel_remove
            else
                0
        )
    }

}
