/*
 * Binds a list of SearchAll results into rows, each with a portrait, a name, an optional keyword
 * line and a selection checkbox, and adds a section header only where the type changes from the
 * row before. Assigning data calls onDataChanged on the base adapter. Checkbox taps are registered
 * as child clicks on the holder and are not handled here.
 */
package com.solrenor.im.detail

import android.view.ViewGroup
import android.widget.CheckBox

import com.solrenor.R
import com.solrenor.im.entity.SearchAll
import com.solrenor.lib.gone
import com.solrenor.lib.newBaseViewHolder
import com.solrenor.lib.visible
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.adapter.BaseAdapter.BaseViewHolder
import com.solrenor.lib.ui.gatherimage.UserIconView

class RecommCardSearchAdapter : BaseAdapter<BaseViewHolder>() {
    var data: List<SearchAll>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_search_all, this)
    }

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.also { m ->
            data?.getOrNull(position - 1).let {
                if (it != null && it.type == m.type) {
                    holder.getView(R.id.tvTitle).gone()
                } else {
                    holder.getView(R.id.tvTitle).visible()
                    if (m.type == 1) {
                        holder.getTextView(R.id.titleView).setText("联系人")
                    } else {
                        holder.getTextView(R.id.titleView).setText("群聊")
                    }
                }
            }
            (holder.getView(R.id.ivPortrait) as UserIconView).setIconUrls(m.headUrls)
            holder.getTextView(R.id.tvName).text = m.titleName
            // Type 1 rows hide the keyword line, and every other type shows it with the "包含:"
            // prefix before keyWord.
            if (m.type == 1) {
                holder.getTextView(R.id.tvId).gone()
            } else {
                holder.getTextView(R.id.tvId).visible()
                holder.getTextView(R.id.tvId).text = "包含:${m.keyWord}"
            }

            val checkBox = holder.getView(R.id.icCheckBox) as CheckBox

            holder.addOnChildClickListener(R.id.icCheckBox)

            checkBox.visible()
            // The checked state is reapplied on every bind from m.isSelected, so a recycled row
            // never keeps another item's tick.
            checkBox.isChecked = m.isSelected
        }
    }
}
