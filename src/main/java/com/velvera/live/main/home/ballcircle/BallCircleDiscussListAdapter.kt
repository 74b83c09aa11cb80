/*
 * Shows one ball-circle discussion as a header above a list of its replies: BaseHeaderAdapter
 * wraps the inner Adapter, which binds the reply rows, while this class fills the header from
 * ballDiscuss. bindHeader caches the header views in fields, and updateBallHeader copies
 * ballDiscuss into them. A ballDiscuss set before the header is bound therefore shows up only when
 * bindHeader runs. Liking in the header changes ballDiscuss locally before zanClickListener hears
 * of it, while likes on reply rows are reported as child clicks and written back through
 * updateDiscuss.
 */
package com.velvera.live.main.home.ballcircle

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.getDimen
import com.velvera.base.util.loadRound
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.BallCircleDiscuss

//球友圈评论
class BallCircleDiscussListAdapter :
    BaseHeaderAdapter<BallCircleDiscussListAdapter.Adapter>(
        Adapter()
    ) {

    /**
     * Binds reply rows by position from data, using the same row layout as the header.
     */
    class Adapter : BaseAdapter<BaseViewHolder>() {
        var data: List<BallCircleDiscuss>? = null
            set(value) {
                // Only assigning a new list triggers onDataChanged; changing the current list in
                // place does not refresh rows.
                field = value
                onDataChanged()
            }

        /**
         * Copies only the like count and like flag into the stored item, then refreshes that one
         * row. A null data list skips the copy, while a position outside a non-null list throws
         * from get.
         */
        fun updateDiscuss(discuss: BallCircleDiscuss, position: Int) {
            data?.get(position)?.apply {
                zan = discuss.zan
                is_zan = discuss.is_zan
            }
            onItemDataChanged(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            parent.newBaseViewHolder(R.layout.item_ball_circle_discuss, this)

        override fun getItemCount(): Int = data?.size ?: 0

        override fun onBindViewHolder(
            holder: BaseViewHolder,
            position: Int
        ) {
            // getOrNull leaves the holder unbound for a position outside the list instead of
            // throwing.
            val d = data?.getOrNull(position) ?: return
            holder.setOnClickListener()
            with(holder) {
                getImageView(R.id.imgHead).loadRound(d.head, 0, R.dimen.dp15.getDimen())
                getTextView(R.id.tvName).text = d.name
                getTextView(R.id.tvTime).text = d.time
                getTextView(R.id.tvContent).text = d.content
                // The reply card shows only for a positive count; for example, comment_num 3
                // displays "3条回复>".
                if (d.comment_num > 0) {
                    getView(R.id.cardDiscuss).visible()
                    getTextView(R.id.tvNumDiscuss).text = "${d.comment_num}条回复>"
                } else {
                    getView(R.id.cardDiscuss).gone()
                }
                // Only is_zan equal to 1 counts as liked; any other value shows the unliked icon.
                if (d.is_zan == 1) {
                    getImageView(R.id.imgZan).setImageResource(R.mipmap.dianzan2)
                } else {
                    getImageView(R.id.imgZan).setImageResource(R.mipmap.dianzan1)
                }
                getTextView(R.id.tvNum).text = "${d.zan}"
            }
            // The like icon gets its own child click, so a like tap is told apart from the row
            // click set up above.
            holder.addOnChildClickListener(R.id.imgZan)

        }

    }


    /**
     * Assigning refreshes the header at once if it is bound; before that, the cached views are
     * null and nothing changes.
     */
    var ballDiscuss: BallCircleDiscuss? = null
        set(value) {
            field = value
            updateBallHeader()
        }

    /**
     * These cached header views stay null until bindHeader runs.
     */
    private var tvNumDiscuss: TextView? = null//评论数量回复数
    private var tvName: TextView? = null//用户名
    private var tvTime: TextView? = null//时间
    private var tvContent: TextView? = null//评论
    private var imgHead: ImageView? = null//头像
    private var imgZan: ImageView? = null//赞点赞图标
    private var tvNum: TextView? = null//赞的数量
    private var cardDiscuss: View? = null//回复数卡片

    /**
     * Has no effect while ballDiscuss is null. Every view access is null-checked, so it can run
     * before the header is bound.
     */
    private fun updateBallHeader() {
        ballDiscuss?.apply {
            tvName?.text = name
            tvContent?.text = content
            tvNum?.text = "$zan"
            tvTime?.text = time
            imgHead?.loadRound(head, 0, R.dimen.dp15.getDimen())
            if (imgZan != null) {
                if (is_zan == 1) {
                    imgZan?.setImageResource(R.mipmap.dianzan2)
                } else {
                    imgZan?.setImageResource(R.mipmap.dianzan1)
                }
            }
        }
    }

    override fun getHeaderLayout(): Int = R.layout.item_ball_circle_discuss_header

    override fun getEmptyLayout(): Int = R.layout.activity_ballcircle_detail_empty

    override fun bindHeader(holder: BaseViewHolder?) {
        holder?.apply {
            tvNumDiscuss = getTextView(R.id.tvNumDiscuss)
            tvName = getTextView(R.id.tvName)
            tvTime = getTextView(R.id.tvTime)
            tvContent = getTextView(R.id.tvContent)
            imgHead = getImageView(R.id.imgHead)
            tvNum = getTextView(R.id.tvNum)
            cardDiscuss = getView(R.id.cardDiscuss)
            // The header always hides its reply-count card, and tvNumDiscuss is never filled.
            cardDiscuss?.gone()

            imgZan = getImageView(R.id.imgZan)
            // Shows the current ballDiscuss before the like handler is attached.
            updateBallHeader()
            imgZan!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Only is_zan exactly 0 takes the like path; for example, zan 5 becomes 6 and
                    // is_zan becomes 1, and any other state unlikes.
                    if (ballDiscuss?.is_zan == 0) {//没点赞
                        ballDiscuss?.apply {
                            zan += 1
                            is_zan = 1
                        }
                    } else {
                        ballDiscuss?.apply {
                            zan -= 1
                            is_zan = 0
                        }
                    }
                    // The listener runs after the local change with position 0, so it sees the new
                    // values.
                    zanClickListener?.onItemClick(view, 0)
                    updateBallHeader()
                }
            })
        }
    }

    /**
     * Receives header like taps, always with position 0.
     */
    var zanClickListener: BaseAdapter.OnItemClickListener? = null
}
