package com.velvera.base.net

import com.just.agentweb.AgentWeb

/**
 * Hides the parts of outside pages that repeat the app's own bars (site header, app download
 * banners), picked by a piece of the page address.
 */
object HideElementManager {
    private val rules = mapOf(
        "m.zhibo8.cc/news/web" to "header, .header, .download, .open-app, .bottom-bar"
    )

    fun hideElement(agentWeb: AgentWeb?, url: String?) {
        // The first rule whose key appears anywhere in the url wins. A null url or no match hides
        // nothing.
        val selectors = rules.entries.firstOrNull { url?.contains(it.key) == true }?.value ?: return
        // The selectors sit inside single quotes in the script, so a rule must not contain a
        // single quote.
        agentWeb?.webCreator?.webView?.evaluateJavascript(
            "document.querySelectorAll('$selectors').forEach(function(e){e.style.display='none'})", null
        )
    }
}
