/*
 * Shows one row per Match with league, kickoff time, status and team names, and opens RoomActivity
 * with the tapped match's id and type. Assigning data rebinds every row, and null data counts as
 * zero rows.
 */
package com.velvera.live.calendar

import android.view.View
import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseAdapter.OnItemClickListener
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Match
import com.velvera.live.room.RoomActivity

class MatchAdapter : BaseAdapter<BaseViewHolder>() {

    var data: List<Match>? = null
        set(value) {
            field = value
            // notifyDataSetChanged redraws all rows; there is no per-item diff.
            notifyDataSetChanged()
        }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The click is resolved against the current data by position, and getOrNull
                // ignores a position outside the list, e.g. a tap that arrives after data was
                // replaced by a shorter list.
                data?.getOrNull(position)?.let { match ->
                    view.context.let { context ->
                        RoomActivity.start(
                            context = context,
                            matchId = match.id,
                            matchType = match.type
                        )
                    }
                }
            }

        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.newBaseViewHolder(layout = R.layout.item_calendar_match, adapter = this)

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let { match ->
            holder.setOnClickListener()
            holder.getTextView(R.id.tvLeague).text = match.shortNameZh
            // matchTime is multiplied by 1000 before HH:mm formatting, e.g. 90 becomes 90000.
            holder.getTextView(R.id.tvTime).text = TimeFormatter.format(match.matchTime * 1000, "HH:mm")
            holder.getTextView(R.id.tvStatus).text = match.status_2
            holder.getTextView(R.id.tvHome).text = match.homeName
            holder.getTextView(R.id.tvAway).text = match.awayName
        }
    }
}
