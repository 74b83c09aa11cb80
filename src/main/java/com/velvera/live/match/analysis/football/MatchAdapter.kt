/*
 * Binds a list of past matches to rows of the given layout, showing date, league, team names,
 * full-time and half-time scores and two handicap lines. Assigning data replaces the whole list
 * and redraws every row. Each bind picks the label and colour of the two result cells from the
 * sign of asiaResult and daxiaoResult. It colours only the isHome team's name, according to the
 * final score.
 */
package com.velvera.live.match.analysis.football

import android.view.ViewGroup
import android.widget.TextView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.AnalysisMatch

/**
 * The layout can be swapped, but onBindViewHolder looks up the same view ids through getTextView,
 * so any other row layout must contain them all except tvHalfScore.
 */
class MatchAdapter(private val layout: Int = R.layout.item_match_detail_football_analysis_match) :
    BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Every assignment, including null, triggers a full notifyDataSetChanged. A null list counts
     * as zero rows.
     */
    var data: List<AnalysisMatch>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * These colours are resolved once, when the adapter is built, and reused on every bind.
     */
    private val colorDefault = R.color._0D0D0D.getColor()
    private val colorWin = R.color._FC2E34.getColor()
    private val colorDraw = R.color._34CF16.getColor()
    private val colorFail = R.color._1692E1.getColor()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(layout, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Returns without binding when the list is null or the position lies outside it.
        val item = data?.getOrNull(position) ?: return

        holder.getTextView(R.id.tvDate).text = item.time
        holder.getTextView(R.id.tvLeague).text = item.league
        holder.getTextView(R.id.tvHome).text = item.homeName
        holder.getTextView(R.id.tvScore).text = "${item.homeScore}:${item.awayScore}"
        // The half-time score view is optional in some layouts
        (holder.getView(R.id.tvHalfScore) as? TextView)?.text = "${item.homeHalfScore}:${item.awayHalfScore}"
        holder.getTextView(R.id.tvAway).text = item.awayName
        holder.getTextView(R.id.tvRangqiu).text = item.asiaString

        // A negative asiaResult gets the colorFail label, a positive one the colorWin label and
        // zero the colorDraw label. Text and colour are rewritten on every bind, so a recycled row
        // never keeps an old result.
        when {
            item.asiaResult < 0 -> {
                holder.getTextView(R.id.tvResult).apply {
                    setTextColor(colorFail)
                    text = "输"
                }
            }
            item.asiaResult > 0 -> {
                holder.getTextView(R.id.tvResult).apply {
                    setTextColor(colorWin)
                    text = "赢"
                }
            }
            else -> {
                holder.getTextView(R.id.tvResult).apply {
                    setTextColor(colorDraw)
                    text = "走"
                }
            }
        }

        when {
            // Colour follows the isHome team's outcome. With isHome true, the home name is
            // coloured and the away name reset to colorDefault; otherwise the reverse. For
            // example, 1:2 with isHome false gives the away name colorWin. Both names are set in
            // every branch, so no earlier colour survives recycling.
            item.homeScore > item.awayScore -> {
                if (item.isHome) {
                    holder.getTextView(R.id.tvHome).setTextColor(colorWin)
                    holder.getTextView(R.id.tvAway).setTextColor(colorDefault)
                } else {
                    holder.getTextView(R.id.tvHome).setTextColor(colorDefault)
                    holder.getTextView(R.id.tvAway).setTextColor(colorFail)
                }
            }
            item.homeScore < item.awayScore -> {
                if (item.isHome) {
                    holder.getTextView(R.id.tvHome).setTextColor(colorFail)
                    holder.getTextView(R.id.tvAway).setTextColor(colorDefault)
                } else {
                    holder.getTextView(R.id.tvHome).setTextColor(colorDefault)
                    holder.getTextView(R.id.tvAway).setTextColor(colorWin)
                }
            }
            else -> {
                if (item.isHome) {
                    holder.getTextView(R.id.tvHome).setTextColor(colorDraw)
                    holder.getTextView(R.id.tvAway).setTextColor(colorDefault)
                } else {
                    holder.getTextView(R.id.tvHome).setTextColor(colorDefault)
                    holder.getTextView(R.id.tvAway).setTextColor(colorDraw)
                }
            }
        }
        holder.getTextView(R.id.tvDaxiaoValue).text = item.daxiaoString
        // 大小
        holder.getTextView(R.id.tvDaxiao).apply {
            // Uses the same sign rule as the handicap result, but resolves the colours again from
            // resource ids on each bind instead of using the cached fields.
            when {
                item.daxiaoResult < 0 -> {
                    setTextColor(R.color._1692E1.getColor())
                    text = "小"
                }
                item.daxiaoResult > 0 -> {
                    setTextColor(R.color._FC2E34.getColor())
                    text = "大"
                }
                else -> {
                    setTextColor(R.color._34CF16.getColor())
                    text = "走"
                }
            }
        }
    }
}
