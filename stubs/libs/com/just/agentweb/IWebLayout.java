// Stand-in for AgentWeb's IWebLayout (com.just.agentweb): a WebView inside a layout of one's own.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout<T extends WebView, V extends ViewGroup> {
    V getLayout();

    T getWebView();
}
