/*
 * Draws a centred disc whose radius is half the shorter side. The whole disc is painted in the
 * home colour, and a wedge for the visit share is painted over it. With no data, it draws a plain
 * disc in the empty colour.
 */
package com.velvera.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.velvera.base.R
import com.velvera.base.util.getColor
import kotlin.math.min

class PieChartView : View {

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
        // Pie
        val min = min(width, height)
        val pie = min / 2f
        // Data
        val total = valueHome + valueVisit
        // A sum of zero or below takes this branch, which also avoids dividing by zero when
        // computing the sweep.
        if (total <= 0) {
            paint.color = colorEmpty
            canvas.drawCircle(width / 2f, height / 2f, pie, paint)
        } else {
            // Home bar
            paint.color = colorHome
            canvas.drawCircle(width / 2f, height / 2f, pie, paint)
            // Visit bar
            val sweepAngle = valueVisit * 360f / total
            paint.color = colorVisit
            // The wedge starts at -90 degrees, the top of the circle, and sweeps clockwise.
            // Passing true closes it to the centre as a pie slice.
            canvas.drawArc(RectF(width / 2f - pie, height / 2f - pie, width / 2f + pie, height / 2f + pie), -90f, sweepAngle, true, paint)
        }
    }

}
