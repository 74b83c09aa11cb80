package com.solrenor.im;

import static com.velvera.live.UiTestSupport.restartEventBus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.solrenor.R;
import com.solrenor.im.login.LoginActivity;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.FUIKitCallBack;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.event.IMLoginEvent;
import com.solrenor.lib.fim.FIMSockManager;
import com.solrenor.lib.utils.Config;
import com.solrenor.lib.utils.Global;
import com.solrenor.lib.websocket.GameSocket;
import com.solrenor.lib.websocket.HeartBeat;
import com.solrenor.lib.websocket.NetMgr;
import com.solrenor.lib.websocket.NetUtils;

import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.ClientLogicMsg;
import net.MsgDefine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.im.ImServer;

/**
 * The app's start logs in to the IM stand-in (on the ports the im_host setting names) and keeps
 * the connection: guest login and heartbeat, fast key login, kicked out by a login elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IMAppStartTest {
    /**
     * Static, so the class uses one server; the app connects to ports it is configured with, not
     * ones chosen here.
     */
    private static ImServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ImServer();
        server.start(18090, 18091);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void forgetEarlierRuns() {
        // Reset so that conditions such as serverTime > 0 or friends != null cannot be met by an
        // earlier test's session.
        restartEventBus();
        HeartBeat.serverTime = 0;
        HeartBeat.nowSendTime = 0;
        IMApp.INSTANCE.getFriends().setValue(null);
    }

    /** Closed, then the main looper drained: EventBus's main-thread poster must not stop with work queued. */
    @After
    public void closeConnection() {
        FIMSockManager.getInstance().forceClose();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is in real time. Each pass runs queued main-looper work, then sleeps 20 ms
        // so the socket threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The friend list arrives only after the socket login and the user info it answers. */
    private static List<User> friends() {
        return IMApp.INSTANCE.getFriends().getValue();
    }

    @Test
    public void startLogsInAsGuestAndTheHeartbeatIsAnswered() throws Exception {
        // serverTime > 0 shows that a heartbeat answer came back.
        await(() -> friends() != null && HeartBeat.serverTime > 0);
        // The guest user has no phone number and the nickname prefix the test expects.
        assertEquals("", UserData.INSTANCE.getUser().getPhonenum());
        assertTrue(UserData.INSTANCE.getUser().getNickname().startsWith("游客"));
        assertTrue(NetMgr.getInstance().isConnected());
    }

    @Test
    public void storedFastKeyLogsTheSameUserBackIn() throws Exception {
        // Waits for the guest session first, so its own queued login cannot follow the password
        // login.
        await(() -> friends() != null);
        IMApp.INSTANCE.logout();
        // Password login with the MD5 of the password; onError fails the test by throwing.
        FUIKit.login("86", "13800000001", Global.md5("123456"), 1, new FUIKitCallBack() {
            @Override
            public void onSuccess(Object t) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        // Waits for a non-empty list, which only the password user's session is expected to bring.
        await(() -> friends() != null && !friends().isEmpty());
        // The password login leaves a fast key stored in Config.
        String fastKey = Config.getString("KEY_FAST_KEY", "");
        assertFalse(fastKey.isEmpty());

        // Mimics a restart: the socket closes, and the user and friends in memory are forgotten.
        // init then runs again and has to log back in with the stored key.
        FIMSockManager.getInstance().forceClose();
        UserData.INSTANCE.clear();
        IMApp.INSTANCE.getFriends().setValue(null);
        IMApp.INSTANCE.init(RuntimeEnvironment.getApplication());

        await(() -> friends() != null && !friends().isEmpty());
        // It is the same user (10001), with friend 10002 in the list.
        assertEquals(10001L, UserData.INSTANCE.getUid());
        assertEquals(fastKey, UserData.INSTANCE.getFastKey());
        assertTrue(friends().stream().anyMatch(friend -> friend.getId() == 10002L));
        assertTrue(NetMgr.getInstance().isConnected());

        // with no user details kept on the phone, the login is announced once the server takes the key
        FIMSockManager.getInstance().forceClose();
        // USER_INFO is emptied too, so no user details remain on the phone.
        UserData.INSTANCE.clear();
        Config.putString("USER_INFO", "");
        // Registered before init, so the login event cannot be posted before a subscriber exists.
        LoginEvents events = new LoginEvents();
        EventBus.getDefault().register(events);
        IMApp.INSTANCE.init(RuntimeEnvironment.getApplication());
        await(() -> events.last != null);
        assertEquals(1, events.last.result);
        // Unregistered so the subscriber does not outlive the test.
        EventBus.getDefault().unregister(events);
    }

    public static class LoginEvents {
        /**
         * Volatile because the event may be set on the posting thread while await reads it on the
         * test thread.
         */
        volatile IMLoginEvent last;

        @Subscribe
        public void onLogin(IMLoginEvent event) {
            last = event;
        }
    }

    @Test
    public void secondLoginElsewhereSendsTheFirstBackToTheLoginScreen() throws Exception {
        // Also waits for the chat rooms, so the first session is fully set up before the second
        // login arrives.
        await(() -> friends() != null && IMApp.INSTANCE.getChatRooms().getValue() != null);
        // A second client logs in as the same uid with the same fast key, but from a different
        // device id.
        GameSocket elsewhere = new GameSocket(new URI("ws://127.0.0.1:" + server.wsPort()), null);
        assertTrue(elsewhere.connectBlocking());
        elsewhere.sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_LOGIN, ClientLogicMsg.msg_login_req.newBuilder()
                .setUid((int) UserData.INSTANCE.getUid())
                .setFastkey(NetUtils.stringToByteString(UserData.INSTANCE.getFastKey()))
                .setDeviceid(NetUtils.stringToByteString("another-phone")).build().toByteArray());

        // The app reacts by starting an activity from the application. peek leaves the intent in
        // place for the next line to take.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The first client's connection is dropped.
        assertFalse(NetMgr.getInstance().isConnected());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvLogin).getVisibility());
        // Closes the second client so its socket does not outlive the test.
        elsewhere.close();
    }
}
