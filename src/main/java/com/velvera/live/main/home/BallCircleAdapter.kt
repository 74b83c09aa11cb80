/*
 * Shows a feed of posts with a header holding a looping image banner with page dots and a strip of
 * hot items. bindHeader caches the header views and wires their listeners. setBannerData and
 * setHotData then toggle visibility and push data into those cached views, so they only reach the
 * pager, dots and hot strip after bindHeader has run. The nested Adapter binds each post row,
 * including up to three square thumbnails sized by imgWidth.
 */
package com.velvera.live.main.home

import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.getColor
import com.velvera.base.util.getDimen
import com.velvera.base.util.invisible
import com.velvera.base.util.load
import com.velvera.base.util.loadRound
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.base.widget.DotListener
import com.velvera.base.widget.DotsView
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.BallBanner
import com.velvera.live.entity.BallCircle
import com.velvera.live.entity.BallHot
import com.velvera.live.main.home.ballcircle.BallCircleDetail
import com.velvera.live.widget.BallHotLayout

class BallCircleAdapter : BaseHeaderAdapter<BallCircleAdapter.Adapter>(Adapter()) {

    private var ballBanner: ViewPager2? = null
    private var ballDotsLayout: DotsView? = null
    private var ballHotLayout: BallHotLayout? = null
    private var bannerLayout: View? = null
    private var hotLayout: View? = null
    private val ballBannerAdapter by lazy {
        BallCircleBannerAdapter()
    }

    fun setBannerData(data: List<BallBanner>?) {
        // Hide the banner only when no new list arrives and none is loaded yet, so a later null
        // call after a successful load keeps the old banner showing.
        if ((data == null && ballBannerAdapter.data.isNullOrEmpty())) {
            bannerLayout.gone()
            return
        }
        // An empty list, or null once data exists, leaves the current banner as it is.
        if (data.isNullOrEmpty()) return
        bannerLayout.visible()
        ballBannerAdapter.data = data
        // The dot count uses the real banner count, not the banner adapter's inflated item count,
        // and the selection restarts at the first dot.
        ballDotsLayout?.setDots(data.size)
        ballDotsLayout?.select(0)
    }

    private val hotList = arrayListOf<BallHot>()
    fun setHotData(data: List<BallHot>?) {
        // Hidden only when both the new list and the accumulated hotList are empty. An empty call
        // after earlier data changes nothing, and new data is appended to hotList while the layout
        // receives just this batch.
        if (!data.isNullOrEmpty() || hotList.isNotEmpty()) {
            if (!data.isNullOrEmpty()) {
                hotLayout.visible()
                hotList.addAll(data)
                ballHotLayout?.setData(data, R.color._919191.getColor(), 10)
            }
        } else {
            hotLayout.gone()
        }
    }

    override fun getHeaderLayout() = R.layout.fragment_home_ball_circle_header

    /**
     * The cached view references are what the setters above rely on, so this must run before
     * banner or hot data can take effect.
     */
    override fun bindHeader(holder: BaseViewHolder?) {
        holder?.let {
            ballBanner = holder.getView(R.id.ballBanner) as ViewPager2
            ballDotsLayout = holder.getView(R.id.ballDotsLayout) as DotsView
            bannerLayout = holder.getView(R.id.bannerLayout)
            hotLayout = holder.getView(R.id.hotLayout)
            ballHotLayout = holder.getView(R.id.ballHotLayout) as BallHotLayout
            ballBanner?.run {
                adapter = ballBannerAdapter
                // Tapping a dot jumps the pager to that page without animation.
                ballDotsLayout!!.setDotListener(object : DotListener {
                    override fun onDot(i: Int) {
                        ballBanner!!.setCurrentItem(i, false)
                    }
                })
                ballBanner!!.registerOnPageChangeCallback(object :
                    ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        // Pager positions run up to Int.MAX_VALUE, so they are folded into the
                        // real range. With 3 banners, position 7 selects dot 1.
                        ballBannerAdapter.data?.size?.let {
                            ballDotsLayout!!.select(position % it)
                        }
                    }
                })
            }
            // Tapping a hot item opens its detail screen by bid.
            ballHotLayout!!.setOnItemListener(object : BallHotLayout.OnItemClickListener {
                override fun onClickItem(view: View, ballHot: BallHot) {
                    BallCircleDetail.start(view.context, ballHot.bid)
                }

            })
        }
    }

    class Adapter : BaseAdapter<BaseViewHolder>() {

        /**
         * Every assignment refreshes the whole list.
         */
        var data: List<BallCircle>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Used directly as both the width and height of each thumbnail, so it must be set before
         * rows bind or the images get zero size.
         */
        var imgWidth = 0

        /**
         * position must be a valid index into data. The counts are changed in place on the
         * existing item before onItemDataChanged is called for that row.
         */
        fun updateBall(position: Int, likes: Int, isZan: Int) {
            data?.apply {
                this[position]?.likes = likes
                this[position]?.is_zan = isZan
                onItemDataChanged(position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            parent.newBaseViewHolder(R.layout.item_ball_circle, this)

        override fun getItemCount() = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            data?.getOrNull(position)?.let { item ->
                holder.setOnClickListener()
                holder.getImageView(R.id.imgGood).loadRound(item.cover, 0, R.dimen.dp15.getDimen())

                holder.getTextView(R.id.tvName).text = item.name

                holder.getTextView(R.id.ivTitle).text = item.title
                holder.getTextView(R.id.tvLikes).text = "${item.likes}"
                holder.getTextView(R.id.tvTime).text = item.time
                holder.getTextView(R.id.tvShare).text = "${item.comment_num}"
                holder.getTextView(R.id.tvTimePub).text = "${item.tag}"

                val imgList = arrayListOf(
                    holder.getImageView(R.id.img1),
                    holder.getImageView(R.id.img2),
                    holder.getImageView(R.id.img3)
                )
                // Recycled holders may still show the previous row's images, so all three are
                // hidden first. An item with one image shows img1 while img2 and img3 stay
                // invisible but keep their space.
                imgList.forEach {
                    it.invisible()
                }
                // The label lets return@breaking leave the forEach once the three slots are used,
                // so an item with five images loads only the first three.
                run breaking@{
                    item.imgs.forEachIndexed { index, img ->
                        if (index < imgList.size) {
                            imgList[index].visible()
                            imgList[index].load(img)
                            imgList[index].layoutParams.apply {
                                width = imgWidth
                                height = imgWidth
                                imgList[index].layoutParams = this
                            }
                        } else {
                            return@breaking
                        }
                    }
                }
                // The grid is asked to lay out again because the thumbnail sizes were changed
                // above.
                holder.getView(R.id.gridView).requestLayout()
                // An is_zan of 1 shows the liked icon, and any other value shows the unliked one.
                if (item.is_zan == 1) {
                    holder.getImageView(R.id.imgLike).setImageResource(R.mipmap.dianzan2)
                } else {
                    holder.getImageView(R.id.imgLike).setImageResource(R.mipmap.dianzan1)
                }
                // Before the server config has loaded, the comment area keeps whatever visibility
                // the recycled holder last had.
                val configL = GlobalViewModel.serverConfig.value
                if (configL != null) {
                    if (configL.ball_news_comment == 1)
                        holder.getView(R.id.commentLayout).visible()
                    else
                        holder.getView(R.id.commentLayout).gone()
                }
                // Likes and shares are reported as child clicks so the caller can handle them and
                // then call updateBall.
                holder.addOnChildClickListener(R.id.imgLike)
                holder.addOnChildClickListener(R.id.tvShare)

            }
        }

    }

}
