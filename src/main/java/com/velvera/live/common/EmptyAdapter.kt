/*
 * Wraps another adapter in BaseRefreshAdapter with a no-data layout and no header, and writes a
 * tip into the footer's tvTip after the base binding; subclasses change the text by overriding
 * getTip.
 */
package com.velvera.live.common

import android.widget.TextView

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseRefreshAdapter
import com.velvera.live.R

open class EmptyAdapter<Adapter : BaseAdapter<BaseViewHolder>>(adapter: Adapter) :
    BaseRefreshAdapter<Adapter>(adapter) {

    override fun getEmptyLayoutWhenNoData() = R.layout.layout_fr_no_data

    override fun getHeaderLayout() = 0

    override fun bindHeader(holder: BaseViewHolder?) {
    }

    override fun bindMore(holder: BaseViewHolder?) {
        super.bindMore(holder)
        // Skipped when the holder is null or tvTip is not a TextView.
        holder?.getView(R.id.tvTip)?.let { tvTip ->
            (tvTip as? TextView)?.let {
                it.setText(getTip())
            }
        }
    }

    open fun getTip() = R.string.no_data
}
