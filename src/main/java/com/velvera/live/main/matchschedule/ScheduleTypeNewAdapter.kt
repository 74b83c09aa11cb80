/*
 * Binds a list of matches into schedule rows showing date, teams, logos, scores with a leader
 * arrow, live status, league name and a nested anchor list. A date header appears only where a
 * row's day differs from the previous row's, so matches of one day must sit together to share one
 * header. Tapping a row opens RoomActivity for that match, and the calendar icon goes through the
 * child-click mechanism.
 */
package com.velvera.live.main.matchschedule

import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.solrenor.lib.utils.TimeUtil
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.ImageLoadUtil
import com.velvera.base.util.getDimen
import com.velvera.base.util.gone
import com.velvera.base.util.invisible
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.toInt
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.Match
import com.velvera.live.main.schedule.StreamingAnchorAdapter
import com.velvera.live.room.RoomActivity

class ScheduleTypeNewAdapter : BaseAdapter<BaseViewHolder>() {

    /**
     * Assigning a new list runs onDataChanged from the setter, but changing the same list in place
     * does not.
     */
    var data: List<Match>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_schedule_match_type, this)
    }

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A null list or an out-of-range position leaves the holder unbound instead of throwing.
        val match = data?.getOrNull(position) ?: return
        holder.setOnClickListener()
        // matchTime is scaled from seconds to milliseconds, so 1700000000 becomes 1700000000000
        // for the date helpers.
        val timeMillis = match.matchTime * 1000L
        holder.getTextView(R.id.tvDate).text = ScheduleUtil.getDateString(timeMillis)
        holder.getTextView(R.id.tvHome).text = match.homeName
        holder.getTextView(R.id.tvVisit).text = match.awayName
        val scoreHome = match.homeScore
        val scoreAway = match.awayScore

        if (match.showScore()) {
            holder.getTextView(R.id.tvScoreHome).text = scoreHome
            holder.getTextView(R.id.tvScoreAway).text = scoreAway

            // Arrows change only when both scores are non-empty, and the scores are compared as
            // integers: 2 vs 1 shows the home arrow, and 1 vs 1 hides both.
            if (scoreHome.isNotEmpty() && scoreAway.isNotEmpty()) {
                if (scoreHome.toInt() > scoreAway.toInt()) {
                    holder.getImageView(R.id.arrowHome).visible()
                    holder.getImageView(R.id.arrowAway).invisible()
                } else if (scoreHome.toInt() < scoreAway.toInt()) {
                    holder.getImageView(R.id.arrowHome).invisible()
                    holder.getImageView(R.id.arrowAway).visible()
                } else {
                    holder.getImageView(R.id.arrowHome).invisible()
                    holder.getImageView(R.id.arrowAway).invisible()
                }
            }

        } else {
            // When scores are not shown, dashes replace them and both arrows are hidden.
            holder.getTextView(R.id.tvScoreHome).text = "-"
            holder.getTextView(R.id.tvScoreAway).text = "-"
            holder.getImageView(R.id.arrowHome).invisible()
            holder.getImageView(R.id.arrowAway).invisible()
        }
        ImageLoadUtil.loadRoundImage(
            holder.getImageView(R.id.ivHome),
            match.homeLogo,
            R.dimen.dp14.getDimen()
        )
        ImageLoadUtil.loadRoundImage(
            holder.getImageView(R.id.ivVisit),
            match.awayLogo,
            R.dimen.dp14.getDimen()
        )
        holder.getTextView(R.id.tvTime).text = TimeUtil.formatTime(match.matchTime * 1000L)


        if (match.living()) {
            // Live matches with a non-empty host list get the first label and the rest get the
            // second, while status and time turn red.
            holder.getTextView(R.id.tvStatus).text = if (match.host != null && match.host?.size != 0)"视频直播" else "直播中"
            holder.getTextView(R.id.tvStatus).setTextColor(Color.RED)
            holder.getTextView(R.id.tvTime).setTextColor(Color.RED)
        } else {
            // Non-live rows reset both texts to the _0D0D0D color, which a recycled row needs
            // after it has shown a red live row.
            holder.getTextView(R.id.tvStatus).text = match.status_2
            holder.getTextView(R.id.tvStatus).setTextColor(ColorUtils.getColor(R.color._0D0D0D))
            holder.getTextView(R.id.tvTime).setTextColor(ColorUtils.getColor(R.color._0D0D0D))
        }
        holder.getTextView(R.id.tvType).text = match.shortNameZh
        // A new StreamingAnchorAdapter is built on each bind for this match's nested list.
        val adapter = StreamingAnchorAdapter(match)
        (holder.getView(R.id.rvAnchor) as RecyclerView).adapter = adapter

        //判断有无直播
        if (match.host != null && match.host?.size != 0 ) {
            holder.getView(R.id.lineLayout).visible()
            holder.getView(R.id.anchorLayout).visible()
        } else {
            holder.getView(R.id.lineLayout).gone()
            holder.getView(R.id.anchorLayout).gone()
        }

        // At position 3 the header shows only if item 2 fell on another day, and position 0 always
        // shows it.
        if (position > 0) {
            val before = data?.get(position - 1)
            val day1 = timeMillis
            val day2 = before?.matchTime!! * 1000L
            val sameDay = ScheduleUtil.isSameDay(day1, day2)
            if (sameDay) holder.getView(R.id.dateButton).gone()
            else holder.getView(R.id.dateButton).visible()
        } else {
            holder.getView(R.id.dateButton).visible()
        }
        // The listener captures this bind's match, so a recycled row opens the room of the match
        // last bound to it.
        holder.itemView.setOnClickListener {
            holder.itemView.context.let {
                RoomActivity.start(it, matchId = match.id, matchType = match.type)
            }
        }
        // Calendar icon clicks are routed through BaseAdapter's child-click handling rather than
        // the row listener.
        holder.addOnChildClickListener(R.id.imgCalendar)
    }
}
