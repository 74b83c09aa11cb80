package com.solrenor.lib.activity;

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
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.lib.vm.DefaultViewModel;
import com.velvera.base.widget.AgentWebSettings;
import com.velvera.base.widget.WebRootView;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;

public class WebActivity extends BaseTitleBarActivity<DefaultViewModel> {
    /**
     * Holds the most recently created instance.
     */
    private static WebActivity webActivity;
    private AgentWeb agentWeb;
    private ProgressBar mProgressBar;
    private View emptyView;
    private View loadingView;
    /**
     * Created while the activity is being constructed on the main thread, so the delayed runnables
     * run on the UI thread.
     */
    private Handler handler = new Handler();

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        // NEW_TASK lets callers pass a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fr_webview);
        webActivity = this;
        WebRootView webRootView = findViewById(R.id.container);
        loadingView = findViewById(R.id.loading);
        mProgressBar = findViewById(R.id.progress_bar);
        // The loading view stays up until progress reaches 100 or the delayed finish callback
        // runs.
        loadingView.setVisibility(View.VISIBLE);
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webRootView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setAgentWebWebSettings(new AgentWebSettings(this))
                .setMainFrameErrorView(getEmptyView())
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .setWebViewClient(new SslErrorWebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Drops any pending delayed hide left from the previous page, so it cannot
                        // hide the loading view while this page loads.
                        handler.removeCallbacksAndMessages(null);
                        loadingView.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(0);
                    }


                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true tells the WebView the URL was handled and must not be
                        // loaded.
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
                        hideElements(url);
                    }

                    @Override
                    public void onPageFinished(WebView view, final String url) {
                        super.onPageFinished(view, url);
                        hideElements(url);
                        // The final hide runs 200 ms later; onProgressChanged may already have
                        // hidden the view at 100.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideElements(url);
                                loadingView.setVisibility(View.GONE);
                                mProgressBar.setProgress(100);
                            }
                        }, 200);
                    }
                }).setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // At 100 the loading view is hidden at once; any other value, say 40, only
                        // moves the bar to 40.
                        if (newProgress == 100) {
                            mProgressBar.setProgress(100);
                            loadingView.setVisibility(View.GONE);
                        } else {
                            mProgressBar.setProgress(newProgress);
                        }
                        super.onProgressChanged(view, newProgress);
                    }

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        setTitle(title);
                    }
                }).createAgentWeb()
                .get();

        String url = getIntent().getStringExtra("url");
        // An empty or missing URL leaves the page blank with the loading view still showing.
        if (!TextUtils.isEmpty(url)) {
            agentWeb.getUrlLoader().loadUrl(url);
        }
    }

    private void refresh() {
        agentWeb.getUrlLoader().reload();
    }

    public View getEmptyView() {
        // Inflated on first use and cached, so every call returns the same error view.
        if (emptyView == null) {
            emptyView = LayoutInflater.from(this).inflate(R.layout.layout_no_data_refresh, null);
            emptyView.findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
            ((TextView) emptyView.findViewById(R.id.tv_tip)).setText(R.string.tip_webview_error);
            emptyView.findViewById(R.id.rrl_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.this.refresh(v);
                }
            });
        }
        return emptyView;
    }

    public void hideElements(String url) {
    }


    //刷新
    private void refresh(View view) {
        refresh();
    }

    @Override
    protected void onTitleBarCreated(View view) {
        super.onTitleBarCreated(view);
        titleBar.getIvBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back() is true when AgentWeb stepped back in its history; the activity closes
                // only when there is nothing to go back to.
                if (!agentWeb.back()) {
                    WebActivity.this.exit(v);
                }
            }
        });
    }

    //退出
    public void exit(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key event first, and only keys it does not consume reach the default
        // handling.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (!agentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending delayed hide before the WebView is destroyed, so it cannot touch
        // views after teardown.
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
            PackageManager manager = getPackageManager();
            // URI_INTENT_SCHEME parses the URL as an intent URI, and resolveActivity with
            // MATCH_DEFAULT_ONLY checks that an installed app accepts it before startActivity is
            // called. Any failure while parsing or starting is caught and yields false, which
            // leaves the URL to the WebView.
            Intent action = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            if (manager.resolveActivity(action, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivity(action);
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
