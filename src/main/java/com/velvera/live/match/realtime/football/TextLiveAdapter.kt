/*
 * Lists the text-live events of a match; each row shows the event text, an icon chosen by the
 * event's type code and a colored marker for the side it belongs to. The companion's lookups map
 * the same numeric codes to icons, colors and Chinese labels, and they can be called without an
 * adapter instance. The lookups do not cover the same codes; for example, code 5 has a label but
 * no icon.
 */
package com.velvera.live.match.realtime.football

import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.widget.RoundRectFrameLayout
import com.velvera.live.R
import com.velvera.live.entity.MatchDetail

class TextLiveAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Setting a new list redraws every row, and null shows an empty list.
     */
    var data: List<MatchDetail.TextLive>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = parent
        .newBaseViewHolder(R.layout.item_match_race_news, this)

    override fun getItemCount() = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // If there is no entry at this position, the row keeps whatever it showed before.
        val textLive = data?.getOrNull(position) ?: return
        val side = textLive.position

        holder.getTextView(R.id.tvText).text = textLive.data

        holder.getImageView(R.id.ivIcon)
            .setImageResource(getTypeIcon(textLive.type))

        (holder.getView(R.id.positionView) as RoundRectFrameLayout)
            .roundRectColor = getColor(getSideColor(side))
    }

    companion object {
        @DrawableRes
        fun getTypeIcon(type: Int) = when (type) {
            1 -> R.mipmap.ic_football_jinqiu
            2 -> R.mipmap.ic_football_jiaoqiu
            3 -> R.mipmap.ic_football_huangpai
            4 -> R.mipmap.ic_football_hongpai
            8 -> R.mipmap.ic_football_dianqiu
            9 -> R.mipmap.ic_football_huanren
            15 -> R.mipmap.ic_football_lianghuanyihong
            16 -> R.mipmap.ic_football_dianqiuweijin
            17 -> R.mipmap.ic_football_wulong
            else -> 0
        }
        @ColorRes
        fun getSideColor(side: Int) = when (side) {
            1 -> R.color.colorHome
            2 -> R.color.colorAway
            else -> android.R.color.transparent
        }

        /**
         * Uses the same side codes as getSideColor, and any other value gets the neutral label.
         */
        fun getSide(side: Int) = when (side) {
            1 -> "主队"
            2 -> "客队"
            else -> "中立"
        }

        /**
         * Codes 14, 18 and 20 are not mapped, so they and any unknown code give an empty string.
         */
        fun getType(type: Int) = when (type) {
            1 -> "进球"
            2 -> "角球"
            3 -> "黄牌"
            4 -> "红牌"
            5 -> "界外球"
            6 -> "任意球"
            7 -> "球门球"
            8 -> "点球"
            9 -> "换人"
            10 -> "比赛开始"
            11 -> "中场"
            12 -> "结束"
            13 -> "半场比分"
            15 -> "两黄变红"
            16 -> "点球未进"
            17 -> "乌龙球"
            19 -> "伤停补时"
            21 -> "射正"
            22 -> "射偏"
            23 -> "进攻"
            24 -> "危险进攻"
            25 -> "控球率"
            26 -> "加时赛结束"
            27 -> "点球大战结束"
            28 -> "VAR"
            else -> ""
        }
    }
}
