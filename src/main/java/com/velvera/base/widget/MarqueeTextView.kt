package com.velvera.base.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line text that scrolls on its own: it reports focus so the marquee runs without it.
 */
class MarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // A limit of -1 repeats the marquee forever.
        marqueeRepeatLimit = -1
    }

    /**
     * Always reporting focus lets several of these scroll at once, since real focus goes to only
     * one view.
     */
    override fun isFocused(): Boolean = true
}
