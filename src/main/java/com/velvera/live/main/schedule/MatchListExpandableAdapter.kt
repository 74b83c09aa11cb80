/*
 * Groups a flat list of matches by competition into expandable sections and shows them inside a
 * refreshable list wrapper. Setting the outer `data` builds one MatchGroupEntity per competitionId
 * and hands the groups to the inner Adapter. The inner Adapter passes them to the expandable base
 * adapter and signals a change. It then inflates group headers and match rows, and binds each
 * match's date, time, teams, logos, score, status, hot badge and anchor list, plus a click that
 * opens the room screen. Group header holders keep their own collapsed flag, which picks the arrow
 * icon on each click.
 */
package com.velvera.live.main.schedule

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseRefreshAdapter
import com.velvera.base.util.ImageLoadUtil
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.getColor
import com.velvera.base.util.getDimen
import com.velvera.base.util.gone
import com.velvera.base.util.inflate
import com.velvera.base.util.invisible
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Match
import com.velvera.live.entity.MatchGroupEntity
import com.velvera.live.main.schedule.expandablerecyclerview.MultiTypeExpandableRecyclerViewAdapter
import com.velvera.live.main.schedule.expandablerecyclerview.listeners.GroupExpandCollapseListener
import com.velvera.live.main.schedule.expandablerecyclerview.models.ExpandableGroup
import com.velvera.live.main.schedule.expandablerecyclerview.viewholders.ChildViewHolder
import com.velvera.live.main.schedule.expandablerecyclerview.viewholders.GroupViewHolder
import com.velvera.live.room.RoomActivity

class MatchListExpandableAdapter(showDate: Boolean = false) :
    BaseRefreshAdapter<MatchListExpandableAdapter.Adapter>(Adapter(showDate)) {

    /**
     * Assigning null stores null but leaves the inner adapter's groups as they were, because only
     * a non-null list is regrouped.
     */
    var data: List<Match>? = null
        set(value) {
            field = value
            if (value != null) {
                // mutableMapOf keeps insertion order, so groups appear in the order each
                // competition first occurs; for example, matches A(c1), B(c2), C(c1) give groups
                // c1[A, C] then c2[B].
                val map = mutableMapOf<String, MatchGroupEntity>()
                for (match in value) {
                    // matches without a competition are skipped
                    if (match.competitionId != null) {
                        if (map[match.competitionId!!] == null) {
                            val matchGroupEntity = MatchGroupEntity()
                            // The title comes from the first match seen for a competition, and
                            // later matches' names are not compared; a null competitionName on
                            // that first match throws here.
                            matchGroupEntity.title = match.competitionName!!
                            matchGroupEntity.addItems(match)
                            map[match.competitionId!!] = matchGroupEntity
                        } else {
                            map[match.competitionId!!]?.addItems(match)
                        }
                    }
                }
                // Only the grouped values are passed on; the competition ids are dropped once
                // grouping is done.
                adapter.data = map.values.toList()
            }
        }

    class Adapter(private val showDate: Boolean = false) :
        MultiTypeExpandableRecyclerViewAdapter<GroupViewHolder, ChildViewHolder>() {
        /**
         * setExpandableList runs only for a non-null list, but onDataChanged runs in both cases,
         * so null keeps the previous expandable list while still notifying.
         */
        var data: List<MatchGroupEntity>? = null
            set(value) {
                field = value
                if (value != null) {
                    setExpandableList(value)
                }
                onDataChanged()
            }

        init {
            setOnGroupExpandCollapseListener(object : GroupExpandCollapseListener {
                override fun onGroupExpanded(group: ExpandableGroup<*>?) {

                }

                override fun onGroupCollapsed(group: ExpandableGroup<*>?) {

                }
            }
            )
        }

        /**
         * parent must be non-null; the holder receives this adapter so the base holder can work
         * with it.
         */
        override fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): GroupViewHolder {
            return ExpandableGroupViewHolder(
                parent!!.inflate(R.layout.item_schedule_match_group),
                adapter = this
            )
        }

        override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ChildViewHolder {
            return ExpandableChildViewHolder(
                parent!!.inflate(R.layout.item_schedule_match),
                adapter = this
            )
        }

        override fun onBindChildViewHolder(
            holder: ChildViewHolder?, flatPosition: Int,
            group: ExpandableGroup<*>?, childIndex: Int
        ) {
            // A null child item returns without binding, leaving the recycled row's old content in
            // place.
            val match = group?.items?.get(childIndex) as Match? ?: return
            match.let {
                holder?.let { holder ->
                    if (showDate) {
                        // matchTime is multiplied by 1000 before date formatting, and a null
                        // matchTime throws.
                        val scheduleDate = ScheduleListFragment.getDateString(it.matchTime!! * 1000)
                        // The date is compared with the previous child in the same group. The
                        // first child has none, so its date always shows; children dated D, D, E
                        // show D, then only a divider, then E.
                        val lastItem =
                            if (childIndex > 0) group?.items?.get(childIndex - 1) as Match else null
                        val lastScheduleDate = lastItem?.let { last ->
                            ScheduleListFragment.getDateString(last.matchTime!! * 1000)
                        }
                        // Each branch sets both views' visibility because holders are recycled and
                        // may carry another row's state.
                        if (scheduleDate == lastScheduleDate) {
                            holder.getView(R.id.divider).visible()
                            holder.getTextView(R.id.tvDate).gone()
                        } else {
                            holder.getView(R.id.divider).gone()
                            val tvDate = holder.getTextView(R.id.tvDate)
                            tvDate.visible()
                            tvDate.text = scheduleDate
                        }
                    }

                    holder.addOnChildClickListener(R.id.ivCollect)
                    val playing = match.living()
                    val showScore = match.showScore()
                    if (match.hot == 1) {
                        holder.getImageView(R.id.ivHot).visible()
                        holder.getImageView(R.id.ivHot).setImageResource(R.mipmap.remen)
                    } else {
                        holder.getImageView(R.id.ivHot).invisible()
                    }
                    holder.getTextView(R.id.tvType).text =
                        it.shortNameZh
                    // 时间
                    holder.getTextView(R.id.tvTime).text =
                        TimeFormatter.format(it.matchTime!! * 1000, "HH:mm")
                    // A playing match shows status_2 in tvPlayingStatus and a fixed label in
                    // tvStatus; otherwise tvStatus shows status_2 and tvPlayingStatus is hidden.
                    if (playing) {
                        holder.getTextView(R.id.tvPlayingStatus).visible()
                        holder.getTextView(R.id.tvPlayingStatus).text = match.status_2
                    } else {
                        holder.getTextView(R.id.tvPlayingStatus).gone()
                    }

                    holder.getTextView(R.id.tvStatus).text =
                        if (playing) "直播中" else match.status_2
                    // Exactly one of the score text and the versus image is visible.
                    if (showScore) {
                        holder.getTextView(R.id.vs).text =
                            it.score
                        holder.getTextView(R.id.vs).visible()
                        holder.getImageView(R.id.imgVs).gone()
                    } else {
                        holder.getTextView(R.id.vs).gone()
                        holder.getImageView(R.id.imgVs).visible()
                    }
                    holder.getTextView(R.id.vs)
                        .setTextColor(getColor(if (playing) R.color._FC182B else R.color._0D0D0D))
                    // 收藏
                    holder.getImageView(R.id.ivCollect)
                        .setImageResource(if (GlobalViewModel.isStar(match)) R.mipmap.ic_schedule_collected else R.mipmap.ic_schedule_collect)
                    holder.getImageView(R.id.ivCollect).gone()
                    holder.getTextView(R.id.tvHome).text =
                        it.homeName
                    holder.getTextView(R.id.tvVisit).text =
                        it.awayName
                    ImageLoadUtil.loadRoundImage(
                        holder.getImageView(R.id.ivHome),
                        it.homeLogo,
                        getDimen(R.dimen.dp14)
                    )
                    ImageLoadUtil.loadRoundImage(
                        holder.getImageView(R.id.ivVisit),
                        it.awayLogo,
                        getDimen(R.dimen.dp14)
                    )
                    if (showScore) {
                        // show scoreinfo
                        holder.getTextView(R.id.tvScore).visible()
                        holder.getTextView(R.id.tvScore).text =
                            it.scoreInfo
                    } else {
                        holder.getTextView(R.id.tvScore).gone()
                    }
                    // A new StreamingAnchorAdapter is built for this match on every bind.
                    val adapter = StreamingAnchorAdapter(it)
                    (holder.getView(R.id.rvAnchor) as RecyclerView).adapter = adapter
                    // The anchor list and its separator line appear only when host is non-null and
                    // non-empty.
                    if (it.host != null && it.host!!.isNotEmpty()) {
                        holder.getView(R.id.lineView).visible()
                        holder.getView(R.id.rvAnchor).visible()
                    } else {
                        holder.getView(R.id.lineView).gone()
                        holder.getView(R.id.rvAnchor).gone()
                    }
                    // A null id or type throws when the row is clicked, not when it is bound.
                    holder.itemView.setOnClickListener { v ->
                        RoomActivity.start(holder.itemView.context, matchId = it.id!!, matchType = it.type!!)
                    }
                }
            }
        }

        override fun onBindGroupViewHolder(
            holder: GroupViewHolder?, flatPosition: Int,
            group: ExpandableGroup<*>?
        ) {
            holder?.let {
                holder.getTextView(R.id.matchName).text = group?.title
                // ivTop is made visible first so that a recycled holder regains it; it is then
                // hidden only at flat position 0, the very first row.
                holder.getView(R.id.ivTop).visible()
                if (flatPosition == 0) {
                    holder.getView(R.id.ivTop).gone()
                }
            }
        }
    }

    /**
     * No header is bound, matching the zero header layout below.
     */
    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {
    }

    override fun getEmptyLayoutWhenNoData(): Int {
        return R.layout.layout_football_empty
    }

    override fun getHeaderLayout() = 0

    class ExpandableChildViewHolder(
        itemView: View,
        adapter: BaseAdapter<*>
    ) : ChildViewHolder(itemView, adapter)

    class ExpandableGroupViewHolder(itemView: View, adapter: BaseAdapter<*>) :
        GroupViewHolder(itemView, adapter) {
        /**
         * Starts as collapsed and flips after the base class handles each click; the flag alone
         * chooses which arrow image is shown.
         */
        var isCollapse = true
        override fun expand() {
        }

        override fun collapse() {
        }

        override fun onClick(v: View) {
            super.onClick(v)
            isCollapse = !isCollapse
            if (isCollapse) {
                getImageView(R.id.groupArrow).setImageResource(R.mipmap.jiantou1)
            } else {
                getImageView(R.id.groupArrow).setImageResource(R.mipmap.jiantou2)
            }
        }
    }
}
