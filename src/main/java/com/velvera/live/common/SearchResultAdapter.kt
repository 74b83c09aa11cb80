/*
 * Wraps another BaseAdapter in EmptyAdapter and supplies the search-specific tip string and footer
 * layout resources.
 */
package com.velvera.live.common

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.live.R

/**
 * The type parameter keeps the wrapped adapter's concrete type.
 */
class SearchResultAdapter<Adapter : BaseAdapter<BaseViewHolder>>(adapter: Adapter) : EmptyAdapter<Adapter>(adapter) {


    @StringRes
    override fun getTip(): Int {
        return R.string.search_no_result
    }

    @LayoutRes
    override fun getFooterLayout(): Int {
        return R.layout.item_search_result_footer
    }

}
