/*
 * Displays a transfer-history list in which each row holds a logo, a name, a date and a fee.
 */
package com.velvera.live.league.info.player.info

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class TransferHistoryAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(R.layout.item_transfer_history, this)

    /**
     * The row count is fixed at three and depends on no data.
     */
    override fun getItemCount(): Int = 3

    /**
     * position is never read, so all three rows bind identically.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Every row shows the same fixed entry
        holder.getImageView(R.id.ivLogo).load("https://duihui.duoduocdn.com/zuqiu/youwentusi.png")
        holder.getTextView(R.id.tvName).text = "尤文图斯"
        holder.getTextView(R.id.tvDate).text = "2018-07-10"
        holder.getTextView(R.id.tvSalary).text = "11700万欧元"
    }
}
