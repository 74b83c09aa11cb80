/*
 * Shows news items in a list that alternates left and right layouts, with an optional cap on how
 * many rows appear. Assigning data redraws the list. Each row binds a cover image and a title.
 * Tapping a row opens NewsDetailActivity with the item's id and title.
 */
package com.velvera.live.main.home

import android.view.View
import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.News1
import com.velvera.live.main.home.news.NewsDetailActivity

import kotlin.math.min

/**
 * A max of zero or less, such as the default -1, means no cap.
 */
class NewsListAdapter(private val max: Int = -1) : BaseAdapter<BaseViewHolder>() {
    var data: List<News1>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                data?.getOrNull(position)?.apply {
                    // The last argument is always passed as an empty string.
                    NewsDetailActivity.start(view.context,id,title,"")
                }
            }
        })
    }
    /**
     * Returns layout ids as view types, so even positions use the left layout and odd ones the
     * right.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position % 2 == 0) {
            R.layout.item_home_news_left
        } else {
            R.layout.item_home_news_right
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        val size = data?.size ?: 0
        // For example, with 10 items and max 4, four rows show. With max -1, all 10 show.
        if (max > 0) {
            return min(size, max)
        }
        return size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // If the list is missing or shorter than the position, the row is left unbound.
        val data = this.data ?: return
        val item = data.getOrNull(position) ?: return
        holder.setOnClickListener()
        holder.getImageView(R.id.ivCover).load(item.cover)
        holder.getTextView(R.id.tvName).text = item.title
    }
}
