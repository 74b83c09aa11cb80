/*
 * Frame layout that paints a filled rounded rectangle, with an optional outline, behind its
 * children. onSizeChanged rebuilds the outline path from the view size and radius, and onDraw
 * fills and then strokes that shared path with one reused Paint. Radius, stroke colour and stroke
 * width are read once from XML. Only the fill colour can change later, through its setter, which
 * redraws.
 */
package com.velvera.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velvera.base.R

class RoundRectFrameLayout : FrameLayout {

    /**
     * Setting the fill colour calls invalidate, so the new colour appears on the next draw.
     */
    var roundRectColor = -1
        set(value) {
            field = value
            invalidate()
        }
    private var roundRectStrokeColor = -0x333334
    /**
     * Radius in pixels, read only when the path is rebuilt, so a change takes effect on the next
     * size change.
     */
    private var roundRectRadius = 0
    private var roundRectStrokeWidth = 1

    private val path by lazy { Path() }
    private val paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Reset drops the outline for the previous size, so the path holds a single rounded rect.
        path.reset()
        path.addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), roundRectRadius.toFloat(), roundRectRadius.toFloat(), Path.Direction.CW)
    }

    private fun init(attrs: AttributeSet?) {
        // ViewGroups skip onDraw by default, so without this the rectangle would never be painted.
        setWillNotDraw(false)
        attrs?.let {
            with(context.obtainStyledAttributes(attrs, R.styleable.RoundRectFrameLayout)) {
                roundRectColor = getColor(R.styleable.RoundRectFrameLayout_roundRectColor, -1)
                roundRectRadius = getDimensionPixelSize(R.styleable.RoundRectFrameLayout_roundRectRadius, 0)
                roundRectStrokeColor = getColor(R.styleable.RoundRectFrameLayout_roundRectStrokeColor, -0x333334)
                roundRectStrokeWidth = getDimensionPixelSize(R.styleable.RoundRectFrameLayout_roundRectStrokeWidth, 0)
                recycle()
            }
        }
    }

    /**
     * onDraw runs before the children are drawn, so the shape sits behind them.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas?.let {
            paint.apply {
                style = Paint.Style.FILL
                color = roundRectColor
                strokeWidth = 0f
            }
            canvas.drawPath(path, paint)
            // A width of zero skips the outline, and the XML default is 0, so no outline is drawn
            // unless a width is set.
            if (roundRectStrokeWidth > 0) {
                paint.apply {
                    style = Paint.Style.STROKE
                    color = roundRectStrokeColor
                    // The stroke is centred on a path that runs along the view edge, so about half
                    // of it falls outside the bounds. Doubling the width leaves roughly the
                    // configured width visible.
                    strokeWidth = roundRectStrokeWidth * 2f
                }
                canvas.drawPath(path, paint)
            }
        }
    }
}
