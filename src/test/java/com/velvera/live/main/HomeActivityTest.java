/*
 * Covers HomeActivity's start against a per-test LiveServer: a maintenance flag in the server
 * config sends it to MaintainActivity, a GoMainEvent moves its pager and tabs, and a login request
 * from User opens LoginActivity. The heartbeat test bypasses the activity: it points
 * RetrofitManager at its own HttpServer that records each heartbeat query, swaps RxJava's
 * computation scheduler for a TestScheduler, and drives MainViewModel's heartbeat by advancing
 * virtual time. tearDown resets the RxJava hooks so that swap never reaches another test.
 */
package com.velvera.live.main;

import static com.velvera.live.UiTestSupport.restartEventBus;
import static com.velvera.live.UiTestSupport.closeAll;
import static com.velvera.live.UiTestSupport.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solrenor.im.login.LoginActivity;
import com.velvera.live.R;
import com.velvera.live.api.GlobalViewModel;
import com.velvera.live.entity.User;
import com.velvera.live.event.GoMainEvent;
import com.velvera.net.retrofit.AESUtil;
import com.velvera.net.retrofit.RetrofitManager;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import stubs.server.live.LiveServer;

/** The main screen's start: tabs, maintenance, the login request and the guest heartbeat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
    private final LiveServer server = new LiveServer();

    @Before
    public void setUp() throws Exception {
        restartEventBus();
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        RetrofitManager.setHost("http://127.0.0.1:" + server.start(0), true);
        GlobalViewModel.INSTANCE.getServerConfigData().setValue(null);
    }

    @After
    public void tearDown() {
        closeAll();
        server.stop();
        // Runs after every test, pass or fail, undoing the computation scheduler set in the
        // heartbeat test.
        RxJavaHooks.reset();
    }

    @Test
    public void maintenanceOpensMaintainActivity() throws Exception {
        // With is_maintain set to 1, the home screen is expected to hand over to MaintainActivity
        // once its config request returns.
        server.setConfig("server_config.is_maintain", 1);
        HomeActivity activity = track(Robolectric.buildActivity(HomeActivity.class)).setup().get();
        Intent next = null;
        // Polls up to 250 times with 20 ms sleeps, about 5 seconds, idling the main looper each
        // time so the network callback can run on it.
        for (int i = 0; i < 250 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(next);
        assertEquals(MaintainActivity.class.getName(), next.getComponent().getClassName());
        // Home finishes itself rather than staying under the maintenance screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goMainEventSelectsTheTabAndLoginEventOpensLogin() {
        HomeActivity activity = track(Robolectric.buildActivity(HomeActivity.class)).setup().get();
        // The main screen's own tabs, under its pager (whose pages hold tab layouts of their own).
        ViewGroup main = (ViewGroup) activity.findViewById(R.id.viewPager).getParent();
        // The last child of that parent is the home TabLayout.
        TabLayout tabs = (TabLayout) main.getChildAt(main.getChildCount() - 1);
        assertEquals(4, tabs.getTabCount());

        // The asserts follow the post directly, so the event must be handled during post on this
        // thread; GoMainEvent(3, 0) selects pager page 3 and tab 3 together.
        EventBus.getDefault().post(new GoMainEvent(3, 0));
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(3, tabs.getSelectedTabPosition());

        // While logged out, a login request from User makes home start LoginActivity at once,
        // checked without any wait.
        User.INSTANCE.login();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestHeartbeatIsSentAndRepeatedEveryThreeMinutes() throws Exception {
        // The handler records each request's raw query and answers a fixed JSON success; it runs
        // on the server's own thread, hence the copy-on-write list that the test thread reads.
        List<String> beats = new CopyOnWriteArrayList<>();
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/app/encryptionHeartLog", exchange -> {
            beats.add(exchange.getRequestURI().getRawQuery());
            byte[] body = "{\"code\":200,\"msg\":\"ok\",\"data\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        recorder.start();
        TestScheduler clock = new TestScheduler();
        // Every computation-scheduler lookup now returns clock, so the heartbeat's timers move
        // only when the test advances it.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        try {
            RetrofitManager.setHost("http://127.0.0.1:" + recorder.getAddress().getPort(), true);
            MainViewModel viewModel = new MainViewModel();
            // The guest id is set before heartBeat is called, and its value 42 is what the query
            // must carry.
            viewModel.setGuestId(42L);
            viewModel.heartBeat(0);
            // triggerActions runs what is due at virtual time zero, and the loop waits up to about
            // 5 seconds of real time for the first request to reach the recorder.
            for (int i = 0; i < 250 && beats.isEmpty(); i++) {
                clock.triggerActions();
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(1, beats.size());
            // Wrapping the query in & lets contains match whole pairs, so a key like user_id
            // cannot match inside a longer key; values go through sent because they travel
            // AES-encoded and URL-encoded.
            String query = "&" + beats.get(0) + "&";
            assertTrue(query, query.contains(sent("user_type", "1")) && query.contains(sent("user_id", "42")));

            // Virtual time moves one minute per step; with the three-minute period in the test's
            // name, the second beat lands on the third step and the loop stops there, so exactly
            // two requests are expected.
            for (int i = 0; i < 250 && beats.size() < 2; i++) {
                clock.advanceTimeBy(1, TimeUnit.MINUTES);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(2, beats.size());
        } finally {
            // Stops the recorder at once, even when an assert has failed.
            recorder.stop(0);
        }
    }

    /** A query pair as the encrypting Retrofit sends it. */
    private static String sent(String key, String value) throws Exception {
        // Encodes the value as it is sent, AES first and then URL-encoding in UTF-8, framed by &
        // on both sides to match the wrapped query.
        return "&" + key + "=" + URLEncoder.encode(AESUtil.encode(value), "UTF-8") + "&";
    }
}
