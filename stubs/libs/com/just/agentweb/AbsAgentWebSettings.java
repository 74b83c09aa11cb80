// Stand-in for AgentWeb's AbsAgentWebSettings (com.just.agentweb): the usual settings for app
// pages (JavaScript, DOM storage, cache, zoom off); subclasses add their own.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public abstract class AbsAgentWebSettings {
    private WebSettings webSettings;

    public AbsAgentWebSettings toSetting(WebView webView) {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        return this;
    }

    public WebSettings getWebSettings() {
        return webSettings;
    }
}
