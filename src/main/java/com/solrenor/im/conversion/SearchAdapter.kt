/*
 * Shows the search rows built by SearchActivity as one list split into a contacts section and a
 * groups section. Each bind compares a row's type with the previous row's to decide whether to
 * show a section title.
 */
package com.solrenor.im.conversion

import android.view.ViewGroup

import com.solrenor.R
import com.solrenor.im.entity.SearchAll
import com.solrenor.lib.gone
import com.solrenor.lib.visible
import com.solrenor.lib.newBaseViewHolder
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.ui.gatherimage.UserIconView

class SearchAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Every assignment, even of the same list, calls onDataChanged.
     */
    var data: List<SearchAll>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(layoutId = R.layout.item_fr_search_all, adapter = this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data?.getOrNull(position) ?: return
        val before = data?.getOrNull(position - 1)
        // The title shows only on the first row of each run of one type: for types [1, 1, 2] it
        // appears at positions 0 and 2, and position 0 always gets one because it has no previous
        // row.
        if (before != null && before.type == item.type) {
            gone(holder.getView(R.id.tvTitle))
        } else {
            visible(holder.getView(R.id.tvTitle))
            if (item.type == 1) {
                holder.getTextView(R.id.titleView).text = "联系人"
            } else {
                holder.getTextView(R.id.titleView).text = "群聊"
            }
        }
        val headUrlView = holder.getView(R.id.ivPortrait) as UserIconView
        headUrlView.setIconUrls(item.headUrls)
        holder.getTextView(R.id.tvName).text = item.titleName
        // Contact rows hide the secondary line; group rows show the matched keyword there.
        if (item.type == 1) {
            gone(holder.getTextView(R.id.tvId))
        } else {
            visible(holder.getTextView(R.id.tvId))
            holder.getTextView(R.id.tvId).text = "包含:${item.keyWord}"
        }
        holder.setOnClickListener()
    }
}
