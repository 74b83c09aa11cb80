/*
 * Binds exchange records to rows that show the item, its points, quantity and contact, and then
 * either the delivery address or an add-address button. Assigning a whole new list through the
 * data setter is what redraws the rows; changing the list in place sends no notification. Each
 * bound row registers its QQ and address buttons as child-click targets, and the owning screen
 * handles those clicks by position.
 */
package com.velvera.live.main.mine.shopmall

import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.ExchangeDetail

import java.util.ArrayList

class ExchangeAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var data: ArrayList<ExchangeDetail> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        // The list starts with these two entries, which are shown until the first assignment to
        // data.
        data.add(ExchangeDetail().apply {
            integral = "5600积分"
            time = "2021-08-04 01:21:58"
        })
        data.add(ExchangeDetail().apply {
            integral = "12088积分"
            time = "2021-08-04 01:21:58"
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_exchange, this)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull skips binding when the position is past the end of the list instead of
        // throwing.
        data.getOrNull(position)?.apply {
            holder.setOnClickListener()

            holder.getImageView(R.id.imgGood).load(cover)
            holder.getTextView(R.id.tvName).text = goodName
            holder.getTextView(R.id.tvIntegral).text = integral
            // A num of 3 shows as "x3".
            holder.getTextView(R.id.tvNum).text = "x$num"
            holder.getTextView(R.id.tvUserName).text = "$name $tel"
            holder.getTextView(R.id.ivAddress).text = address
            // With an address, show it; otherwise offer the button to add one
            if (!address.isNullOrEmpty()) {
                holder.getView(R.id.buttonAddress).gone()
                holder.getView(R.id.tvAddress).visible()
                holder.getView(R.id.dividerLine).visible()
            } else {
                holder.getView(R.id.tvAddress).gone()
                holder.getView(R.id.dividerLine).gone()
                holder.getView(R.id.buttonAddress).visible()
            }


            holder.addOnChildClickListener(R.id.buttonQQ)
            holder.addOnChildClickListener(R.id.buttonAddress)

        }
    }
}
