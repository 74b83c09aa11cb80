/*
 * Shows football match incidents as a vertical timeline. getItemViewType returns a layout resource
 * id, which onCreateViewHolder inflates directly, and onBindViewHolder switches on that same id to
 * fill the row. Incident types 1, 2, 3, 4, 8, 15, 16 and 17 get a two-sided event row. Type 9 gets
 * a substitution row for its side, and any other type gets a centered row labelled by getType. The
 * connector lines are hidden above the first row and below the last.
 */
package com.velvera.live.match.realtime.football

import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.MatchDetail

class EventAdapter: BaseAdapter<BaseAdapter.BaseViewHolder>() {
    /**
     * Any assignment, including null, redraws the whole list. Null gives zero rows.
     */
    var data: List<MatchDetail.Incident>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int {
        val incidentPosition = data?.getOrNull(position)?.position
        return when (data?.getOrNull(position)?.type) {
            // Any layout returned here must be handled in onBindViewHolder, because the holder's
            // view type is this id.
            1, 2, 3, 4, 8, 15, 16, 17 -> {
                R.layout.item_match_race_event
            }

            9 -> {
                // Position 1 picks the home substitution layout. Position 2, any other value or
                // null picks the away one.
                if (incidentPosition == 1)
                    R.layout.item_match_race_event_huanren_home
                else
                    R.layout.item_match_race_event_huanren_away
            }

            else -> {
                R.layout.item_match_race_event_end
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let { incident ->
            when (incident.position) {
                1 -> {
                    //home
                }

                2 -> {
                    //away
                }

                else -> {

                }
            }

            // The branches are checked in order, so a single-row list takes the first case: top
            // line gone and bottom line shown.
            when (position) {
                0 -> {
                    holder.getView(R.id.lineTop).gone()
                    holder.getView(R.id.lineBottom).visible()
                }
                itemCount - 1 -> {
                    holder.getView(R.id.lineTop).visible()
                    holder.getView(R.id.lineBottom).gone()
                }
                else -> {
                    holder.getView(R.id.lineTop).visible()
                    holder.getView(R.id.lineBottom).visible()
                }
            }
            when (holder.itemViewType) {
                R.layout.item_match_race_event -> {
                    holder.getTextView(R.id.tvCenter).text = "${incident.time}"
                    holder.getTextView(R.id.tvHome).apply {
                        text = incident.getHomeText()
                        // The home icon sits at the end of the home text and the away icon at the
                        // start of the away text.
                        setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            incident.getHomeIcon(),
                            0
                        )
                    }
                    holder.getTextView(R.id.tvAway).apply {
                        text = incident.getAwayText()
                        setCompoundDrawablesWithIntrinsicBounds(
                            incident.getAwayIcon(),
                            0,
                            0,
                            0
                        )
                    }
                }
                R.layout.item_match_race_event_huanren_home,
                R.layout.item_match_race_event_huanren_away -> {
                    holder.getTextView(R.id.tvCenter).text = "${incident.time}"
                    holder.getTextView(R.id.tvNew).text = incident.inPlayerName
                    holder.getTextView(R.id.tvOld).text = incident.outPlayerName
                }
                R.layout.item_match_race_event_end -> {
                    // The centered row shows the incident type label in place of a time.
                    holder.getTextView(R.id.tvCenter).text = TextLiveAdapter.getType(incident.type)
                }
                else -> Unit
            }
        }
    }
}
