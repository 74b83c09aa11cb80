/*
 * Backs a ViewPager2 banner that reports an effectively endless item count and maps every position
 * back to a real item by modulo. The click listener set in init opens the tapped banner's detail
 * screen by its bid. Replacing data refreshes the whole pager.
 */
package com.velvera.live.main.home

import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getDimen
import com.velvera.base.util.loadRound
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.BallBanner
import com.velvera.live.main.home.ballcircle.BallCircleDetail

class BallCircleBannerAdapter: BaseAdapter<BaseAdapter.BaseViewHolder>() {
    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                data?.apply {
                    // The position is folded into the real list, so with 3 banners position 5 is
                    // item 2.
                    val item = this[position % this.size]
                    // A bid of 0 is treated as having no detail to open.
                    if (item != null && item.bid != 0) {
                        BallCircleDetail.start(view.context, item.bid)
                    }
                }
            }

        })
    }

    var data: List<BallBanner>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(R.layout.item_ball_circle_banner, this)

    // Effectively endless so the banner can keep looping through its items
    override fun getItemCount(): Int {
        // An empty or null list reports 0 items, so no position is ever bound against a size of
        // zero.
        return if (data.isNullOrEmpty()) {
            0
        } else {
            Int.MAX_VALUE
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // When data is null, the safe call skips the whole lookup, including the modulo.
        data?.getOrNull(position % (data?.size ?: 0))?.let { item ->
            holder.setOnClickListener()
            holder.getImageView(R.id.ivBanner)
                .loadRound(item.img, 0, R.dimen.dp10.getDimen())
        }
    }

}
