/*
 * Lists recommended matches under a fixed date header, wrapping an inner match adapter in
 * BaseHeaderAdapter. The header layout is inflated with nothing bound to it. The inner adapter
 * draws each match as a row with the competition name, both teams' round logos and names, the
 * scores and a running "living" animation.
 */
package com.velvera.live.main.home

import android.graphics.drawable.AnimationDrawable
import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.getDimen
import com.velvera.base.util.ImageLoadUtil
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.Match

class HotRecommendAdapter : BaseHeaderAdapter<HotRecommendAdapter.Adapter>(Adapter()) {

    override fun getHeaderLayout(): Int {
        return R.layout.item_home_match_date
    }

    /**
     * The header is static, so there is nothing to bind.
     */
    override fun bindHeader(holder: BaseViewHolder) {
    }

    class Adapter : BaseAdapter<BaseViewHolder>() {

        /**
         * Setting this list does not notify the adapter, so callers must refresh it themselves.
         */
        var data: List<Match>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return parent.newBaseViewHolder(R.layout.item_home_match, this)
        }

        override fun getItemCount(): Int {
            return data?.size ?: 0
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // A missing list, or a position beyond its end, leaves the row as it was instead of
            // throwing.
            val data = this.data ?: return
            val item = data.getOrNull(position) ?: return
            holder.setOnClickListener()
            holder.getTextView(R.id.tvMatch).text = item.shortNameZh
            ImageLoadUtil.loadRoundImage(holder.getImageView(R.id.ivHome), item.homeLogo, getDimen(R.dimen.dp15))
            holder.getTextView(R.id.tvHome).text = item.homeName
            holder.getTextView(R.id.tvHomeScore).text = item.homeScore
            holder.getTextView(R.id.tvVisitScore).text = item.awayScore
            ImageLoadUtil.loadRoundImage(holder.getImageView(R.id.ivVisit), item.awayLogo, getDimen(R.dimen.dp15))
            holder.getTextView(R.id.tvVisit).text = item.awayName
            // The indicator is shown on every row, and its animation starts only when the image's
            // drawable is an AnimationDrawable.
            holder.getImageView(R.id.living).run {
                visible()
                (drawable as? AnimationDrawable)?.start()
            }
        }

    }
}
