/*
 * Shows a list of incoming gift notices, each of which disappears five seconds after its latest
 * arrival. onGiftNotice either raises the count of an equal notice already in the list or appends
 * the new one. It then schedules a Handler message whose what is the notice's hashCode. When that
 * message fires, RemoveRewardHandler calls removeReward, which drops every item with that hash.
 * isAnimationFirstOnly is switched so that only appended items slide in from the left.
 */
package com.velvera.live.room.reward

import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.animation.SlideInLeftAnimation
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velvera.base.util.load
import com.solrenor.im.entity.GroupNotice.GiftNotice
import com.velvera.live.R

import java.lang.ref.WeakReference

class RewardAdapter : BaseQuickAdapter<GiftNotice, BaseViewHolder>(R.layout.item_reward) {

    companion object {
        // 礼物5秒后自动消失
        const val TIME_TO_DISMISS = 1000L * 5
    }

    init {
        isAnimationFirstOnly = false
        adapterAnimation = SlideInLeftAnimation()
    }

    override fun convert(holder: BaseViewHolder, item: GiftNotice) {
        holder.getView<TextView>(R.id.tvName).text = item.nickname
        holder.getView<ImageView>(R.id.ivPortrait).load(item.portrait)
        holder.getView<ImageView>(R.id.ivGift).load(item.giftImage)
        holder.getView<TextView>(R.id.tvGift).text = "送出${item.giftName}"
        holder.getView<TextView>(R.id.tvCount).text = "×${item.count}"
    }

    private val handler by lazy { RemoveRewardHandler(this) }

    fun onGiftNotice(giftNotice: GiftNotice?) {
        val notice = giftNotice ?: return
        // Cancelling the pending message keyed by this hash lets a repeated gift restart its
        // five-second timer rather than expire early.
        handler.removeMessages(notice.hashCode())
        // Despite its name, index holds the matching list item, not a position.
        val index = data.find { it == notice }
        when {
            index != null -> {
                // The count is changed in place, so "×2" becomes "×3", and only that row is
                // refreshed without the slide-in replaying.
                index.count = index.count + 1
                isAnimationFirstOnly = true
                notifyItemChanged(data.indexOf(index))
            }

            else -> {
                isAnimationFirstOnly = false
                addData(notice)
            }
        }
        // TIME_TO_DISMISS is 5000 ms, counted from this latest arrival.
        handler.sendEmptyMessageDelayed(notice.hashCode(), TIME_TO_DISMISS)
    }

    fun removeReward(hashCode: Int) {
        // Every item sharing the hash is removed, and then the whole list is rebound without
        // animating the rows again.
        data.removeAll { it.hashCode() == hashCode }
        isAnimationFirstOnly = true
        notifyDataSetChanged()
    }

    /**
     * The no-argument Handler uses the Looper of the thread that first touches the lazy handler.
     */
    class RemoveRewardHandler(holder: RewardAdapter) : Handler() {

        private val weakReference by lazy {
            WeakReference(holder)
        }

        override fun handleMessage(message: Message?) {
            super.handleMessage(message)
            message?.run {
                // what carries the hashCode set in onGiftNotice. Nothing happens if the adapter is
                // no longer reachable.
                weakReference.get()?.removeReward(what)
            }
        }
    }
}
