/*
 * Feeds an endlessly scrolling ViewPager2 with a mix of Banner and Live items, wrapping each
 * position around the data list. Banner pages show a cover image, and Live pages show a cover
 * alongside a video player view. play and stop share the live, currentView and player fields. play
 * first stops any earlier item, then attaches a new ExoPlayer to the Live page at the pager's
 * current position, which it finds by the position tag that onBindViewHolder sets. Clicks open the
 * banner's target or the room screen for a Live item.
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
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Banner
import com.velvera.live.entity.Live
import com.velvera.live.room.RoomActivity
import tv.danmaku.ijk.media.exo2.ExoSourceManager

open class BannerAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    /**
     * Holds Banner and Live objects together. Any other type gets the banner layout but no bound
     * content.
     */
    val data: ArrayList<Any> by lazy { arrayListOf<Any>() }

    private var live: Live? = null
    private var currentView: View? = null
    /**
     * Built once on first use and reused by every play call to create the media source from
     * live.liveUrl.
     */
    private val sourceManager: ExoSourceManager by lazy { ExoSourceManager.newInstance(Utils.getApp(), emptyMap()) }
    private var player: SimpleExoPlayer? = null

    init {
        setOnItemClickListener { view, position ->
            getItem(position)?.let {
                when (it) {
                    is Banner -> it.jump(view.context)
                    is Live -> RoomActivity.start(view.context, it)
                }
            }
        }
        // Child clicks come from ivCover on Live pages, registered in onBindViewHolder, so tapping
        // the cover also opens the room.
        setOnItemChildClickListener { view, position ->
            getItem(position)?.let {
                when (it) {
                    is Banner -> it.jump(view.context)
                    is Live -> RoomActivity.start(view.context, it)
                }
            }
        }
    }

    fun play(viewPager: ViewPager2) {
        stop()
        viewPager.apply {
            currentItem.let {
                val item = getItem(it)
                if (item is Live) {
                    live = item
                    // Finds the page by the tag onBindViewHolder stored, so play works only after
                    // the current page has been bound. If no view matches, nothing is played.
                    currentView = findViewWithTag(it)
                    currentView?.also {
                        player = SimpleExoPlayer.Builder(Utils.getApp()).build().apply {
                            playWhenReady = true
                        }
                        it.findViewById<PlayerView>(R.id.videoPlayer).player = player
                        player?.prepare(sourceManager.getMediaSource(live?.liveUrl, false, false, false, null, null), true, false)
                        it.findViewById<ImageView>(R.id.ivCover).load("")
                    }
                }
            }
        }
    }

    /**
     * Puts the saved cover of the last played Live back on its page, then forgets that page so
     * later binds load the normal cover.
     */
    fun stop() {
        player?.release()
        currentView?.also {
            it.findViewById<ImageView>(R.id.ivCover).load(live?.cover)
        }
        currentView = null
    }

    fun release() {
        // Empty data makes getItemCount return 0 and getItem return null.
        data.clear()
        stop()
    }

    private fun getItem(position: Int): Any? {
        // Positions wrap around the list: with three items, position 7 maps to index 1.
        return if (data.isEmpty()) null else data.getOrNull(position % data.size)
    }

    override fun getItemViewType(position: Int) =
        if (getItem(position) is Live) R.layout.item_streaming_banner else R.layout.item_home_banner

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = parent.newBaseViewHolder(viewType, this)

    /**
     * Integer.MAX_VALUE pages let the pager scroll practically without end, while getItem wraps
     * each position.
     */
    override fun getItemCount() =
        if (data.isNotEmpty()) Integer.MAX_VALUE else 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        getItem(position)?.also {
            holder.setOnClickListener()
            when (it) {
                is Banner -> holder.getImageView(R.id.ivBanner).load(it.cover)
                is Live -> {
                    holder.addOnChildClickListener(R.id.ivCover)
                    // This tag is what play looks up with findViewWithTag.
                    holder.itemView.tag = position
                    // The page that is currently playing gets the same cover handling play gave
                    // it, instead of the item's saved cover.
                    if (holder.itemView == currentView) {
                        holder.getImageView(R.id.ivCover).load("")
                    } else {
                        holder.getImageView(R.id.ivCover).load(it.cover)
                    }
                }
            }
        }
    }
}
