/*
 * Supplies the pages of a banner of live streams and plays the video of the page on screen in one
 * shared player. play(viewPager) stops any current playback, maps the pager position to a Live by
 * modulo and finds that page's view by the position tag set during binding. It then attaches a new
 * player to that view. stop releases the player and puts the cover image back. Tapping a cover
 * opens the room for that entry.
 */
package com.velvera.live.main.anchor.all

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.Utils
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Live
import com.velvera.live.room.RoomActivity
import tv.danmaku.ijk.media.exo2.ExoSourceManager

open class StreamingAdapter : BaseAdapter<BaseViewHolder>() {
    var data: List<Live>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private val sourceManager by lazy {
        ExoSourceManager.newInstance(Utils.getApp(), mapOf())
    }
    private var currentView: View? = null
    private var player: SimpleExoPlayer? = null
    private var live: Live? = null

    init {
        setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                // Positions wrap by modulo, so with 4 lives, position 9 opens the live at index 1.
                RoomActivity.start(view.context, data?.getOrNull(position % (data?.size ?: 0)))
            }
        })
    }

    fun play(viewPager: ViewPager2) {
        stop()
        val position = viewPager.currentItem
        // An empty list leaves no live to map the position to.
        live = data?.takeIf { it.isNotEmpty() }?.let { it.getOrNull(position % it.size) }
        // The tag holds the raw adapter position, not the list index, so this finds the page being
        // shown.
        currentView = viewPager.findViewWithTag<View>(position)
        play()
    }

    fun release() {
        data = null
        stop()
    }

    fun stop() {
        player?.release()
        currentView?.apply {
            // Restores the cover over the page that was playing, using the live chosen for it.
            this.findViewById<ImageView>(R.id.ivCover).load(live?.cover)
        }
        currentView = null
    }

    fun play() {
        currentView?.apply {
            // Any earlier player is released before a new one is built, so only one stream plays
            // at a time.
            player?.release()
            player = SimpleExoPlayer.Builder(Utils.getApp()).build().also {
                it.playWhenReady = true
            }
            this.findViewById<PlayerView>(R.id.videoPlayer).player = player
            player?.prepare(
                sourceManager.getMediaSource(
                    live?.liveUrl,
                    false,
                    false,
                    false,
                    null,
                    null
                ),
                true,
                false
            )
            // Clearing the cover image lets the video underneath show through.
            this.findViewById<ImageView>(R.id.ivCover).load("")
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_streaming_banner, this)
    }

    // With three or more items the banner pages endlessly
    override fun getItemCount(): Int {
        // For example, 2 lives give 2 pages, while 5 lives give Int.MAX_VALUE pages that cycle
        // through the five.
        return  data?.run {
            if (this.size< 3){
                 this.size
            }else{
                Int.MAX_VALUE
            }
        }?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position % (data?.size ?: 0))?.apply {
            holder.addOnChildClickListener(R.id.ivCover)
            // play(viewPager) uses this tag to find the view for the pager's current position.
            holder.itemView.tag = position
            // If the view being bound is the playing page, its cover stays cleared so the video is
            // not hidden.
            if (holder.itemView == currentView) {
                holder.getImageView(R.id.ivCover).load("")
            } else {
                holder.getImageView(R.id.ivCover).load(this.cover)
            }

        }

    }
}
