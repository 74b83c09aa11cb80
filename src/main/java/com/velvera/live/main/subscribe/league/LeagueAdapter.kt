/*
 * Shows leagues as clickable tiles whose background reflects each item's checked flag. A tap flips
 * the flag on the League object itself and redraws only that row. After every data swap or tap,
 * the listener gets the number of checked items.
 */
package com.velvera.live.main.subscribe.league

import android.view.View
import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.League

/**
 * 赛事订阅列表adapter
 */
class LeagueAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var checkChangedListener:CheckChangedListener? = null

    var data: List<League?>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
            // Reports the count for the new list, so flags that arrive already checked reach the
            // listener. An empty or null list gives 0.
            checkChangedListener?.onCheckChanged(checked?.size?:0)
        }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                data?.getOrNull(position)?.let{
                    // The flag lives on the League object, so it survives rebinds and is what the
                    // checked getter reads back.
                    it.checked = !it.checked
                    notifyItemChanged(position)
                    checkChangedListener?.onCheckChanged(checked?.size?:0)
                }
            }
        })
    }

    /**
     * Recomputed on each read by filtering the current list. It is null when data is null, which
     * is why callers fall back to 0.
     */
    val checked: List<League?>?
        get() = data?.filter { it?.checked == true }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_league_subscribe,this)
    }

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let { bean ->
            holder.setOnClickListener()
            holder.getImageView(R.id.ivLogo).load(bean.logo)
            holder.getTextView(R.id.tvName).text = bean.name
            holder.getView(R.id.bgLayout).setBackgroundResource(
                if (bean.checked) R.drawable.shape_subscribe_league_selected
                else R.drawable.shape_subscribe_league
            )
        }
    }

    interface CheckChangedListener{
        fun onCheckChanged(count:Int)
    }
}
