/*
 * Draws a bar split at its centre: the home share grows leftward from the middle, the visit share
 * grows rightward, and a thin divider covers the centre. Each side reaches half the width only
 * when the other value is zero. Setting either value redraws the view.
 */
package com.velvera.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.velvera.base.R
import com.velvera.base.util.getColor

class LineChartView : View {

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
    private val colorHome by lazy { getColor(R.color.colorHome) }
    private val colorVisit by lazy { getColor(R.color.colorAway) }
    private val colorEmpty by lazy { getColor(R.color.colorEmpty) }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Empty
        paint.color = colorEmpty
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        // Home Visit bar
        val total = valueHome + valueVisit
        // When the sum is zero or below, both bars are skipped so nothing divides by zero. Only
        // the background and the divider are drawn.
        if (total > 0) {
            // Home
            val homeX = valueHome / 2f / total * width
            paint.color = colorHome
            canvas.drawRect(width / 2f - homeX, 0f, width / 2f, height.toFloat(), paint)
            // Visit
            val visitX = valueVisit / 2f / total * width
            paint.color = colorVisit
            canvas.drawRect(width / 2f, 0f, width / 2f + visitX, height.toFloat(), paint)
        }
        // 分割线
        paint.color = colorEmpty
        // A 4-pixel strip centred on the midpoint, in the empty colour.
        canvas.drawRect(width / 2f - 2, 0f, width / 2f + 2, height.toFloat(), paint)
    }

}
