/*
 * Shows one row of basketball player stats per player in a RecyclerView. Callers replace the whole
 * list through the data property, which redraws every row. getItemCount and onBindViewHolder both
 * read that nullable list, so a null list shows no rows.
 */
package com.velvera.live.match.team.basketball

import android.graphics.Color
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.BasketballPlayer

class MemberAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Each assignment, null included, redraws all rows, because notifyDataSetChanged does not
     * compare the old and new contents.
     */
    var data: List<BasketballPlayer>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_match_detail_basketball_team, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull skips binding when the position is outside the list instead of throwing.
        data?.getOrNull(position)?.let {
            // Rows are striped: position 4 gives 4 % 2 == 0 and stays transparent, while position
            // 5 gives 1 and gets the _F9F9F9 color.
            holder.itemView.setBackgroundColor(if (position % 2 == 0) Color.TRANSPARENT else R.color._F9F9F9.getColor())
            holder.getTextView(R.id.tvNumber).text = it.number
            holder.getTextView(R.id.tvName).text = it.name
            // Only a start value of exactly "0" shows 是 (yes); any other value, null included,
            // shows 否 (no).
            holder.getTextView(R.id.tvStart).text = if (it.start == "0") "是" else "否"
            holder.getTextView(R.id.tvDuration).text = it.duration
            holder.getTextView(R.id.tvGoal).text = it.goal
            holder.getTextView(R.id.tvBackboard).text = it.backboard
            holder.getTextView(R.id.tvAssist).text = it.assist
            holder.getTextView(R.id.tvShot).text = it.shot
            holder.getTextView(R.id.tvThreePointer).text = it.threePointer
            holder.getTextView(R.id.tvFreeShot).text = it.freeShot
            holder.getTextView(R.id.tvSnatch).text = it.snatch
            holder.getTextView(R.id.tvFrontPlate).text = it.frontPlate
            holder.getTextView(R.id.tvBackPlate).text = it.backPlate
            holder.getTextView(R.id.tvBlockShots).text = it.blockShots
            holder.getTextView(R.id.tvMiss).text = it.miss
            holder.getTextView(R.id.tvFoul).text = it.foul
            holder.getTextView(R.id.tvJiajian).text = it.jiajian
        }
    }
}
