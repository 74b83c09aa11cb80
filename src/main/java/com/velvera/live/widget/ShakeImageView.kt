/*
 * Rocks an image back and forth around its bottom centre. Each shake starts a rotation animation
 * and posts a Runnable that calls shake again five seconds later, which keeps the loop going.
 * Becoming visible starts the loop, and any other visibility removes the pending Runnable.
 */
package com.velvera.live.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import java.lang.ref.WeakReference

class ShakeImageView : AppCompatImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private val shake by lazy { Shake(this) }
    private val animator by lazy {
        // Each pass tilts 15° each way in 200 ms, and a repeatCount of 3 gives four passes, or 800
        // ms per shake.
        ObjectAnimator.ofFloat(this, "rotation", 0f, 15f, -15f, 0f).apply {
            duration = 200L
            repeatCount = 3
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The pivot sits at the bottom middle, so the image rocks as if hinged at its base.
        pivotX = measuredWidth * 0.5f
        pivotY = measuredHeight * 1.0f
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            shake()
        } else {
            removeCallbacks(shake)
        }
    }

    /**
     * 在onDetach的时候移除Runnable,防止内存泄漏
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(shake)
    }

    fun shake() {
        // Clearing the pending Runnable first stops repeated calls from stacking extra loops.
        removeCallbacks(shake)
        animator.start()
        postDelayed(shake, 5000)
    }

    class Shake(view: ShakeImageView) : Runnable {
        private val holder: WeakReference<ShakeImageView> by lazy {
            WeakReference(view)
        }

        override fun run() {
            // Does nothing once the view has been garbage-collected.
            holder.get()?.shake()
        }
    }
}
