/*
 * Draws a full-width split bar. The home share fills from the left edge with one gradient and the
 * visit share fills from the right edge with another, so together they cover the width. A thin
 * divider marks where they meet, and setting either value redraws the view.
 */
package com.velvera.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.velvera.base.R
import com.velvera.base.util.getColor

class LineProgressBar : View {

    var valueHome = 0
        set(value) {
            field = value
            invalidate()
        }
    var valueVisit = 0
        set(value) {
            field = value
            invalidate()
        }

    private val paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val colorHome by lazy { getColor(R.color._03BAFF) }
    private val colorHome1 by lazy { getColor(R.color._2E6DFF) }
    private val colorVisit by lazy { getColor(R.color._F57070) }
    private val colorVisit1 by lazy { getColor(R.color._DE0913) }
    private val colorEmpty by lazy { getColor(R.color.white) }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Empty
        paint.shader = null
        paint.color = colorEmpty
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        // Home Visit bar
        val total = (valueHome + valueVisit).toFloat()
        // Each share is scaled to the full width. For example, home 3, visit 1 and width 400 give
        // homeX 300 and visitX 100, so home spans 0 to 300 and visit 300 to 400.
        val homeX = valueHome / 1f / total * width
        val visitX = valueVisit / 1f / total * width
        if (total > 0) {
            // Home
            paint.shader = LinearGradient(0f, 0f, homeX, height.toFloat(), colorHome, colorHome1, Shader.TileMode.CLAMP)
            canvas.drawRect(0f, 0f, homeX, height.toFloat(), paint)
            // Visit
            paint.shader = LinearGradient(width - visitX, 0f, width.toFloat(), height.toFloat(), colorVisit, colorVisit1, Shader.TileMode.CLAMP)
            canvas.drawRect(width - visitX, 0f, width.toFloat(), height.toFloat(), paint)
        }
        // 分割线
        paint.shader = null
        paint.color = colorEmpty
        // The divider is a 4-pixel strip centred on homeX, the boundary between the bars, which
        // spans 298 to 302 in the example above.
        canvas.drawRect(homeX - 2, 0f, homeX + 2, height.toFloat(), paint)
    }

}
