/*
 * Renders a ball-circle post as a list header (title, author, avatar, time, letter-spaced content
 * and a vertical stack of tappable images) above a list of discussion items. The outer adapter
 * owns the header views and the nested Adapter owns the discussion rows. bindHeader must run
 * first: it captures the header views and the context, then fills them. After that, each
 * assignment to ballCircle refreshes the header in place. The hosting screen sets Adapter.data and
 * changes single rows through updateDiscuss.
 */
package com.velvera.live.main.home.ballcircle

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.solrenor.lib.activity.PhotoPagerActivity
import com.solrenor.lib.utils.ScreenUtil
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.App
import com.velvera.base.util.getDimen
import com.velvera.base.util.gone
import com.velvera.base.util.loadRound
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.BallCircle
import com.velvera.live.entity.BallCircleDiscuss
import com.velvera.live.widget.AdjustImageView

class BallCircleDetailAdapter :
    BaseHeaderAdapter<BallCircleDetailAdapter.Adapter>(Adapter()) {

    /**
     * These view references and mCtx stay null until bindHeader runs, and updateBallHeader
     * dereferences them with !!.
     */
    private var tvTitle: TextView? = null
    private var tvName: TextView? = null
    private var tvTime: TextView? = null
    private var tvContent: TextView? = null
    private var imgHead: ImageView? = null
    private var imgList: LinearLayout? = null
    private var mCtx: Context? = null
    /**
     * Assigning a non-null post before bindHeader has captured the views makes updateBallHeader
     * throw. Assigning null leaves the header as it is and only reapplies the discuss visibility.
     */
    var ballCircle: BallCircle? = null
        set(value) {
            field = value
            updateBallHeader()
        }
    /**
     * This has no setter hook, so a change only shows on the next updateBallHeader call or
     * getEmptyLayout query.
     */
    var showDiscuss = true
    var discussLayout: LinearLayout? = null

    private fun updateBallHeader() {
        ballCircle?.let {
            tvTitle!!.text = it.title
            tvName!!.text = it.name
            imgHead!!.loadRound(it.cover, R.mipmap.default_head, getDimen(R.dimen.dp15))
            // The fixed suffix is appended directly to the raw time string, with no formatting.
            tvTime!!.text = it.time + "发布"
            // SPANNABLE keeps the spans produced by the letter-spacing helper, which is called
            // with a spacing of 8.
            tvContent!!.setText(App.applyLetterSpacing(it.content, 8), TextView.BufferType.SPANNABLE)

            // Clearing first keeps repeated refreshes (from the setter and from bindHeader) from
            // stacking duplicate images.
            imgList!!.removeAllViews()
            it.imgs.forEachIndexed { index, s ->
                val image = AdjustImageView(mCtx)

                image.maxWidth = ScreenUtil.getScreenWidth(mCtx)
                image.adjustViewBounds = true
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                // The same 12dp padding goes on the left, top and right, with none at the bottom,
                // so the stacked images are spaced only from above.
                getDimen(R.dimen.dp12).let { image.setPadding(it, it, it, 0) }
                image.loadImage(s)
                image.setOnClickListener {
                    // The listener reads ballCircle when it is clicked, not when it is built, so
                    // it opens the current post's image list at this image's index.
                    PhotoPagerActivity.start(ArrayList(ballCircle!!.imgs), index)
                }
                imgList!!.addView(image)
            }
        }
        if (showDiscuss) {
            discussLayout?.visible()
        } else {
            discussLayout?.gone()
        }
    }

    override fun getHeaderLayout(): Int {
        return R.layout.activity_ballcircle_detail_header
    }

    override fun getEmptyLayout(): Int {
        // When discussion is hidden, 0 is returned in place of the empty-state layout.
        return if (showDiscuss) R.layout.activity_ballcircle_detail_empty else 0
    }

    override fun getFooterLayout(): Int {
        return R.layout.activity_ballcircle_detail_footer
    }

    /**
     * Runs with the header's view holder, stores its views and context, then calls
     * updateBallHeader at once, so data assigned earlier is shown.
     */
    override fun bindHeader(holder: BaseViewHolder?) {
        holder?.apply {
            tvTitle = getTextView(R.id.tvTitle)
            tvName = getTextView(R.id.tvName)
            tvTime = getTextView(R.id.tvTime)
            tvContent = getTextView(R.id.tvContent)
            imgList = getView(R.id.imgList) as LinearLayout
            imgHead = getImageView(R.id.imgHead)
            discussLayout = getView(R.id.discussLayout) as LinearLayout
            mCtx = context
            updateBallHeader()
        }
    }

    class Adapter : BaseAdapter<BaseViewHolder>() {

        /**
         * Any assignment triggers a full refresh, even when the same list instance is assigned
         * again.
         */
        var data: MutableList<BallCircleDiscuss>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Only zan and is_zan are copied into the stored entry. When the caller passes that same
         * entry, the copy does nothing and the call only refreshes the row.
         */
        fun updateDiscuss(discuss: BallCircleDiscuss, position: Int) {
            val d = data?.get(position)
            d?.zan = discuss.zan
            d?.is_zan = discuss.is_zan
            onItemDataChanged(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return parent.newBaseViewHolder(R.layout.item_ball_circle_discuss, this)
        }

        override fun getItemCount(): Int {
            return data?.size ?: 0
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // getOrNull leaves a row untouched if position runs past the list.
            data?.getOrNull(position)?.apply {
                holder.setOnClickListener()
                holder.getImageView(R.id.imgHead).loadRound(head, 0, getDimen(R.dimen.dp15))
                holder.getTextView(R.id.tvName).text = name
                holder.getTextView(R.id.tvTime).text = time
                holder.getTextView(R.id.tvContent).text = content
                // The reply card shows only for a positive count, for example 3 gives the count
                // followed by a fixed suffix. A count of 0 hides it.
                if (comment_num > 0) {
                    holder.getView(R.id.cardDiscuss).visible()
                    holder.getTextView(R.id.tvNumDiscuss).text = "${comment_num}条回复>"
                } else {
                    holder.getView(R.id.cardDiscuss).gone()
                }
                // Only the value 1 selects the liked icon. Any other value shows the unliked one.
                if (is_zan == 1) {
                    holder.getImageView(R.id.imgZan).setImageResource(R.mipmap.dianzan2)
                } else {
                    holder.getImageView(R.id.imgZan).setImageResource(R.mipmap.dianzan1)
                }
                holder.getTextView(R.id.tvNum).text = "$zan"
                // Registering imgZan routes taps on it to the item-child click listener the
                // hosting screen sets.
                holder.addOnChildClickListener(R.id.imgZan)
            }
        }
    }
}
