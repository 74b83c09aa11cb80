/*
 * Shows a list of matches. The outer adapter wraps an inner Adapter, supplies the empty layout and
 * no header, and passes each new list down before redrawing. The inner adapter binds one row per
 * match, with an optional date heading, and nests an anchor list in each row. Tapping a row opens
 * the room for that match's id and type.
 */
package com.velvera.live.main.schedule

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseRefreshAdapter
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.gone
import com.velvera.base.util.getColor
import com.velvera.base.util.invisible
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Match
import com.velvera.live.room.RoomActivity

class MatchListAdapter(showDate: Boolean = false) :
    BaseRefreshAdapter<MatchListAdapter.Adapter>(Adapter(showDate)) {

    /**
     * The inner adapter gets the same list reference, and every row is redrawn; a null list gives
     * zero rows.
     */
    var data: List<Match>? = null
        set(value) {
            field = value
            adapter.data = value
            notifyDataSetChanged()
        }

    override fun getEmptyLayoutWhenNoData(): Int {
        return R.layout.layout_football_empty
    }

    override fun bindHeader(baseViewHolder: BaseViewHolder) {

    }

    override fun getHeaderLayout(): Int {
        return 0
    }

    class Adapter(private val showDate: Boolean = false) :
        BaseAdapter<BaseViewHolder>() {

        var data: List<Match>? = null
        /**
         * Chosen once from showDate. Both layouts need every view id bound below, and the date
         * layout also needs divider and tvDate.
         */
        private val layout: Int by lazy { if (showDate) R.layout.item_schedule_match_date else R.layout.item_schedule_match }

        init {
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    // getOrNull ignores clicks on positions that are outside the current list.
                    data?.getOrNull(position)?.let {
                        RoomActivity.start(view!!.context, matchId = it.id, matchType = it.type)
                    }
                }
            })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return parent.newBaseViewHolder(layout, this)
        }

        override fun getItemCount(): Int {
            return data?.size ?: 0
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val match = data?.getOrNull(position) ?: return
            holder.setOnClickListener()
            if (showDate) {
                // The date header is shown only on the first match of each day
                val dateString = ScheduleListFragment.getDateString(match.matchTime * 1000L)
                // At position 0 there is no previous match, so previous is null and the date is
                // shown; matchTime is in seconds and is turned into milliseconds first.
                val previous = data?.getOrNull(position - 1)?.let { ScheduleListFragment.getDateString(it.matchTime * 1000L) }
                if (dateString == previous) {
                    holder.getView(R.id.divider).visible()
                    holder.getTextView(R.id.tvDate).gone()
                } else {
                    holder.getView(R.id.divider).gone()
                    holder.getTextView(R.id.tvDate).apply {
                        visible()
                        text = dateString
                    }
                }
            }
            holder.addOnChildClickListener(R.id.ivCollect)
            val isLiving = match.living()
            val showScore = match.showScore()
            // Only hot == 1 shows the icon; invisible keeps the icon's space in the row.
            if (match.hot == 1) {
                holder.getView(R.id.ivHot).visible()
            } else {
                holder.getView(R.id.ivHot).invisible()
            }
            holder.getTextView(R.id.tvType).text = match.shortNameZh
            holder.getTextView(R.id.tvTime).text =
                TimeFormatter.format(match.matchTime * 1000, "HH:mm")
            holder.getTextView(R.id.tvPlayingStatus).text =
                if (isLiving) match.status_2 else ""
            // Live rows show a fixed label in the live colour, and other rows show status_2;
            // tvPlayingStatus shows status_2 only while live.
            holder.getTextView(R.id.tvStatus).run {
                if (isLiving) {
                    text = "正在直播"
                    setTextColor(getColor(R.color._FC182B))
                } else {
                    text = match.status_2
                    setTextColor(getColor(R.color._878787))
                }
            }
            holder.getTextView(R.id.vs).run {
                text = if (showScore) match.score else "VS"
                setTextColor(getColor(if (isLiving) R.color._FC182B else R.color._0D0D0D))
            }
            holder.getImageView(R.id.ivCollect)
                .setImageResource(if (GlobalViewModel.isStar(match)) R.mipmap.ic_schedule_collected else R.mipmap.ic_schedule_collect)
            holder.getTextView(R.id.tvHome).text = match.homeName
            holder.getTextView(R.id.tvVisit).text = match.awayName
            holder.getImageView(R.id.ivHome).load(match.homeLogo)
            holder.getImageView(R.id.ivVisit).load(match.awayLogo)
            holder.getTextView(R.id.tvScore).text = if (showScore) match.scoreInfo else ""
            // A new anchor adapter is built on each bind. If it has no items, the score text takes
            // its place; otherwise the score text is hidden.
            val adapter = StreamingAnchorAdapter(match)
            (holder.getView(R.id.rvAnchor) as RecyclerView).adapter = adapter
            if (adapter.itemCount == 0) {
                holder.getView(R.id.rvAnchor).gone()
                holder.getTextView(R.id.tvScore).visible()
            } else {
                holder.getView(R.id.rvAnchor).visible()
                holder.getTextView(R.id.tvScore).gone()
            }
        }

    }
}
