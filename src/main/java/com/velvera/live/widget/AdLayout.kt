/*
 * Shows an ad image with a countdown label, driven by a StopWatch that calls back into onTick.
 * setAdImg loads the image, and setTime resets the countdown and restarts the timer. Each onTick
 * writes the remaining count, shows the time card only once the count is at or below dao, and then
 * decrements. When the count reaches zero, dissmis applies gone to the whole layout and cancels
 * the timer. Every constructor inflates item_ad and looks up the same three child views.
 */
package com.velvera.live.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.velvera.base.util.StopWatch
import com.velvera.base.util.gone
import com.velvera.base.util.load
import com.velvera.base.util.visible
import com.velvera.live.R

class AdLayout : RelativeLayout, StopWatch.View {

    var adImageView: ImageView? = null
    var adTimeView: TextView? = null
    var cvTimeView: CardView? = null

    /**
     * adTime is the count shown and decremented on each tick, and dao is the threshold at or below
     * which the time card appears.
     */
    var adTime = 0
    var dao = 10

    private val timer by lazy { StopWatch(this) }

    constructor(context: Context) : super(context) {
        val rootView = inflate(context, R.layout.item_ad, this)
        adImageView = rootView.findViewById(R.id.imgAd)
        adTimeView = rootView.findViewById(R.id.tvTime)
        cvTimeView = rootView.findViewById(R.id.cvTime)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        val rootView = inflate(context, R.layout.item_ad, this)
        adImageView = rootView.findViewById(R.id.imgAd)
        adTimeView = rootView.findViewById(R.id.tvTime)
        cvTimeView = rootView.findViewById(R.id.cvTime)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        val rootView = inflate(context, R.layout.item_ad, this)
        adImageView = rootView.findViewById(R.id.imgAd)
        adTimeView = rootView.findViewById(R.id.tvTime)
        cvTimeView = rootView.findViewById(R.id.cvTime)
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyle: Int,
        defStyleRes: Int
    ) : super(context, attributeSet, defStyle, defStyleRes) {
        val rootView = inflate(context, R.layout.item_ad, this)
        adImageView = rootView.findViewById(R.id.imgAd)
        adTimeView = rootView.findViewById(R.id.tvTime)
        cvTimeView = rootView.findViewById(R.id.cvTime)
    }

    fun setAdImg(img: String) {
        adImageView?.load(img)
    }

    fun setTime(time: Int, d: Int) {
        // Cancelling first stops an earlier countdown from ticking alongside the new one when
        // setTime is called again.
        timer.cancel()
        adTime = time
        dao = d
        adTimeView?.text = "${time}秒"
        // The card stays hidden until onTick sees adTime at or below dao.
        gone(cvTimeView)
        timer.start()
    }

    fun dissmis() {
        gone(this)
        timer.cancel()
    }

    override fun onTick() {
        // This check runs before the decrement, so a count of 1 is still shown and the tick after
        // it ends the ad.
        if (adTime <= 0) {
            dissmis()
            return
        }

        // Example: with setTime(15, 10), the ticks show 15 down to 11 with the card hidden, then
        // 10 down to 1 with it shown, and the next tick calls dissmis.
        if (adTime <= dao) {
            visible(cvTimeView)
        } else {
            gone(cvTimeView)
        }
        adTimeView?.text = "${adTime}秒"
        adTime--
    }
}
