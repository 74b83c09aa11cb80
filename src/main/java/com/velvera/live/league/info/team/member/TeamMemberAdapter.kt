/*
 * Lists a team's staff: an optional header row for the manager, followed by one row per player
 * from the nested PlayerAdapter, with both inflating the same row layout. Setting data passes the
 * player list to the inner adapter and calls finishLoadMore(false). Player rows are grouped by
 * position name, and the label shows only on the first row of each run.
 */
package com.velvera.live.league.info.team.member

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.TeamMember

class TeamMemberAdapter : BaseHeaderAdapter<TeamMemberAdapter.PlayerAdapter>(PlayerAdapter()) {

    var data: TeamMember? = null
        set(value) {
            field = value

            adapter.data = value?.player

            finishLoadMore(false)
        }

    /**
     * Returns 0 instead of a layout when there is no manager, and otherwise reuses the player row
     * layout for the header.
     */
    override fun getHeaderLayout(): Int = if (data?.manager == null) {
        0
    } else {
        R.layout.item_team_member
    }

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {
        data?.manager?.run {
            holder?.run {
                val tvType = getTextView(R.id.tvType)
                // The header always shows its label with fixed role text, unlike player rows,
                // where the label may be hidden.
                visible(tvType)
                tvType.text = "主教练"

                val ivPortrait = getImageView(R.id.ivPortrait)
                ivPortrait.load(logo)

                val tvName = getTextView(R.id.tvName)
                tvName.text = nameZh
            }
        }
    }

    class PlayerAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

        var data: List<TeamMember.Player>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            parent.newBaseViewHolder(R.layout.item_team_member, this)

        override fun getItemCount(): Int = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            data?.getOrNull(position)?.run {
                holder.setOnClickListener()

                // Compares this row with the previous player's position name. For positions [A, A,
                // B], the label shows on rows 0 and 2 and is hidden on row 1. Row 0 has no
                // predecessor, so getOrNull gives null and its label shows unless its own
                // positionName is also null.
                val prePos = position - 1
                val preTeam = data?.getOrNull(prePos)

                if (this.positionName == preTeam?.positionName) {
                    holder.getView(R.id.tvType).gone()
                } else {
                    // Visibility is reset explicitly because a recycled holder may still have the
                    // label gone from an earlier bind.
                    val tvType = holder.getTextView(R.id.tvType)
                    visible(tvType)
                    tvType.text = this.positionName
                }

                val ivPortrait = holder.getImageView(R.id.ivPortrait)
                ivPortrait.load(logo)

                val tvName = holder.getTextView(R.id.tvName)
                tvName.text = name

                val tvSalary = holder.getTextView(R.id.tvSalary)
                tvSalary.text = salaryValue
            }
        }
    }
}
