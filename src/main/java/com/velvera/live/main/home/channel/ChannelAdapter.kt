/*
 * Lists leagues not yet added, each row showing an add icon. Row taps go through the base
 * adapter's click handling to ChannelActivity, which moves the item. Assigning data refreshes the
 * whole list. Changes made in place need an explicit notify, which ChannelActivity issues after
 * each move.
 */
package com.velvera.live.main.home.channel

import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.League

class ChannelAdapter : BaseAdapter<BaseViewHolder>() {

    var data: ArrayList<League>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder = parent.newBaseViewHolder(R.layout.item_channel_add, this)

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int
    ) {
        // A position outside the list leaves the holder unbound instead of throwing.
        val d = data?.getOrNull(position) ?: return
        holder.setOnClickListener()
        with(holder) {
            getImageView(R.id.ivLogo).load(d.logo)
            getTextView(R.id.tvName).text =
                d.name
            getImageView(R.id.ivAction).setImageResource(R.mipmap.ic_channel_add)
        }
    }
}
