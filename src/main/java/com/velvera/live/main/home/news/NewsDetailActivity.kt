/*
 * Shows one news article as HTML in a WebView. The screen is opened through start, which packs id,
 * title and content into the intent. onCreate sets the screen title and configures the WebView. It
 * then loads the passed HTML directly, or, when that HTML is null or empty, observes
 * NewsDetailViewModel.detail and asks it to fetch the article by id. Once a page has loaded, a
 * script sets every img to 100% width; it runs both when progress reaches 100 and when the page
 * finishes.
 */
package com.velvera.live.main.home.news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.live.R
import kotlinx.android.synthetic.main.activity_news_detail.*

class NewsDetailActivity : BaseStatefulActivity<NewsDetailViewModel>() {
    companion object {
        /**
         * Does nothing when context is null. Any extra may be null, and a null or empty content
         * makes the screen fetch the article by id instead.
         */
        fun start(context: Context?, id: String?, title: String?, content: String?) {
            context?.also {
                val intent = Intent(context, NewsDetailActivity::class.java)
                intent.putExtra("id", id)
                intent.putExtra("title", title)
                intent.putExtra("content", content)
                it.startActivity(intent)
            }
        }
    }

    // Each extra is read lazily from the launching intent, under the same key that start writes it
    // with.
    private val id: String? by lazy {
        intent.getStringExtra("id")
    }

    private val title: String? by lazy {
        intent.getStringExtra("title")
    }

    private val content: String? by lazy {
        intent.getStringExtra("content")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_detail)

        // A null title is passed straight through to setTitle.
        setTitle(title)

        webView.settings.also {
            it.javaScriptEnabled = true
            it.useWideViewPort = false             //大视图
            it.loadWithOverviewMode = true           //缩放全屏
            it.defaultTextEncodingName = "UTF-8"      //支持UTF-8
            it.setSupportZoom(false)               //缩放开关
        }

        webView.settings.javaScriptEnabled = true

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Runs the image-width script once loading reports 100%. onPageFinished below runs
                // the same script again, which only sets the same style a second time.
                if (newProgress == 100) {
                    webView.evaluateJavascript(
                        "javascript:document.querySelectorAll('img').forEach(img=>{img.style.width='100%'})",
                        null
                    )
                }
            }
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                webView.evaluateJavascript(
                    "javascript:document.querySelectorAll('img').forEach(img=>{img.style.width='100%'})",
                    null
                )
            }
        }

        // The HTML comes from the intent extra; without one, NewsDetailViewModel loads it by id.
        if (content.isNullOrEmpty()) {
            // A null detail or a null content loads an empty page, and each later emission of
            // detail reloads the WebView.
            viewModel.detail.observe(this) { webView.loadData(it?.content.orEmpty(), "text/html; charset=UTF-8", "UTF-8") }
            viewModel.getNewsDetail(id)
        } else webView.loadData(content, "text/html; charset=UTF-8", "UTF-8")
    }
}
