/*
 * Shows an anchor ranking in two parts: a fixed header with three slots, and a nested list adapter
 * for every anchor after them. Setting data passes the tail to the inner Adapter and refreshes,
 * while the header reads the first three entries straight from data. Tapping a portrait or a row
 * opens RoomActivity with that anchor's roomId. Subscribe buttons in both parts ask
 * GlobalViewModel.isStar at click time and then call either Callback.unStartAnchor or
 * Callback.startAnchor.
 */
package com.velvera.live.main.anchor.star

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Anchor
import com.velvera.live.room.RoomActivity

class AnchorStarAdapter(var callback: Callback?) :
    BaseHeaderAdapter<AnchorStarAdapter.Adapter>(Adapter(callback)) {

    // The first three anchors go to the header, the rest to the list below it
    var data: List<Anchor>? = null
        set(value) {
            field = value
            value?.let {
                // subList returns a view of the incoming list. With 5 anchors the inner list gets
                // indices 3 and 4 (two rows). With 3 or fewer it gets null, so it shows no rows.
                adapter.data = if (it.size > 3) it.subList(3, it.size) else null
            } ?: let {
                adapter.data = null
            }
            // This runs only after the inner adapter's data is replaced, so header and list
            // bindings read the same new list.
            notifyDataSetChanged()
        }

    override fun getHeaderLayout(): Int {
        return R.layout.layout_anchor_star_header
    }

    override fun bindHeader(holder: BaseViewHolder?) {
        // Each header slot binds only if its index exists. With two anchors, the third slot's
        // views are not touched.
        data?.getOrNull(0)?.let { anchor ->
            holder?.getImageView(R.id.ivPortrait1)?.load(anchor.portrait)
            holder?.getImageView(R.id.ivPortrait1)?.setOnClickListener {
                RoomActivity.start(it.context, anchor.roomId)
            }
            holder?.getTextView(R.id.tvName1)?.text = anchor.nickname
            holder?.getTextView(R.id.tvHeat1)?.text = "人气: " + anchor.heat.toString()
            holder?.getView(R.id.subscribeButton1)?.apply {
                // Anchor.isAnchorStar receives the button view and the userId on every bind,
                // before the click listener is set.
                Anchor.isAnchorStar(this, anchor.userId)
                setOnClickListener {
                    subscribe(anchor)
                }
            }
        }

        data?.getOrNull(1)?.let { anchor ->
            holder?.getImageView(R.id.ivPortrait2)?.load(anchor.portrait)
            holder?.getImageView(R.id.ivPortrait2)?.setOnClickListener {
                RoomActivity.start(it.context, anchor.roomId)
            }
            holder?.getTextView(R.id.tvName2)?.text = anchor.nickname
            holder?.getTextView(R.id.tvHeat2)?.text = "人气: " + anchor.heat.toString()
            holder?.getView(R.id.subscribeButton2)?.apply {
                Anchor.isAnchorStar(this, anchor.userId)
                setOnClickListener {
                    subscribe(anchor)
                }
            }
        }

        data?.getOrNull(2)?.let { anchor ->
            holder?.getImageView(R.id.ivPortrait3)?.load(anchor.portrait)
            holder?.getImageView(R.id.ivPortrait3)?.setOnClickListener {
                RoomActivity.start(it.context, anchor.roomId)
            }
            holder?.getTextView(R.id.tvName3)?.text = anchor.nickname
            holder?.getTextView(R.id.tvHeat3)?.text = "人气: " + anchor.heat.toString()
            holder?.getView(R.id.subscribeButton3)?.apply {
                Anchor.isAnchorStar(this, anchor.userId)
                setOnClickListener {
                    subscribe(anchor)
                }
            }
        }

    }

    /**
     * The choice is made from GlobalViewModel's state when the button is clicked, not when the
     * header was bound.
     */
    private fun subscribe(anchor: Anchor) {
        if (GlobalViewModel.isStar(anchor.userId)) {
            callback?.unStartAnchor(anchor)
        } else {
            callback?.startAnchor(anchor)
        }
    }

    /**
     * data has no notifying setter. In the shown code it is assigned only from the outer adapter's
     * data setter.
     */
    class Adapter(var callback: Callback?) : BaseAdapter<BaseViewHolder>() {

        var data: List<Anchor>? = null

        init {
            setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // position indexes the tail list, so position 0 is the fourth-ranked anchor.
                    data?.getOrNull(position)?.let { anchor ->
                        RoomActivity.start(view.context, anchor.roomId)
                    }
                }
            })
            setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(view: View, position: Int) {
                    when (view.id) {
                        // Only subscribeButton is handled. Clicks on any other child id are
                        // ignored.
                        R.id.subscribeButton -> {
                            data?.getOrNull(position)?.let { anchor ->
                                if (GlobalViewModel.isStar(anchor.userId)) {
                                    callback?.unStartAnchor(anchor)
                                } else {
                                    callback?.startAnchor(anchor)
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
            })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return parent.newBaseViewHolder(R.layout.item_anchor_star, this)
        }

        override fun getItemCount(): Int {
            // A null list gives zero rows.
            return data?.size ?: 0
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            data?.getOrNull(position)?.let { anchor ->
                holder.setOnClickListener()
                holder.addOnChildClickListener(R.id.subscribeButton)
                // The rank label adds the three header anchors plus one, so position 0 shows 4.
                holder.getTextView(R.id.tvRanking).text = (position + 4).toString()
                holder.getImageView(R.id.ivPortrait).load(anchor.portrait)
                holder.getTextView(R.id.tvName).text = anchor.nickname
                holder.getTextView(R.id.tvHeat).text = "人气: " + anchor.heat.toString()
                holder.getTextView(R.id.tvName).text = anchor.nickname
                Anchor.isAnchorStar(holder.getView(R.id.subscribeButton), anchor.userId)
            }
        }

    }

    interface Callback {
        fun startAnchor(anchor: Anchor)
        fun unStartAnchor(anchor: Anchor)
    }

}
