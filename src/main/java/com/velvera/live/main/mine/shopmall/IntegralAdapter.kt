/*
 * RecyclerView adapter that binds a list of nullable IntegralDetail rows into item_integral views,
 * showing the integral text and the time. setData swaps in the caller's list reference without
 * copying it, then redraws every row. getData exposes that same live list.
 */
package com.velvera.live.main.mine.shopmall

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.IntegralDetail

class IntegralAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    private var data: ArrayList<IntegralDetail?> = ArrayList()

    init {
        // Sample rows: these lambdas are never invoked, so the list starts empty.
        {
            getData().add(IntegralDetail().apply {
                integral = "+2.00积分"
                time ="2021-08-04 01:21:58"
            })
        };
        {
            getData().add(IntegralDetail().apply {
                integral = "+2.00积分"
                time ="2021-08-04 01:21:58"
            })
        }
    }

    fun getData(): ArrayList<IntegralDetail?>{
        return data
    }

    /**
     * Later changes to the passed list show up only after another notify call.
     */
    fun setData(value: ArrayList<IntegralDetail?>) {
        data = value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(R.layout.item_integral, this)

    /**
     * Null entries are counted here but are skipped when binding.
     */
    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // For a null entry, or a position past the end, the method returns early and leaves the
        // holder's views untouched.
        val item = data.getOrNull(position) ?: return
        with(holder) {
            setOnClickListener()
            getTextView(R.id.tvIntegral).text =  item.integral
            getTextView(R.id.tvTime).text = item.time
        }
    }
}
