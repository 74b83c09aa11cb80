package com.velvera.base.activity;

import static com.velvera.live.UiTestSupport.closeAll;
import static com.velvera.live.UiTestSupport.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.velvera.base.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The in-app browser: loads its url under the title bar, covers the page top while it loads, backs through history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebViewActivityTest {
    private static final String URL = "https://example.org/news/1";

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void loadsTheUrlAndTakesThePageTitle() {
        WebViewActivity activity = start();
        WebView web = activity.getWebLayout().getWebView();
        ShadowWebView shadow = shadowOf(web);
        assertEquals(URL, shadow.getLastLoadedUrl());

        View cover = activity.findViewById(R.id.loading);
        shadow.getWebViewClient().onPageStarted(web, URL, null);
        assertEquals(View.VISIBLE, cover.getVisibility());
        shadow.getWebViewClient().onPageFinished(web, URL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, cover.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, cover.getVisibility());

        shadow.getWebChromeClient().onReceivedTitle(web, "Match report");
        assertEquals("Match report", activity.getTitleBar().getTvTitle().getText().toString());
    }

    @Test
    public void backGoesThroughWebHistoryBeforeClosing() {
        WebViewActivity activity = start();
        ShadowWebView shadow = shadowOf(activity.getWebLayout().getWebView());
        shadow.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadow.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static WebViewActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", URL);
        return track(Robolectric.buildActivity(WebViewActivity.class, intent)).setup().get();
    }
}
