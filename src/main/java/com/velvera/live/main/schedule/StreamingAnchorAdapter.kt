/*
 * Lists the streamers of one match, hosts first and then nami sources, in a list adapter capped at
 * five rows. Each row shows a name, a portrait and a live indicator. A tap opens RoomActivity, by
 * room id for an Anchor, or by stream URL and match details for a Nami. Binding and click handling
 * both index the same data list, so a position maps to the same item in both.
 */
package com.velvera.live.main.schedule

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.invisible
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.Match
import com.velvera.live.entity.Nami
import com.velvera.live.room.RoomActivity

class StreamingAnchorAdapter(private val match: Match?) : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Built on first use, and a null match or a null host or nami list adds nothing. Because it is
     * a fresh ArrayList, it does not follow later changes to match.host or match.nami.
     */
    private val data by lazy {
        val list = java.util.ArrayList<Any>()
        match?.host?.let { list.addAll(it) }
        match?.nami?.let { list.addAll(it) }
        list
    }

    init {
        setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View, i: Int) {
                data.getOrNull(i)?.let {
                    when (it) {
                        is Anchor -> {
                            RoomActivity.start(view.context, it.roomId)
                        }
                        is Nami -> {
                            // Nami items carry no room id, so the stream URL and match details are
                            // passed instead, with groupId as the chat room.
                            RoomActivity.start(view.context, roomId = null, liveUrl = it.liveUrl, matchId = match?.id, matchType = match?.type, chatRoomId = it.groupId)
                        }
                    }
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_schedule_match_anchor_streaming, this)
    }

    override fun getItemCount(): Int {
        var itemCount = data.size
        // At most five rows show: with 3 hosts and 4 nami, data has 7 items, but only positions 0
        // to 4 appear, which are the 3 hosts and the first 2 nami.
        return itemCount.coerceAtMost(5)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (data.getOrNull(position) != null) {
            holder.setOnClickListener()
        } else {
            return
        }
        when (val any = data[position]) {
            is Anchor -> {
                holder.getTextView(R.id.tvName).text = any.nickName
                holder.getImageView(R.id.ivPortrait).load(any.portrait)
                val imageView = holder.getImageView(R.id.living)
                if (any.living()) {
                    imageView.visible()
                    (imageView.drawable as? AnimationDrawable)?.start()
                } else {
                    // The else branch matters because holders are reused: without it, a row that
                    // last showed a live item would keep a visible indicator.
                    imageView.invisible()
                }
            }
            is Nami -> {
                holder.getTextView(R.id.tvName).text = "视频源"
                holder.getImageView(R.id.ivPortrait).setImageResource(R.drawable.ic_nami_soruce)
                val imageView = holder.getImageView(R.id.living)
                if (any.living()) {
                    imageView.visible()
                    (imageView.drawable as? AnimationDrawable)?.start()
                } else {
                    imageView.invisible()
                }
            }
        }
    }

}
