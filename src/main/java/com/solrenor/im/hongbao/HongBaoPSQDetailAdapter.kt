/*
 * Shows one row per RedBagRecord, with name, avatar, claim time, value and a luck tag. Assigning
 * data refreshes the list, and a null list shows no rows.
 */
package com.solrenor.im.hongbao

import android.view.ViewGroup

import com.solrenor.R
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.data.RedBagRecord
import com.solrenor.lib.loadRound
import com.solrenor.lib.gone
import com.solrenor.lib.newBaseViewHolder
import com.solrenor.lib.visible
import com.solrenor.lib.utils.DateTimeUtil

class HongBaoPSQDetailAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var data: List<RedBagRecord>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    /**
     * There is only one row layout. Its resource id doubles as the view type, which
     * onCreateViewHolder passes to newBaseViewHolder.
     */
    override fun getItemViewType(position: Int): Int = R.layout.item_fr_hongbao_psq

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull leaves a holder untouched if the position is outside the list.
        data?.getOrNull(position)?.run {
            holder.getTextView(R.id.tvName).text = this.nickname
            holder.getImageView(R.id.header).loadRound(this.headurl)
            holder.getTextView(R.id.tvSubTitle).text = "${DateTimeUtil.getConversationOperTime(this.gettime)}"
            holder.getTextView(R.id.tvMoney).text = "${this.getvalue} 积分"
            // Both branches set the visibility because holders are recycled and would otherwise
            // keep an earlier row's tag.
            if (this.isLuck){
                holder.getTextView(R.id.tvTips).visible()
            }else{
                holder.getTextView(R.id.tvTips).gone()
            }
        }
    }
}
