/*
 * Lists searched anchors as rows with a portrait, name, fan count and subscribe button, and
 * tapping a row opens that anchor's room. Assigning data redraws every row, and the owning
 * fragment handles the subscribe taps registered here.
 */
package com.velvera.live.search.anchor

import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.Live
import com.velvera.live.room.startRoom

class AnchorAdapter : BaseAdapter<BaseViewHolder>() {

    init {
        setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {

                // A stale position yields a null roomId, which is then passed on to startRoom.
                startRoom(view.context, data?.getOrNull(position)?.roomId)
            }
        })
    }
    var data: List<Live>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(
            R.layout.item_search_result_anchor,
            adapter = this
        )
    }

    override fun getItemCount(): Int {
        // A null list counts as empty.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            holder.setOnClickListener()
            // Registers buttonSubscribe so the owner's OnItemChildClickListener receives its taps.
            holder.addOnChildClickListener(R.id.buttonSubscribe)
            holder.getImageView(R.id.ivPortrait).load(it.portrait, R.mipmap.ic_default_portrait)
            holder.getTextView(R.id.tvName).text = it.nickname
            holder.getTextView(R.id.tvFans).text = "粉丝 ${it.fansNumber}"
            // Button state is set again on every bind, so notifyDataSetChanged from observers
            // updates it.
            Anchor.isAnchorStar(holder.getView(R.id.buttonSubscribe), "${it.userId}")
        }
    }


}
