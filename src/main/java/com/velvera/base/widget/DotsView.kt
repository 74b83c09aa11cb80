/*
 * Draws page dots as plain views in a centred row. setDots rebuilds the row and selects the first
 * dot, and select restyles every dot. Each dot's click reports its index to the listener set at
 * tap time.
 */
package com.velvera.base.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.velvera.base.R
import com.velvera.base.util.getColor

interface DotListener {
    fun onDot(position: Int)
}

/**
 * A row of page dots; the selected one is wider and coloured, a tapped dot is reported to the
 * listener.
 */
class DotsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var listener: DotListener? = null

    init {
        gravity = Gravity.CENTER
    }

    fun setDots(count: Int) {
        removeAllViews()
        // Dots of 6 dp with half a dot of margin on each side leave a 6 dp gap between neighbours.
        val size = SizeUtils.dp2px(6f)
        for (i in 0 until count) {
            addView(View(context).apply {
                setOnClickListener { listener?.onDot(i) }
            }, LayoutParams(size, size).apply { marginStart = size / 2; marginEnd = size / 2 })
        }
        select(0)
    }

    fun select(position: Int) {
        val size = SizeUtils.dp2px(6f)
        for (i in 0 until childCount) {
            // A position outside 0 to childCount minus 1 leaves every dot unselected.
            val selected = i == position
            getChildAt(i).apply {
                background = GradientDrawable().apply {
                    cornerRadius = size / 2f
                    setColor(if (selected) getColor(R.color._3F7BF5) else getColor(R.color._CCCCCC))
                }
                // Reassigning the params requests a new layout. The selected dot is twice as wide,
                // so with half-size corners it becomes a pill.
                layoutParams = layoutParams.apply { width = if (selected) size * 2 else size }
            }
        }
    }

    fun setDotListener(listener: DotListener?) {
        this.listener = listener
    }
}
