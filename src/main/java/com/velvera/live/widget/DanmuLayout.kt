/*
 * Places bullet comments in horizontal lanes, each DanmuView.height tall, across the view's
 * height. Each new comment goes into the lane that currently holds the fewest DanmuView children.
 * onSizeChanged recomputes the lane count, and addDanmu does nothing until at least one lane fits.
 * Each comment animates and removes itself, which lowers its lane's count for later calls.
 * Disabling the layout clears all comments.
 */
package com.velvera.live.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import com.solrenor.lib.fim.FaceManager
import com.velvera.base.util.isVisible

class DanmuLayout : FrameLayout {

    var lines = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    )

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(
        context,
        attributeSet,
        defStyle,
        defStyleRes
    )

    // 弹幕的行数
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Integer division drops a partial lane. For example, h 200 with a lane height of 64 gives
        // 3 lanes and leaves 8 px unused.
        lines = h / DanmuView.height
    }

    fun addDanmu(text: String?) {
        if (!isEnabled || !this.isVisible() || lines <= 0 || text.isNullOrEmpty()) return

        // 每行的弹幕数量
        val lineCounts = IntArray(lines)
        lineCounts.forEachIndexed { i, co -> lineCounts[i] = 0 }

        // 遍历弹幕上的所有View
        for (i in 0 until childCount) {
            val danView = getChildAt(i) as? DanmuView
            danView?.let {
                // Children whose line falls outside the current range, such as after the layout
                // shrinks, are not counted.
                if (it.line > -1 && it.line < lines) {
                    lineCounts[it.line]++
                }
            }
        }

        // 从所有行数中，找到数量最小的行索引
        var line = 0
        // Starting at the largest count and using a strict less-than picks the earliest least-used
        // lane. Counts [2,1,1] give lane 1, and equal counts give lane 0.
        var min: Int = lineCounts.maxOrNull() ?: 0
        lineCounts.forEachIndexed { index, i ->
            if (i < min) {
                min = i
                line = index
            }
        }

        // 创建一个弹幕View
        val danView = DanmuView(context)
        danView.line = line
        FaceManager.handlerEmojiText(danView, text, false)
        addView(danView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DanmuView.height).apply {
            // The top margin stacks the lanes, so lane 2 sits at twice DanmuView.height.
            topMargin = line * DanmuView.height
        })
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!enabled) {
            // This also removes comments that are still moving, and addDanmu refuses new ones
            // while the layout is disabled.
            removeAllViews()
        }
    }
}
