/*
 * Binds a fixed list of gifts into item_reward_gift rows, showing each gift's image, name and
 * price. RewardPageAdapter creates one instance for each page of eight gifts.
 */
package com.velvera.live.room.reward

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Gift

class GiftAdapter(val data: List<Gift>) :
    BaseAdapter<BaseAdapter.BaseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_reward_gift, this)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull skips binding when the position is outside data, so the holder keeps whatever
        // it last showed instead of throwing.
        data.getOrNull(position)?.run {
            holder.setOnClickListener()
            holder.getImageView(R.id.ivGift).load(image)
            holder.getTextView(R.id.tvName).text = name
            // The price gets the 球币 suffix, so a price of 10 reads "10球币".
            holder.getTextView(R.id.tvValue).text = "${price}球币"
        }
    }
}
