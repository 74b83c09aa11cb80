/*
 * Checks NetDao's host failover against a live LiveServer and a dead address. `setUp` gets the
 * dead URL by binding a free port and releasing it, then resets RetrofitManager's and NetDao's
 * static probe state so each test sees a first start. The first test saves the dead host with a
 * pool listing dead then live and expects the switch to live. The second has `checkDomains` fail
 * on the dead host and fetch the pool again from the live server. `waitForHost` polls until
 * RetrofitManager.HOST reaches the expected host.
 */
package com.velvera.live.dao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvera.base.util.Config;
import com.velvera.net.retrofit.RetrofitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import stubs.server.live.LiveServer;

/** Host failover: the hosts of the pool are probed and the app moves to one that answers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetDaoTest {
    private final LiveServer server = new LiveServer();
    private String live;
    private String dead;

    @Before
    public void setUp() throws Exception {
        live = "http://127.0.0.1:" + server.start(0);
        try (ServerSocket socket = new ServerSocket(0)) {
            // The socket closes at the end of the try block, so nothing listens on that port
            // afterwards.
            dead = "http://127.0.0.1:" + socket.getLocalPort();
        }
        // A process probes once: a fresh start is what these tests look at.
        Field checked = RetrofitManager.class.getDeclaredField("isInitHost");
        checked.setAccessible(true);
        // A static field, so a null target is passed to `setBoolean`.
        checked.setBoolean(null, false);
        NetDao.isFirstDomain = true;
        NetDao.mIdx = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savedHostThatFailsGivesWayToTheNextHostOfThePool() {
        Config.setDomainHost(dead);
        Config.setDomainConfig("{\"com.elrinex.livetv\": [\"" + dead + "\", \"" + live + "\"]}");

        NetDao.getLocalHost();
        // The saved host is used right away even though it is dead; the move to the live host
        // comes later and is awaited.
        assertEquals(dead, RetrofitManager.HOST);

        waitForHost(live);
        assertEquals(live, Config.getDomainHost());
    }

    @Test
    public void whenEveryHostFailsThePoolIsFetchedAgain() {
        // The pool is fetched from the live server's domains.json.
        NetDao.TXDOMAINCFG = live + "/domains.json";
        NetDao.checkDomains(dead, 1, false);

        waitForHost(live);
        // The stored pool afterwards lists only the live host, written as compact JSON.
        assertEquals("{\"com.elrinex.livetv\":[\"" + live + "\"]}", Config.getDomainsConfig());
    }

    private void waitForHost(String host) {
        // Up to 250 rounds of 20 ms, about 5 seconds, idling the main looper each round; the
        // assertion after the loop reports a host that never switched.
        for (int i = 0; i < 250 && !host.equals(RetrofitManager.HOST); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(host, RetrofitManager.HOST);
    }
}
