/*
 * Wraps a LiveAdapter in BaseRefreshAdapter without a header: bindHeader does nothing and the
 * header layout is 0. It supplies layout_fr_no_data as the layout to show when there is no data.
 */
package com.velvera.live.main.home.history

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseRefreshAdapter
import com.velvera.live.R
import com.velvera.live.main.home.LiveAdapter

class WatchHistoryAdapter : BaseRefreshAdapter<LiveAdapter>(LiveAdapter()){
    override fun bindHeader(holder: BaseAdapter.BaseViewHolder) {
    }

    override fun getHeaderLayout(): Int {
        return 0
    }

    override fun getEmptyLayoutWhenNoData() = R.layout.layout_fr_no_data
}
