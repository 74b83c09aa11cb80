/*
 * Shows a fixed legend of ten football event icons, each paired with a Chinese label, as list rows
 * built from the item_match_race_icon layout.
 */
package com.velvera.live.match.realtime.football

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class IconAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Icon resources matched by index to the labels in data, so both lists must keep the same
     * length and order, or rows pair the wrong icon with a label or binding throws.
     */
    private val icons by lazy {
        arrayListOf(
            R.mipmap.ic_football_jinqiu,
            R.mipmap.ic_football_dianqiu,
            R.mipmap.ic_football_dianqiuweijin,
            R.mipmap.ic_football_wulong,
            R.mipmap.ic_football_zhugong,
            R.mipmap.ic_football_jiaoqiu,
            R.mipmap.ic_football_huangpai,
            R.mipmap.ic_football_hongpai,
            R.mipmap.ic_football_huanren,
            R.mipmap.ic_football_lianghuanyihong
        )
    }

    private val data by lazy {
        arrayListOf(
            "进球",
            "点球",
            "点球未进",
            "乌龙",
            "助攻",
            "角球",
            "黄牌",
            "红牌",
            "换人",
            "两黄一红"
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = parent
        .newBaseViewHolder(R.layout.item_match_race_icon, this)

    /**
     * The row count comes from the labels only, so icons needs at least as many entries.
     */
    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        holder.getTextView(R.id.tvName).text = data[position]

        holder.getImageView(R.id.ivIcon).setImageResource(icons[position])
    }
}
