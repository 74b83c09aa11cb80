package com.velvera.base.widget

import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebView
import com.just.agentweb.AbsAgentWebSettings

/**
 * The app's web settings: AgentWeb's defaults, plus pages served over http inside https ones and
 * a wide viewport.
 */
class AgentWebSettings(context: Context?) : AbsAgentWebSettings() {
    override fun toSetting(webView: WebView): AbsAgentWebSettings {
        // super runs first so the lines below override AgentWeb's defaults.
        super.toSetting(webView)
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webSettings.useWideViewPort = true
        // Together with the wide viewport, this opens pages zoomed out to fit the screen width.
        webSettings.loadWithOverviewMode = true
        return this
    }
}
