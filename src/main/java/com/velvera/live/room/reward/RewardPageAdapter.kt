/*
 * Splits the gift list into pages of eight, each backed by its own GiftAdapter. Each page is bound
 * by attaching that adapter to the page's rvGift RecyclerView.
 */
package com.velvera.live.room.reward

import androidx.recyclerview.widget.RecyclerView

import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Gift

class RewardPageAdapter constructor(list: List<Gift>?) :
    BaseAdapter<BaseAdapter.BaseViewHolder>() {

    // 每页8个礼物
    val data by lazy {
        // For example, 19 gifts give pages of 8, 8 and 3. A null list gives null data and zero
        // pages.
        list?.chunked(8)?.map {
            GiftAdapter(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder((R.layout.item_reward_gift_page), this)
    }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The page adapters are built once, lazily, and the same instance is reattached on every
        // rebind.
        holder.getRecyclerView(R.id.rvGift).adapter = data?.getOrNull(position)
    }
}
