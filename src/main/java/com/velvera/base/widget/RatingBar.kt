/*
 * Draws a row of star icons whose count, icon, size, gap and tint come from XML attributes or from
 * the public properties, and update rebuilds the row from them. Each rebuild clamps the count into
 * 0..MAX_STAR, removes every child and adds one tinted ImageView per star. The properties have no
 * custom setters, so a change only shows after update is called again.
 */
package com.velvera.base.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.velvera.base.R

class RatingBar : LinearLayout {

    companion object {

        const val MAX_STAR = 5
    }

    @get:DrawableRes
    var icon = R.mipmap.ic_star
    /**
     * Width and height in pixels of each icon; the XML value is read as a dimension and converted
     * to pixels.
     */
    var iconSize = 30
    /**
     * Gap in pixels placed before every icon except the first.
     */
    var divider = 0

    /**
     * 星星数量 0 - 5
     */
    var star = MAX_STAR
    var color = Color.BLACK

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        attrs?.let {
            // Defaults here match the field initialisers, and the typed array is recycled once all
            // five values are read.
            with(context.obtainStyledAttributes(it, R.styleable.RatingBar)) {
                icon = getResourceId(R.styleable.RatingBar_icon, R.mipmap.ic_star)
                iconSize = getDimensionPixelSize(R.styleable.RatingBar_iconSize, 30)
                divider = getDimensionPixelSize(R.styleable.RatingBar_dividerWidth, 0)
                star = getInt(R.styleable.RatingBar_star, MAX_STAR)
                color = getColor(R.styleable.RatingBar_color, Color.BLACK)
                recycle()
            }
        }
        update()
    }

    fun update() {
        removeAllViews()
        // Clamping writes back to star, so 7 becomes 5 and -2 becomes 0, and the stored value
        // stays clamped.
        if (star < 0) {
            star = 0
        } else if (star > MAX_STAR) {
            star = MAX_STAR
        }
        for (index in 0 until star) {
            addView(createIcon())
        }
    }

    private fun createIcon(): View {
        val iconView = ImageView(context).apply {
            setImageResource(icon)
            setColorFilter(color)
            scaleType = ImageView.ScaleType.FIT_CENTER
            // childCount is the bar's own, read before this view is added, so with divider 4 and
            // three stars the left margins are 0, 4, 4.
            layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply { leftMargin = if (childCount > 0) divider else 0 }
        }
        return iconView
    }
}
