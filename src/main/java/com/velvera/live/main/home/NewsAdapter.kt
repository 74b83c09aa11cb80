/*
 * Feeds a ListView with news titles, one text row per item, using the usual convertView and tag
 * holder pattern. Assigning data redraws the list. Tapping a row calls jump on the News item at
 * that position with the row's context.
 */
package com.velvera.live.main.home

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.velvera.base.util.inflate
import com.velvera.live.R
import com.velvera.live.entity.News

class NewsAdapter : BaseAdapter() {
    var data: List<News>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount(): Int {
        return data?.size ?: 0
    }

    override fun getItem(position: Int): News? {
        return data?.getOrNull(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        var currentView = view
        val viewHolder: ViewHolder
        if (currentView == null) {
            // A new row is inflated only when ListView has no recycled view to offer. Its holder
            // is stored in the view tag so later calls skip findViewById.
            currentView = parent.inflate(R.layout.item_home_news)
            viewHolder = ViewHolder()
            viewHolder.tvName = currentView.findViewById(R.id.tvName)
            currentView.tag = viewHolder
        } else {
            viewHolder = currentView.tag as ViewHolder
        }
        // The listener is replaced on every call because recycled views move between positions.
        currentView.setOnClickListener {
            data?.getOrNull(position)?.apply {
                jump(currentView?.context!!)
            }
        }
        viewHolder.tvName?.text = data?.getOrNull(position)?.title
        return currentView!!
    }

    /**
     * Caches the title view for a recycled row.
     */
    private class ViewHolder {
        var tvName: TextView? = null
    }
}
