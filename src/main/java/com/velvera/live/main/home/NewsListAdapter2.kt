/*
 * Shows news items as rows of cover image, title and publish time, optionally capped at `max`
 * rows. A tap on a row opens `NewsDetailActivity` with that item's category id, title and content.
 * Assigning `data` calls `onDataChanged()`. `getItemCount` clamps the size to `max`, so only the
 * first rows are bound when a cap is set.
 */
package com.velvera.live.main.home

import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.News2
import com.velvera.live.main.home.news.NewsDetailActivity
import kotlin.math.min

/**
 * A `max` of zero or below means no cap; the default -1 shows every item.
 */
class NewsListAdapter2(private val max: Int = -1) :
    BaseAdapter<BaseAdapter.BaseViewHolder>() {

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // `getOrNull` makes a tap on a position outside the current list do nothing
                // instead of throwing.
                data?.getOrNull(position)?.let {
                    NewsDetailActivity.start(
                        view.context,
                        it.categoryId, it.title, it.content
                    )
                }
            }
        })
    }

    var data: MutableList<News2.ListBean>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun getItemViewType(position: Int): Int {
        return R.layout.item_home_news_left
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        val count = data?.size ?: 0
        // With 10 items, `max` 3 gives 3 rows, while `max` -1 gives all 10.
        return if (max > 0) min(count, max) else count
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val data = data?.getOrNull(position)
        data?.let {
            holder.setOnClickListener()

            val ivCover = holder.getImageView(R.id.ivCover)
            ivCover.load(it.imgUrl)

            val tvName = holder.getTextView(R.id.tvName)
            tvName.text = it.title

            val tvTime = holder.getTextView(R.id.tvTime)
            // The label is the raw `createdDate` followed by a fixed suffix; no date formatting is
            // done here.
            tvTime.text = "${it.createdDate} 发布"
        }
    }
}
