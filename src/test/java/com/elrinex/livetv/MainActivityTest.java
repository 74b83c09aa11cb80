package com.elrinex.livetv;

import static com.velvera.live.UiTestSupport.closeAll;
import static com.velvera.live.UiTestSupport.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.velvera.base.util.Config;
import com.velvera.live.R;
import com.velvera.live.api.GlobalViewModel;
import com.velvera.live.main.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.time.Instant;

import stubs.server.live.LiveServer;

/** The splash: agreement on the first start, a five second countdown or skip into HomeActivity, the launch image's link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private final LiveServer server = new LiveServer();
    private String host;

    @Before
    public void setUp() throws Exception {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        // Port 0 lets the server pick a free port; start returns the port it bound, which becomes
        // part of the host.
        host = "http://127.0.0.1:" + server.start(0);
        Config.setDomainHost(host);
        Config.setDomainConfig("{\"com.elrinex.livetv\": [\"" + host + "\"]}");
        // Cleared so the launch image test can wait for this run's config to arrive rather than
        // see an earlier one.
        GlobalViewModel.INSTANCE.getServerConfigData().setValue(null);
    }

    @After
    public void tearDown() {
        closeAll();
        server.stop();
    }

    @Test
    public void countsFiveSecondsDownThenOpensHome() {
        // A stored "1" marks the agreement as given, so no dialog is shown and the countdown
        // starts at once.
        Config.putString(MainActivity.PERMISSION_AGREED, "1");
        MainActivity activity = track(Robolectric.buildActivity(MainActivity.class)).setup().get();
        TextView skip = activity.findViewById(R.id.tvSkip);
        assertEquals("5s", skip.getText().toString());

        // After 4 of the 5 seconds the label has gone from 5s to 1s, and nothing has been started
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("1s", skip.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The fifth second ends the countdown: Home is opened and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOpensHomeAtOnceAndOnlyOnce() {
        Config.putString(MainActivity.PERMISSION_AGREED, "1");
        MainActivity activity = track(Robolectric.buildActivity(MainActivity.class)).setup().get();
        activity.findViewById(R.id.tvSkip).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Ten more seconds must not open Home a second time after the skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void firstStartCountsDownOnlyAfterTheAgreement() {
        // An empty flag means a first start; ten seconds pass with nothing opened while the
        // agreement is pending.
        Config.putString(MainActivity.PERMISSION_AGREED, "");
        MainActivity activity = track(Robolectric.buildActivity(MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The agreement dialog is the activity's only fragment, at index 0.
        PermissionDialog dialog = (PermissionDialog) activity.getSupportFragmentManager().getFragments().get(0);
        dialog.requireView().findViewById(R.id.tvPositive).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Agreeing stores the flag as "1", so the next start skips the dialog.
        assertEquals("1", Config.getString(MainActivity.PERMISSION_AGREED, ""));
    }

    @Test
    public void launchImageAndItsLinkComeFromTheServerConfig() throws Exception {
        Config.putString(MainActivity.PERMISSION_AGREED, "1");
        MainActivity activity = track(Robolectric.buildActivity(MainActivity.class)).setup().get();
        // Polls up to 250 times, 20 ms apart, which is about five seconds of real time. The config
        // is answered over a real socket, so real time must pass, and each idle runs what the
        // answer posted to the main looper.
        for (int i = 0; i < 250 && GlobalViewModel.INSTANCE.getServerConfigData().getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The app stores the launch image and link from the server config under these keys.
        assertEquals(host + "/img/launch.png", Config.getString("LAUNCH_UP_IMG", ""));
        assertEquals(host + "/h5/activity.html", Config.getString("LAUNCH_UP_URL", ""));

        // Clicking the launch image opens its link as an ACTION_VIEW intent.
        activity.findViewById(R.id.ivSplash).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(host + "/h5/activity.html", link.getDataString());
    }
}
