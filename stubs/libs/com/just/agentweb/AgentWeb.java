// Stand-in for AgentWeb (com.just.agentweb): puts a WebView (or a given web layout) into a parent
// view with the clients and settings given, shows an error view when the main page fails, and
// keeps other apps' links inside or out as told; only what the app calls.
package com.just.agentweb;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class AgentWeb {
    private final Activity activity;
    private final WebView webView;
    private final View errorView;
    private final DefaultWebClient.OpenOtherPageWays openOtherPageWays;

    private AgentWeb(Builder builder) {
        activity = builder.activity;
        openOtherPageWays = builder.openOtherPageWays;
        errorView = builder.errorView;
        View webContent;
        if (builder.webLayout != null) {
            webView = builder.webLayout.getWebView();
            webContent = builder.webLayout.getLayout();
        } else {
            webView = new WebView(activity);
            webContent = webView;
        }
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(webContent, new FrameLayout.LayoutParams(-1, -1));
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            frame.addView(errorView, new FrameLayout.LayoutParams(-1, -1));
        }
        builder.parent.addView(frame, builder.index, builder.layoutParams);
        (builder.settings != null ? builder.settings : new AbsAgentWebSettings() {
        }).toSetting(webView);
        WebViewClient client = builder.webViewClient != null ? builder.webViewClient : new WebViewClient();
        client.agentWeb = this;
        webView.setWebViewClient(client);
        webView.setWebChromeClient(builder.webChromeClient != null ? builder.webChromeClient : new WebChromeClient());
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.requireActivity());
    }

    public UrlLoader getUrlLoader() {
        return new UrlLoader();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    /**
     * Goes one page back in the web history; false when there is none.
     */
    public boolean back() {
        // Only the page history is checked here, while AgentWeb's own back() first closes a
        // full-screen video view before going back.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    void showErrorView(boolean show) {
        if (errorView != null) {
            errorView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True when the link is not a web page and so is not loaded here: dropped when other pages
     * are disallowed, otherwise handed to the app that opens it.
     */
    boolean handleOtherPage(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        if (openOtherPageWays != DefaultWebClient.OpenOtherPageWays.DISALLOW) {
            try {
                activity.startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public class UrlLoader {
        public void loadUrl(String url) {
            // Runs on the calling thread, so a call from a background thread fails, unlike
            // AgentWeb's loader, which moves the call to the main thread.
            webView.loadUrl(url);
        }

        public void reload() {
            webView.reload();
        }
    }

    public class WebLifeCycle {
        public void onDestroy() {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
    }

    public class JsInterfaceHolder {
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            // The object is added unchecked, while AgentWeb's holder throws when its class has no
            // @JavascriptInterface method.
            webView.addJavascriptInterface(object, name);
            return this;
        }
    }

    public class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private int index;
        private ViewGroup.LayoutParams layoutParams;
        private IWebLayout webLayout;
        private AbsAgentWebSettings settings;
        private View errorView;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * No progress bar over the page (this stand-in draws none).
         */
        public Builder closeIndicator() {
            return this;
        }

        public Builder setWebLayout(IWebLayout webLayout) {
            this.webLayout = webLayout;
            return this;
        }

        public Builder setAgentWebWebSettings(AbsAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public Builder setMainFrameErrorView(View errorView) {
            this.errorView = errorView;
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays openOtherPageWays) {
            this.openOtherPageWays = openOtherPageWays;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public Builder createAgentWeb() {
            return this;
        }

        public AgentWeb get() {
            return new AgentWeb(this);
        }
    }
}
