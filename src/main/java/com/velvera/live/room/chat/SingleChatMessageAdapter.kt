/*
 * Extends the library message list to prune messages that GlobalViewModel.isOutOfDate rejects by
 * msgtime from the provider's data source. It also drives the header's loading indicator. The
 * loading flag starts true, is cleared by any data-source notification and is set again by
 * showLoading.
 */
package com.velvera.live.room.chat

import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.Message
import com.solrenor.lib.ui.IChatProvider
import com.solrenor.lib.ui.adapter.MessageListAdapter
import com.solrenor.lib.ui.holder.MessageHeaderHolder
import com.velvera.live.api.GlobalViewModel

class SingleChatMessageAdapter : MessageListAdapter() {
    private var data: MutableList<Message>? = null
    private var loading = true

    override fun setDataSource(provider: IChatProvider?) {
        data = provider?.dataSource
        super.setDataSource(provider)
    }

    /**
     * Type 0 prunes and then defers to the parent. Type 2 prunes and refreshes everything itself
     * without calling the parent. Other types go straight to the parent.
     */
    override fun notifyDataSourceChanged(type: Int, value: Int) {
        loading = false
        when (type) {

            0 -> data?.removeAll {
                GlobalViewModel.isOutOfDate(it.msgtime)
            }

            2 -> {
                data?.removeAll {
                    GlobalViewModel.isOutOfDate(it.msgtime)
                }
                notifyDataSetChanged()
                return
            }
        }
        super.notifyDataSourceChanged(type, value)
    }

    override fun showLoading() {
        // Only the change from not loading redraws position 0, so repeated calls do nothing.
        if (!loading) {
            loading = true
            notifyItemChanged(0)
        }
    }

    override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Header rows show the current loading flag each time they bind.
        if (getItemViewType(position) == MessageListAdapter.HEADER) {
            (holder as MessageHeaderHolder).setLoadingStatus(loading)
        }
    }
}
