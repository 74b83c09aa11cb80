/*
 * Lists news items in a single layout, optionally capped at a maximum count, and tapping an item
 * opens its detail screen. Setting data refreshes the whole list. The item count, binding and
 * click handler read data by the same position.
 */
package com.velvera.live.main.home

import android.view.View
import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.invisible
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.News2
import com.velvera.live.main.home.news.NewsDetailActivity

import kotlin.math.min

class HomeNewsListAdapter(private val max:Int=-1) : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var data: List<News2.ListBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int {
        // The layout id doubles as the view type and is handed to onCreateViewHolder as the layout
        // to inflate.
        return R.layout.item_home_new_item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return parent.newBaseViewHolder(viewType, this)
    }

    // A positive max caps the number of shown items
    override fun getItemCount() = max.takeIf { it>0 }?.run {
        // With max 3, ten items show 3 and two items show 2. A max of 0 or -1 shows all of data.
        min(data?.size?:0,this)
    }?: data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val value =data?.getOrNull(position)?:return
        holder.run {
            setOnClickListener()
            getImageView(R.id.ivCover).load(value.imgUrl)
            getTextView(R.id.tvName).text = value.title
            // String concatenation turns a null createdDate into the text "null" followed by the
            // suffix.
            getTextView(R.id.tvTime).text = value.createdDate + " 发布"
            // The divider is hidden only for the last item of data, not the last one shown. With
            // max 3 and ten items, position 2 keeps its divider.
            if (data?.size == position + 1) getView(R.id.line).invisible() else getView(R.id.line).visible()
        }
    }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
              // An out-of-range position does nothing. Otherwise the item's category id, title and
              // content are passed to the detail screen.
              data?.getOrNull(position)?.also {item->
                  NewsDetailActivity.start(view.context,item.categoryId,item.title,item.content)}

            }

        })
    }
}
