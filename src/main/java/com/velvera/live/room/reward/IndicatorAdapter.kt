/*
 * Draws a row of page dots, one per count, with the dot at index in white and every other dot in
 * the _3E3E3E colour. Setting either property rebinds every dot.
 */
package com.velvera.live.room.reward

import android.graphics.Color
import android.view.ViewGroup

import androidx.cardview.widget.CardView

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class IndicatorAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * 标签数量
     */
    var count = 0
        set(value) {
            // A full notifyDataSetChanged is needed because a change in count adds or removes
            // dots.
            field = value
            notifyDataSetChanged()
        }

    /**
     * 标签位置
     */
    var index = 0
        set(value) {
            // Only the old and new dots change colour, but every dot is rebound. An index of count
            // or more leaves no dot white.
            field = value
            notifyDataSetChanged()
        }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder((R.layout.item_reward_indicator), this)
    }

    override fun getItemCount(): Int = count

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val view = holder.getView(R.id.indicatorView) as CardView
        // For example, with count 3 and index 1, dots 0 and 2 are grey and dot 1 is white.
        view.setCardBackgroundColor(if (position == index) Color.WHITE else R.color._3E3E3E.getColor())
    }
}
