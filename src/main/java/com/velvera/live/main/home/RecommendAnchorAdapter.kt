/*
 * Shows anchors four at a time out of a full list, paging forward and wrapping back to the start.
 * Assigning `all` resets the page start and loads the first page. `nextPage` replaces `data` with
 * the next slice, and the `data` setter redraws. Tapping a row opens the anchor's room. The star
 * button is registered for child clicks here, but its handling comes from whoever sets the child
 * click listener.
 */
package com.velvera.live.main.home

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
import com.velvera.live.room.RoomActivity
import kotlin.math.min

class RecommendAnchorAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                data?.getOrNull(position)?.let { data ->
                    data.roomId?.let {
                        RoomActivity.start(view.context, it)
                    }
                }
            }
        })
    }

    /**
     * Any new full list starts again from its first page.
     */
    var all: MutableList<Anchor>? = null
        set(value) {
            field = value
            start = 0
            nextPage()
        }

    /**
     * After `nextPage` this holds a `subList` view backed by `all`, not a separate copy.
     */
    var data: MutableList<Anchor>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Index in `all` where the next page begins; it may run past the end until the next call wraps
     * it.
     */
    private var start = 0

    fun nextPage() {
        all?.let { data ->
            if (start >= data.size) {
                start = 0
            }
            val end = start + 4
            this.data = data.subList(start, min(data.size, end))
            start = end
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_home_anchor, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.let {
            holder.setOnClickListener()
            holder.addOnChildClickListener(R.id.starButton)

            val ivPortrait = holder.getImageView(R.id.ivPortrait)
            ivPortrait.load(it.portrait)

            holder.getTextView(R.id.tvName).text = it.nickName

            // Lets `Anchor.isAnchorStar` set the star button for this anchor's `userId` on each
            // bind, so recycled rows are redrawn.
            Anchor.isAnchorStar(holder.getView(R.id.starButton), it.userId)

            val ivLive = holder.getImageView(R.id.living)
            // The live marker is made invisible rather than gone, so it keeps its space. Its
            // animation starts only when the drawable is an `AnimationDrawable`.
            if (it.living()) {
                ivLive.visible()
                (ivLive.drawable as? AnimationDrawable)?.start()
            } else {
                ivLive.invisible()
            }
        }
    }
}
