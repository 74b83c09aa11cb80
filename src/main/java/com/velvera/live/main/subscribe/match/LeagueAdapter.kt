/*
 * Lists leagues and keeps one of them selected. Assigning data picks the selection, and tapping a
 * row replaces it. Each real change of selection is reported once through LeagueChangedListener.
 * The list is then redrawn so that only the selected row gets the highlighted background.
 */
package com.velvera.live.main.subscribe.match

import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.League

class LeagueAdapter : BaseAdapter<BaseViewHolder>() {

    var leagueChangedListener: LeagueChangedListener? = null

    var data: List<League?>? = null
        set(value) {
            field = value
            // Elvis binds tighter than <, so a null list counts as index -1. Example: with B
            // selected, the new list [A, B] keeps B and only redraws, while the new list [C] moves
            // the selection to C and notifies the listener. An empty list sets the selection to
            // null.
            if (league == null || value?.indexOf(league) ?: -1 < 0) {
                league = value?.getOrNull(0)//默认选中第一条
            } else {//依然包含选中league时不会触发league的set。此处手动调用一次刷新
                notifyDataSetChanged()
            }
        }

    /**
     * Equality uses League's equals, so the listener fires only on a real change. The list is
     * still redrawn on every assignment, including reassigning the same value.
     */
    var league: League? = null
        set(value) {
            if (field != value) {
                field = value
                leagueChangedListener?.onLeagueChanged(value)
            }
            notifyDataSetChanged()
        }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // A position outside data yields null, which clears the selection.
                league = data?.getOrNull(position)
            }
        })
    }

    /**
     * The first row gets its own layout, and the layout id returned here is the viewType that
     * onCreateViewHolder passes on.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            R.layout.item_subscribe_match_league_first
        } else {
            R.layout.item_subscribe_match_league
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A null entry binds nothing, so the holder keeps whatever it showed before.
        val data = data?.getOrNull(position) ?: return
        holder.setOnClickListener()
        //联赛logo
        holder.getImageView(R.id.ivLogo).load(data.logo)
        //联赛名称
        holder.getTextView(R.id.tvName).text = data.name
        //赛事场数
        holder.getTextView(R.id.tvCount).text = "${data.count}场"
        //选中状态
        holder.itemView.setBackgroundResource(
            if (league == data) R.drawable.shape_subscribe_league_selected
            else R.drawable.shape_subscribe_league
        )
    }

    interface LeagueChangedListener {

        fun onLeagueChanged(league: League?)

    }

}
