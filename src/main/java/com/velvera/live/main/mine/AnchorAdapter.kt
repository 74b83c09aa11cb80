/*
 * Shows a list of Live entries as rows with a portrait, a nickname and a live indicator, and opens
 * an entry's room when its row is tapped. Assigning data redraws every row. The click listener is
 * registered once in init and reads data when the tap happens, so a position always refers to the
 * list that is set at that moment.
 */
package com.velvera.live.main.mine

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseAdapter.OnItemClickListener
import com.velvera.base.util.invisible
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.Live
import com.velvera.live.room.startRoom

class AnchorAdapter(val layout: Int = R.layout.item_mine_anchor) :
    BaseAdapter<BaseViewHolder>() {

    /**
     * Any assignment, including null, redraws the whole list; null gives zero items.
     */
    var data: List<Live>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The tap does nothing if data is null, the position is out of range, or the entry
                // has no roomId.
                val live = data?.getOrNull(position) ?: return
                startRoom(view.context, live.roomId ?: return)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(layout, this)

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Nothing is bound when data is null or the position has no entry.
        val live = data?.getOrNull(position) ?: return
        holder.setOnClickListener()
        val ivPortrait: ImageView = holder.getImageView(R.id.ivPortrait)
        ivPortrait.load(live.portrait)
        val tvName: TextView = holder.getTextView(R.id.tvName)
        tvName.text = live.nickName
        val ivLiving: ImageView = holder.getImageView(R.id.living)

            // When not live, the indicator is made invisible rather than gone, so it keeps its
            // space in the row. The animation starts only when the image's drawable is an
            // AnimationDrawable; for any other drawable the as? cast gives null and nothing runs.
            if (live.living()) {
                ivLiving.visible()
                val animation: AnimationDrawable? = ivLiving.drawable as? AnimationDrawable
                animation?.start()
            } else {
                ivLiving.invisible()
            }
    }
}
