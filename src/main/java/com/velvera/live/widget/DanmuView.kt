/*
 * A single-line white bullet-comment label that scrolls across its parent from right to left once
 * and then removes itself. Measuring with unbounded width gives the full text width. The first
 * measure stores that width in length and starts the animator. The animator is built lazily from
 * length and the parent's width at that moment, and it moves at a constant speed. Its end listener
 * detaches the view, which frees its lane in DanmuLayout's count.
 */
package com.velvera.live.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import androidx.appcompat.widget.AppCompatTextView

import com.velvera.base.util.getDimen
import com.velvera.live.R

class DanmuView : AppCompatTextView {

    companion object {
        /**
         * All instances share this height, which DanmuLayout uses as its lane height. speed is in
         * pixels per second, as the duration formula uses it.
         */
        val height: Int = getDimen(R.dimen.dp32)

        val speed: Float = getDimen(R.dimen.dp100).toFloat()
    }

    internal var length = 0
    var line = 0

    constructor(context: Context) : super(context) {
        // The same setup is repeated in all three constructors. The length filter also truncates
        // text that is set in code, not only text that is typed.
        setSingleLine()
        setTextColor(Color.WHITE)
        /**
         * 最多只能输入50字
         */
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
        // 居中
        gravity = Gravity.CENTER
        textSize = 14f
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        setSingleLine()
        setTextColor(Color.WHITE)
        /**
         * 最多只能输入50字
         */
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
        // 居中
        gravity = Gravity.CENTER
        textSize = 14f
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        setSingleLine()
        setTextColor(Color.WHITE)
        /**
         * 最多只能输入50字
         */
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
        // 居中
        gravity = Gravity.CENTER
        textSize = 14f
    }

    /**
     * The parent is resolved on first use, while the animator is built during measure after the
     * view has been added. A later change of parent is not picked up.
     */
    private val parentView: ViewGroup? by lazy {
        parent as? ViewGroup
    }

    // 首次得到宽度时记录长度并开始动画
    private fun setLength(value: Int) {
        // Later measures, for example during relayouts, do not restart the scroll.
        if (length <= 0) {
            length = value
            animator.start()
        }
    }

    // 创建一个动画
    private val animator: ObjectAnimator by lazy {
        // The parent's width is read only once, when the animator is built, and it is 0 if the
        // view has no ViewGroup parent.
        val parentWidth = parentView?.width ?: 0
        val animatior = ObjectAnimator.ofFloat(
            this,
            "translationX",
            parentWidth.toFloat(),
            -length.toFloat()
        )
        animatior.run {
            // The duration is the travel distance divided by speed, in milliseconds. For example,
            // length 300, parent width 1080 and speed 300 give 1380 / 300 × 1000 = 4600 ms.
            duration = (((length + parentWidth) / speed) * 1000).toLong()
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // 动画结束后从父布局中移除
                    parentView?.removeView(this@DanmuView)
                }
            })
        }

        animatior
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 宽度不受限制地测量，得到完整的文字长度
        super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec)
        setLength(measuredWidth)
    }
}
