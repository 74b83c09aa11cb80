/*
 * Lists every Payment value and tracks one selected value. Tapping a row replaces the selection,
 * and the setter redraws the whole list so each row's check icon matches it. The first value
 * starts out selected.
 */
package com.velvera.live.main.mine.wallet.pay

import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseAdapter.OnItemClickListener
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

/**
 * 支付方式适配器
 */
class PaymentAdapter : BaseAdapter<BaseViewHolder>() {
    private val data: Array<Payment> by lazy {
        Payment.values()
    }

    /**
     * 支付方式
     */
    var payment: Payment? = data.firstOrNull()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // getOrNull turns an out-of-range position into a null selection instead of
                // throwing.
                payment = data.getOrNull(position)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(R.layout.item_payment, this)

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val itemData = data[position]
        holder.apply {
            setOnClickListener()
            getImageView(R.id.ivIcon).setImageResource(itemData.icon)
            getTextView(R.id.tvName).text = itemData.title
            // Enum identity decides the icon, so only the selected row gets ic_checked.
            getImageView(R.id.ivCheck).setImageResource(
                if (payment == itemData) R.mipmap.ic_checked else R.mipmap.ic_check
            )
        }
    }

}
