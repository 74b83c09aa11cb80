/*
 * Lists leagues as rows, each with a logo, a name and an optional match-count label. A tap on a
 * row opens LeagueDataActivity for the league at that position.
 */
package com.velvera.live.main.schedule.library

import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseAdapter.OnItemClickListener
import com.velvera.base.util.gone
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.League
import com.velvera.live.league.LeagueDataActivity

class LeagueLibraryMatchAdapter(private val showCount: Boolean = false) :
    BaseAdapter<BaseViewHolder>() {

    /**
     * Assigning this replaces the whole list and redraws every row. Null shows an empty list,
     * because getItemCount then returns 0.
     */
    var data: List<League>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The position is looked up in the current data. getOrNull passes null instead of
                // throwing when the position is no longer in the list.
                LeagueDataActivity.start(view.context, data?.getOrNull(position))
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_competition_library, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position with no entry is left unbound.
        data?.getOrNull(position)?.let {
            holder.setOnClickListener()
            // R.mipmap.ic_default_portrait is passed to load along with the league logo.
            holder.getImageView(R.id.ivMatch).load(it.logo, R.mipmap.ic_default_portrait)
            holder.getTextView(R.id.tvName).text = it.name
            holder.getTextView(R.id.tvCount).apply {
                // Both branches set visibility, so a recycled row never keeps the other row's
                // label. For example, a count of 3 shows "3场".
                if (showCount) {
                    visible()
                    text = "${it.count}场"
                } else {
                    gone()
                }
            }
        }
    }
}
