/*
 * Shows a list of stat type labels as selectable rows, with one label value highlighted at a time.
 * The selection starts at the first label and moves to whichever row is clicked. Each change
 * redraws every row and then reports the chosen label to the listener. The companion object holds
 * the label sets for football and basketball team and player stats.
 */
package com.velvera.live.league.stat

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseAdapter.OnItemClickListener
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class StatTypeAdapter(
    private val data: List<String>,
    var onTypeChangedListener: OnTypeChangedListener? = null
) : BaseAdapter<BaseViewHolder>() {

    /**
     * Matched by string equality when binding, so duplicate labels in data would all be
     * highlighted together.
     */
    private var selection: String = ""

    init {
        // first() throws on an empty list, so data must hold at least one label. A listener passed
        // to the constructor is told of this first label during construction; one assigned later
        // is not.
        setSelection(data.first())

        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, i: Int) {
                setSelection(data[i])
            }
        })
    }

    private fun setSelection(value: String) {
        selection = value
        // Rebinds all rows, since the previously highlighted row must be reset as well as the new
        // one styled.
        notifyDataSetChanged()

        onTypeChangedListener?.onTypeChanged(value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_ranking_type, this)
    }

    override fun getItemCount(): Int = data.count()

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setOnClickListener()

        val tvName: TextView = holder.getTextView(R.id.tvName)
        tvName.text = data[position]

        // Both branches set background and text colour because recycled holders keep the styling
        // of the row they last showed.
        if (selection == data[position]) {
            holder.itemView.setBackgroundColor(getColor(R.color.theme_color))
            holder.getTextView(R.id.tvName).setTextColor(0xFFFFFFFF.toInt())
        } else {
            holder.itemView.setBackgroundColor(getColor(android.R.color.transparent))
            holder.getTextView(R.id.tvName).setTextColor(getColor(R.color._0D0D0D))
        }
    }

    interface OnTypeChangedListener {
        fun onTypeChanged(type: String)
    }

    companion object {

        const val JQ = "进球"
        const val SQ = "失球"
        const val DQ = "点球"
        const val SM = "射门"
        const val GJCQ = "关键传球"
        const val LJ = "拦截"
        const val JW = "解围"
        const val YELLOW = "黄牌"
        const val RED = "红牌"

        const val SS = "射手"
        const val ZG = "助攻"
        const val GR = "过人"
        const val QD = "抢断"
        const val PJ = "扑救"

        const val DFB = "得分榜"
        const val ZGB = "助攻榜"
        const val FGB = "封盖榜"
        const val LBB = "篮板榜"
        const val QDB = "抢断榜"
        const val TLL = "投篮命中率"
        const val SFL = "三分命中率"
        const val SWB = "失误榜"
        const val GMB = "盖帽榜"
        const val FGB1 = "犯规榜"
        const val GXZ = "贡献值"

        /**
         * Each list is built on first access and is mutable; labels such as GJCQ or DFB appear in
         * more than one list.
         */
        val FOOTBALL_TEAM by lazy { arrayListOf(JQ, SQ, DQ, SM, GJCQ, LJ, JW, YELLOW, RED) }
        val FOOTBALL_PLAYER by lazy { arrayListOf(SS, ZG, GJCQ, QD, PJ, GR) }
        val BASKETBALL_TEAM by lazy { arrayListOf(DFB, ZGB, GMB, LBB, QDB, TLL, SFL) }
        val BASKETBALL_PLAYER by lazy { arrayListOf(DFB, LBB, ZGB, FGB, QDB, SWB, FGB1, GXZ) }

    }
}
