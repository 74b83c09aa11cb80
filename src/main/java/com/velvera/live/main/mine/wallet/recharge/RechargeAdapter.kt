/*
 * Lists charge tiers and keeps one selected. The selection decides each row's layout and is
 * reported through Callback. Replacing data selects its first item automatically. The charge
 * setter ignores an equal value; otherwise it redraws everything and notifies the callback. The
 * layout id serves as the view type, so onCreateViewHolder inflates whatever getItemViewType
 * returned.
 */
package com.velvera.live.main.mine.wallet.recharge

import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseAdapter.OnItemClickListener
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.toFixed
import com.velvera.live.R
import com.velvera.live.entity.Charge

/**
 * 充值适配器
 */
class RechargeAdapter(private val callback: Callback?) : BaseAdapter<BaseViewHolder>() {
    /**
     * 充值档位
     */
    var charge: Charge? = null
        set(value) {
            // Comparison uses Charge's equals, so tapping the already-selected row causes no
            // redraw and no duplicate onChange.
            if (field != value) {
                field = value
                notifyDataSetChanged()
                callback?.onChange(value)
            }
        }

    /**
     * 充值档位列表
     */
    var data: List<Charge>? = null
        set(value) {
            field = value
            // A null or empty list leaves the selection null.
            charge = value?.firstOrNull()
        }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // An out-of-range position yields a null selection rather than an exception.
                charge = data?.getOrNull(position)
            }
        })
    }

    /**
     * For example, with the first tier selected, position 0 returns item_recharge_selected and
     * every other position returns item_recharge.
     */
    override fun getItemViewType(position: Int): Int =
        if (data?.getOrNull(position) == charge) R.layout.item_recharge_selected
        else R.layout.item_recharge

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(viewType, this)

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The null-safe lookup leaves a holder unbound if data is null or shorter than position.
        data?.getOrNull(position)?.let { charge ->
            holder.apply {
                setOnClickListener()
                getTextView(R.id.tvValue).text = charge.coin?.toFixed(2)
                getTextView(R.id.tvMoney).text = "${charge.money?.toFixed(2)}元"
            }
        }
    }

    interface Callback {

        /**
         * 改变回调
         */
        fun onChange(charge: Charge?)

    }

}
