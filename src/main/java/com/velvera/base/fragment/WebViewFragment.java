/*
 * Fragment that hosts an AgentWeb page inside its layout's container and loads the URL from its
 * arguments. Links tapped in the page do not navigate in place; each is handed to WebViewActivity.
 * A loading view appears when a page starts and is hidden 200 ms after it finishes. Elements are
 * hidden through HideElementManager when the page commits, when it finishes and again after that
 * delay. Pull-to-refresh through RefreshableWebLayout is enabled when refreshable returns true,
 * and the error view offers a reload button.
 */
package com.velvera.base.fragment;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.velvera.base.R;
import com.solrenor.lib.activity.SslErrorWebViewClient;
import com.velvera.base.activity.WebViewActivity;
import com.velvera.base.net.HideElementManager;
import com.solrenor.lib.vm.DefaultViewModel;
import com.velvera.base.widget.AgentWebSettings;
import com.velvera.base.widget.RefreshableWebLayout;
import com.velvera.base.widget.WebRootView;

/**
 * 内嵌网页
 */
public class WebViewFragment extends BaseFragment<DefaultViewModel> {

    private static final String KEY_URL = "url";

    public static WebViewFragment newInstance(String url) {

        Bundle args = new Bundle();
        args.putString(KEY_URL, url);

        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public WebViewFragment() {
    }

    /**
     * Null until onContentViewCreated runs; onDestroy checks for that.
     */
    protected AgentWeb agentWeb;
    private View loadingView;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        WebRootView llRoot = findViewById(R.id.container);
        loadingView = findViewById(R.id.loading);
        // -1 by -1 is MATCH_PARENT on both axes, and index 0 places the web view first in the
        // container.
        agentWeb =
                AgentWeb.with(this)
                        .setAgentWebParent(llRoot, 0, new FrameLayout.LayoutParams(-1, -1))
                        .closeIndicator()
                        .setWebLayout(getWebLayout())
                        .setAgentWebWebSettings(new AgentWebSettings(getActivity()))
                        .setMainFrameErrorView(getEmptyView())
                        .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                        .setWebViewClient(new SslErrorWebViewClient() {

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Returning true cancels in-page navigation, so the link opens in
                                // a new WebViewActivity instead.
                                WebViewActivity.start(getActivity(), url);
                                return true;
                            }

                            @TargetApi(21)
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    WebViewActivity.start(getActivity(), request.getUrl().toString());
                                }
                                // Navigation is blocked in every case, whatever the version check
                                // allows.
                                return true;
                            }

                            @Override
                            public void onLoadResource(WebView view, String url) {
                                super.onLoadResource(view, url);
                                WebViewFragment.this.onLoadResource(url);
                            }

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                super.onPageStarted(view, url, favicon);
                                // Runnables left over from the previous page are dropped so they
                                // cannot hide the loading view of the page that is now starting.
                                handler.removeCallbacksAndMessages(null);
                                loadingView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onPageCommitVisible(WebView view, String url) {
                                super.onPageCommitVisible(view, url);
                                hideElements(url);
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                // Stops the pull-to-refresh spinner. webLayout is created by
                                // getWebLayout during setup.
                                if (WebViewFragment.this.webLayout != null) {
                                    WebViewFragment.this.webLayout.getLayout().setRefreshing(false);
                                }
                                hideElements(url);
                                // Elements are hidden once more 200 ms later, and the loading view
                                // goes away only after that second pass.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideElements(url);
                                        loadingView.setVisibility(View.GONE);
                                    }
                                }, 200);
                            }
                        })
                        .createAgentWeb()
                        .get();
        String url = getUrl();
        // An empty or missing URL leaves the web view blank.
        if (!TextUtils.isEmpty(url))
            agentWeb.getUrlLoader().loadUrl(url);

    }

    /**
     * Bound to the looper of the thread that constructs the fragment; the delayed runnables from
     * onPageFinished run there.
     */
    private Handler handler = new Handler();

    private RefreshableWebLayout webLayout;

    /**
     * Created once. The refresh listener reloads the page, and refreshable is read only at
     * creation time to enable or disable the pull gesture.
     */
    public RefreshableWebLayout getWebLayout() {
        if (webLayout == null) {
            webLayout = new RefreshableWebLayout(getActivity());
            webLayout.getLayout().setOnRefreshListener(() -> refresh());
            webLayout.getLayout().setEnabled(refreshable());
        }
        return webLayout;
    }


    public boolean refreshable() {
        return false;
    }

    private void refresh() {
        agentWeb.getUrlLoader().reload();
    }

    /**
     * 可以重写此方法来自定义空页面
     */
    public View getEmptyView() {
        // Inflated once with no parent. Its refresh button reloads the current page through the
        // private refresh(View).
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_data_refresh, null);
            emptyView.findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
            TextView textView = emptyView.findViewById(R.id.tv_tip);
            textView.setText(R.string.tip_webview_error);

            emptyView.findViewById(R.id.rrl_refresh).setOnClickListener(view -> refresh(view));

        }
        return emptyView;
    }

    private View emptyView;

    private void refresh(View view) {
        refresh();
    }

    protected String getUrl() {
        String url = "";
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Returns an empty string when the arguments or the key are missing. Subclasses may
            // override this method to supply the URL another way.
            url = arguments.getString(KEY_URL, "");
        }
        return url;
    }

    /**
     * 加载资源回调
     */
    public void onLoadResource(String url) {

    }

    /**
     * 隐藏不需要的元素
     */
    public void hideElements(String url) {
        // Runs from onPageCommitVisible, onPageFinished and the delayed runnable, so it may run
        // several times for one page.
        HideElementManager.INSTANCE.hideElement(agentWeb, url);
    }

    @Override
    public void onDestroy() {
        // Drops the pending delayed runnable so it cannot touch the loading view after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        // agentWeb is null if the view was never created, so there is nothing to destroy then.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }
}
