/*
 * Lists a player's skills, one row per Skill with its name and value, plus a type header above
 * each group. Assigning data replaces the list and redraws every row. The header is decided by
 * comparing each item only with the one before it, so skills of one type must sit next to each
 * other in the list.
 */
package com.velvera.live.league.info.player.skill

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R

class PlayerSkillAdapter : BaseAdapter<BaseViewHolder>() {

    var data: List<Skill>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(R.layout.item_player_skill, this)

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val last = data?.getOrNull(position) ?: return
        holder.setOnClickListener()

        // The type header is shown only for the first skill of each type
        val next = data?.getOrNull(position - 1)
        // For types A, A, B, headers show at rows 0 and 2; row 0 compares with getOrNull(-1),
        // which is null.
        if (last.type == next?.type) {
            holder.getView(R.id.tvType).gone()
        } else {
            holder.getTextView(R.id.tvType).apply {
                visible()
                text = last.type
            }
        }
        holder.getTextView(R.id.tvName).text = last.name
        holder.getTextView(R.id.tvValue).text = last.value
    }
}
