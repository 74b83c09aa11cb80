/*
 * Creates one WebView and one SwipeRefreshLayout when constructed and nests the WebView in the
 * layout. getLayout and getWebView then return those same two instances on every call.
 */
package com.velvera.base.widget

import android.content.Context
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.just.agentweb.IWebLayout

/**
 * A WebView inside a pull-to-refresh layout, for AgentWeb to show.
 */
class RefreshableWebLayout(context: Context) : IWebLayout<WebView, SwipeRefreshLayout> {
    private val webView = WebView(context)
    private val layout = SwipeRefreshLayout(context).apply { addView(webView) }

    override fun getLayout(): SwipeRefreshLayout = layout

    override fun getWebView(): WebView = webView
}
