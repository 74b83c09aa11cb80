/*
 * Feeds a banner carousel that scrolls without end. Whenever any banners are present it reports
 * Int.MAX_VALUE items and maps each position onto the list with modulo, so the banners repeat.
 * Clicks use the same mapping to open the jump target of the banner that was tapped.
 */
package com.velvera.live.main.home

import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Banner
import kotlin.collections.getOrNull

class BannerAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                data?.let { it.getOrNull(position % it.size)?.jump(view.context) }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_home_recommend_banner, this)
    }

    override fun getItemCount(): Int {
        return if (data.isNullOrEmpty()) 0 else Int.MAX_VALUE
    }

    var data: List<Banner>? = null
        set(value) {
            field = value
            // Assigning a new list redraws every position.
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // With three banners, position 7 binds the banner at index 1; the size is read only after
        // the safe call has found data non-null.
        data?.getOrNull(position % data!!.size)?.let {
            holder.setOnClickListener()
            holder.getImageView(R.id.ivBanner).load(it.cover)
        }
    }
}
