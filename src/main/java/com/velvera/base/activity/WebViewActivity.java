package com.velvera.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.solrenor.lib.activity.SslErrorWebViewClient;
import com.solrenor.lib.vm.DefaultViewModel;
import com.velvera.base.R;
import com.velvera.base.net.HideElementManager;
import com.velvera.base.widget.AgentWebSettings;
import com.velvera.base.widget.RefreshableWebLayout;
import com.velvera.base.widget.WebRootView;

public class WebViewActivity extends BaseTitleBarActivity<DefaultViewModel> {

    private AgentWeb agentWeb;
    private RefreshableWebLayout webLayout;
    /**
     * Holds only the delayed step posted in onPageFinished. Its queue is cleared when a new page
     * starts and in onDestroy.
     */
    private Handler handler = new Handler();
    private View emptyView;
    private View loadingView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        WebRootView container = findViewById(R.id.container);
        loadingView = findViewById(R.id.loading);
        // The web view is added at index 0 of the container, so views already in the container
        // draw on top of it.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(container, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setWebLayout(getWebLayout())
                .setAgentWebWebSettings(new AgentWebSettings(this))
                .setMainFrameErrorView(getEmptyView())
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .setWebViewClient(new SslErrorWebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Drops a delayed step still pending from the previous page, which would
                        // otherwise hide the loading view of this new page.
                        handler.removeCallbacksAndMessages(null);
                        loadingView.setVisibility(View.VISIBLE);
                        // Addresses containing the string checked here get a 56 dp loading view
                        // and all others get 40 dp. dp2px converts these to pixels for the current
                        // density.
                        if (url != null && url.contains("m.zhibo8.cc/news/web")) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) loadingView.getLayoutParams();
                            params.height = SizeUtils.dp2px(56);
                            loadingView.setLayoutParams(params);
                        } else {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) loadingView.getLayoutParams();
                            params.height = SizeUtils.dp2px(40);
                            loadingView.setLayoutParams(params);
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Both overloads go through startTaoBao. Returning true stops the web view
                        // from loading a link that was already opened in an activity.
                        if (startTaoBao(url)) {
                            return true;
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        String url = request.getUrl().toString();
                        if (startTaoBao(url)) {
                            return true;
                        }
                        return super.shouldOverrideUrlLoading(view, request);
                    }

                    @Override
                    public void onPageCommitVisible(WebView view, String url) {
                        super.onPageCommitVisible(view, url);
                        // Hiding runs here when the page's content is first drawn, and it runs
                        // again on finish and 200 ms after finish.
                        hideElements(url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // webLayout is created by getWebLayout during the builder call, so by now
                        // this check only guards the spinner reset.
                        if (webLayout != null) {
                            webLayout.getLayout().setRefreshing(false);
                        }
                        hideElements(url);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideElements(url);
                                loadingView.setVisibility(View.GONE);
                            }
                        }, 200);
                    }
                })
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        setTitle(title);
                    }
                })
                .createAgentWeb()
                .get();

        String url = getIntent().getStringExtra("url");
        // A missing or empty extra leaves the web view blank.
        if (!TextUtils.isEmpty(url)) {
            agentWeb.getUrlLoader().loadUrl(url);
        }
    }

    /**
     * Created lazily and cached, so the builder and the page-finished callback share one layout.
     * Pulling down reloads the current page.
     */
    public RefreshableWebLayout getWebLayout() {
        if (webLayout == null) {
            webLayout = new RefreshableWebLayout(this);
            webLayout.getLayout().setOnRefreshListener(() -> {
                refresh();
            });
        }
        return webLayout;
    }

    private void refresh() {
        agentWeb.getUrlLoader().reload();
    }

    public View getEmptyView() {
        if (emptyView == null) {
            // Inflated without a parent, so the root's XML layout params are not applied. This
            // view is used as the main-frame error view, and tapping rrl_refresh reloads the page.
            emptyView = LayoutInflater.from(this).inflate(R.layout.layout_no_data_refresh, null);
            emptyView.findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
            ((TextView) emptyView.findViewById(R.id.tv_tip)).setText(R.string.tip_webview_error);
            emptyView.findViewById(R.id.rrl_refresh).setOnClickListener(this::refresh);
        }
        return emptyView;
    }

    private void refresh(View view) {
        refresh();
    }

    public void hideElements(String url) {
        HideElementManager.INSTANCE.hideElement(agentWeb, url);
    }

    @Override
    protected void onTitleBarCreated(View view) {
        super.onTitleBarCreated(view);
        // The back icon closes the activity at once. The system back key first walks back through
        // page history in onKeyDown and onBackPressed.
        titleBar.getIvBack().setOnClickListener(this::exit);
    }

    private void exit(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handleKeyEvent gets the first chance at each key. The activity's default handling runs
        // only when it reports the key as not handled.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when agentWeb.back() reports that there was no page history to
        // go back to.
        if (!agentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the handler first stops the delayed step from touching views after destroy. The
        // web view lifecycle is destroyed before the superclass.
        handler.removeCallbacksAndMessages(null);
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    private boolean startTaoBao(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        System.out.println(url);
        if (url.startsWith("tbopen://")) {
            return lookup(url);
        }
        return false;
    }

    private boolean lookup(String url) {
        try {
            PackageManager pkManager = getPackageManager();
            // URI_INTENT_SCHEME parses an intent-style URI into an Intent with its action, data
            // and extras.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // 网页传入的链接不得指定组件
            intent.setComponent(null);
            // The selector is cleared as well, so resolution uses only what remains in the intent
            // itself.
            intent.setSelector(null);
            // Launches only when an activity matches under MATCH_DEFAULT_ONLY. Otherwise false is
            // returned, including when parsing or launching throws, and the web view handles the
            // link.
            if (pkManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivity(intent);
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

}
