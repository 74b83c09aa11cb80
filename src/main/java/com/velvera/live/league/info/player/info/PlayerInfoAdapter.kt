/*
 * Shows label/value pairs as two text views per row, and redraws the whole list whenever the data
 * is reassigned.
 */
package com.velvera.live.league.info.player.info

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import kotlin.properties.Delegates.observable

class PlayerInfoAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Every assignment calls notifyDataSetChanged, even one that sets the same list again.
     * Changing the list in place does not.
     */
    var data: List<Pair<String, String>>? by observable(null) { _, _, _ -> notifyDataSetChanged() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(R.layout.item_player_info, this)

    /**
     * A null list yields zero rows.
     */
    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.let {
            // getOrNull skips binding for a position past the end of the list instead of throwing.
            it.getOrNull(position)?.let { item ->
                holder.getTextView(R.id.tvName).text = item.first
                holder.getTextView(R.id.tvValue).text = item.second
            }
        }
    }
}
