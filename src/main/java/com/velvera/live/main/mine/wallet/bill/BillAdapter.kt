/*
 * Lists bill records grouped by month. An item whose year and month differ from the item before it
 * gets the month-header layout, and the others get the plain bill layout. Binding fills in the
 * title, the day and an amount whose sign and colour depend on the bill type. Setting data redraws
 * the whole list.
 */
package com.velvera.live.main.mine.wallet.bill

import android.view.ViewGroup
import android.widget.TextView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.Time
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.toFixed
import com.velvera.live.R
import com.velvera.live.entity.Bill

class BillAdapter : BaseAdapter<BaseViewHolder>() {

    var data: List<Bill>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // A month header is shown whenever the month differs from the previous item's
    override fun getItemViewType(position: Int): Int {
        // Example: for items from May, May and April of one year, the types are header, plain and
        // header. Position 0 has no previous item, so it is compared against null and gets a
        // header.
        val previous = data?.getOrNull(position - 1)
        data?.getOrNull(position)?.let {
            if (it.year == previous?.year && it.month == previous.month)
                return R.layout.item_bill
        }
        return R.layout.item_bill_month
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(viewType, this)

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.run {
            (holder.getView(R.id.tvMonth) as? TextView)?.text = "$year" + "年" + month + "月"
            holder.getTextView(R.id.tvTitle).text = title
            // time is multiplied by 1000, treating it as seconds for a millisecond-based
            // formatter.
            holder.getTextView(R.id.tvDate).text = TimeFormatter.format(time * 1000, "MM月dd日")
            // Type 1 shows the amount unsigned in dark text. Type 2 adds a leading minus sign and
            // uses red.
            when (type) {
                1 -> {
                    holder.getImageView(R.id.ivIcon).setImageResource(R.mipmap.ic_bill_recharge)
                    holder.getTextView(R.id.tvAmount).run {
                        text = money.toFixed(2)
                        setTextColor(getColor(R.color._0D0D0D))
                    }
                }
                2 -> {
                    holder.getImageView(R.id.ivIcon).setImageResource(R.mipmap.ic_bill_withdraw)
                    holder.getTextView(R.id.tvAmount).run {
                        text = "-${money.toFixed(2)}"
                        setTextColor(getColor(R.color._FF4949))
                    }
                }
            }
        }
    }

}
