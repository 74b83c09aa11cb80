/*
 * Lists one row per company with win, draw and loss odds plus a return-rate cell. Each cell shows
 * the init value on its first line and the realTime value below it, styled with sp12 and _878787
 * through SpannableBuilder. The three odds cells differ only in the second argument passed to
 * getValue: 0, 1 or 2. getResult derives the return rate from those same three values.
 */
package com.velvera.live.match.index

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.SpannableBuilder
import com.velvera.base.util.getValue
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.toFixed
import com.velvera.live.R
import com.velvera.live.entity.Index

/**
 * matchType gates getResult. Any value other than 1, including null, leaves both return-rate lines
 * empty.
 */
class EuroIndexAdapter(val matchType: Int?) : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    var data: List<Index>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_match_index_euro, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data?.getOrNull(position) ?: return
        // These resource ids style the second, real-time line of every cell.
        val subSize = R.dimen.sp12
        val subColor = R.color._878787
        holder.getTextView(R.id.tvFrom).text = item.companyName
        // 胜
        holder.getTextView(R.id.tvWin)
            .text = SpannableBuilder.newInstance()
            .appendText(item.init?.eu?.getValue(2, 0))
            .appendText("\n")
            .appendText(subSize, subColor, item.realTime?.eu?.getValue(2, 0))
            .result
        // 平
        holder.getTextView(R.id.tvDraw)
            .text = SpannableBuilder.newInstance()
            .appendText(item.init?.eu?.getValue(2, 1))
            .appendText("\n")
            .appendText(subSize, subColor, item.realTime?.eu?.getValue(2, 1))
            .result
        // 负
        holder.getTextView(R.id.tvFail)
            .text = SpannableBuilder.newInstance()
            .appendText(item.init?.eu?.getValue(2, 2))
            .appendText("\n")
            .appendText(subSize, subColor, item.realTime?.eu?.getValue(2, 2))
            .result
        // 返还率
        holder.getTextView(R.id.tvRatio).text = SpannableBuilder.newInstance()
            .appendText(getResult(item.init))
            .appendText("\n")
            .appendText(subSize, subColor, getResult(item.realTime))
            .result
    }

    /**
     * Computes f0·f1·f2 / (f0·f1 + f1·f2 + f0·f2), which equals 1 / (1/f0 + 1/f1 + 1/f2), and
     * multiplies it by 100. For example, odds 2.0, 3.0 and 4.0 give 24 / 26 × 100 ≈ 92.3, before
     * toFixed(1) and the % suffix are applied. A missing or non-numeric odd counts as 1, so three
     * missing odds give 100/3.
     */
    fun getResult(index: Index?): String {
        if (matchType != 1 || index == null) {
            return ""
        }
        val f0 = index.eu?.getValue(2, 0)?.toFloatOrNull() ?: 1F
        val f1 = index.eu?.getValue(2, 1)?.toFloatOrNull() ?: 1F
        val f2 = index.eu?.getValue(2, 2)?.toFloatOrNull() ?: 1F
        return "${(f0 * f1 * f2 / (f0 * f1 + f1 * f2 + f0 * f2) * 100).toFixed(1)}%"
    }
}
