package com.velvera.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The frame a web page is put in (at the back); views declared inside it, such as a loading
 * cover, stay above the page.
 */
class WebRootView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
