/*
 * Binds a list of Country items to flag-and-name cells, and the whole list is replaced through
 * data.
 */
package com.velvera.live.league.area.country

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Country

class CountryAdapter : BaseAdapter<BaseViewHolder>() {

    var data: List<Country>? = null
        set(value) {
            field = value
            // Any assignment, including null, redraws every cell.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_country, this)
    }

    override fun getItemCount(): Int {
        // Null data counts as zero rows.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull skips binding for a position outside the current list instead of throwing.
        data?.getOrNull(position)?.run {
            holder.run {
                setOnClickListener()
                getImageView(R.id.ivFlag).load(logo)
                getTextView(R.id.tvName).text = nameZh
            }
        }
    }
}
