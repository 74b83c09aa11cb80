/*
 * Lists the Lelink devices found for remote playback and shows each one's name. Assigning data
 * redraws the whole list.
 */
package com.velvera.live.remoteplay

import android.view.ViewGroup
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class RemotePlayAdapter : BaseAdapter<BaseViewHolder>() {

    var data: List<LelinkServiceInfo>? = null
        set(value) {
            field = value
            // Any new list, including null, triggers a full refresh.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_remote_play, this)
    }

    override fun getItemCount(): Int {
        // Null data shows an empty list.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Skips binding when data is null or the position is out of range.
        val item = data?.getOrNull(position) ?: return
        holder.setOnClickListener()
        holder.getTextView(R.id.tvName).text = item.name
    }

}
