/*
 * Wraps another adapter in BaseRefreshAdapter and supplies the no-data layout, a header layout id
 * of 0 with an empty bindHeader, and a tip text. Subclasses change the tip by overriding getTip.
 */
package com.solrenor.im.common

import android.widget.TextView
import androidx.annotation.StringRes
import com.solrenor.R
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.adapter.BaseAdapter.BaseViewHolder
import com.solrenor.lib.adapter.BaseRefreshAdapter

open class EmptyAdapter<Adapter : BaseAdapter<BaseViewHolder>>(adapter: Adapter) :
    BaseRefreshAdapter<Adapter>(adapter) {

    override fun getEmptyLayoutWhenNoData(): Int {
        return R.layout.layout_fr_no_data
    }

    override fun getHeaderLayout(): Int {
        return 0
    }

    override fun bindHeader(holder: BaseViewHolder?) {
    }

    override fun bindMore(holder: BaseViewHolder?) {
        // The tip is set after the base binding. A null holder, or a tvTip that is not a TextView,
        // leaves it unset.
        super.bindMore(holder)

        (holder?.getView(R.id.tvTip) as? TextView)?.setText(getTip())
    }

    @StringRes
    open fun getTip(): Int {
        return R.string.no_data
    }
}
