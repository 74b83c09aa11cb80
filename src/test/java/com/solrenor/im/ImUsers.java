package com.solrenor.im;

import static com.velvera.live.UiTestSupport.restartEventBus;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.websocket.NetMgr;
import com.solrenor.lib.FUIKitCallBack;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.fim.FIMSockManager;
import com.solrenor.lib.utils.Global;
import com.solrenor.lib.websocket.GameSocket;
import com.solrenor.lib.websocket.NetUtils;
import com.velvera.base.net.GsonManager;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.ClientLogicMsg;
import net.MsgDefine.CLIENT_MSG_ID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.im.ImServer;

/** Test support for IM screens: the main looper polled, the app's user logged in, users on sockets of their own. */
public final class ImUsers {
    /**
     * Activities built here are kept with their controllers so closeAll can destroy them. The map
     * is static and only closeAll empties it.
     */
    private static final Map<android.app.Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    private ImUsers() {
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for the start's guest session, then logs the app in by password as the user of that phone. */
    public static void login(String phone, String password) throws InterruptedException {
        // A fresh event bus keeps subscribers from an earlier test from getting this login's
        // events.
        restartEventBus();
        // the start's guest login answered (its friend list in): a login of its still queued would follow this one
        await(() -> NetMgr.getInstance().isConnected() && IMApp.INSTANCE.getFriends().getValue() != null);
        IMApp.INSTANCE.logout();
        // With the guest's friend list cleared, the final wait sees only the password session's
        // list.
        IMApp.INSTANCE.getFriends().setValue(null);
        FUIKit.login("86", phone, Global.md5(password), 1, new FUIKitCallBack() {
            @Override
            public void onSuccess(Object t) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        // The phone check tells the new user from the guest, whose phone is empty.
        await(() -> IMApp.INSTANCE.getFriends().getValue() != null && UserData.INSTANCE.getUser() != null
                && phone.equals(UserData.INSTANCE.getUser().getPhonenum()));
    }

    /** A user on a socket of its own, logged in with the key a password login hands out; frames it gets go to the list. */
    public static GameSocket socketUser(ImServer server, int uid, String phone, List<Object> frames) throws Exception {
        // This is the password login over HTTP, sent as a win_param form field holding the JSON
        // envelope. The answer carries the fast key. The password is always 123456.
        JsonObject envelope = new JsonObject();
        envelope.addProperty("method", "IMUser.passwdLogin");
        // The HTTP login and the socket login use the same device id.
        envelope.addProperty("deviceid", "phone-" + uid);
        JsonObject param = new JsonObject();
        param.addProperty("uno", phone);
        param.addProperty("loginpasswd", Global.md5("123456"));
        envelope.add("param", param);
        String answer = new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.httpPort() + "/api/flashapi.php")
                .post(new FormBody.Builder().add("win_param", envelope.toString()).build()).build())
                .execute().body().string();
        String fastKey = GsonManager.getGson().fromJson(answer, JsonObject.class).get("fastkey").getAsString();
        // onData is overridden, so every frame this user gets goes to the caller's list.
        GameSocket socket = new GameSocket(new URI("ws://127.0.0.1:" + server.wsPort()), null) {
            @Override
            public void onData(CLIENT_MSG_ID cmd, Object obj) {
                frames.add(obj);
            }
        };
        // connectBlocking waits for the handshake, and a false result fails the test.
        assertTrue(socket.connectBlocking());
        socket.sendData(CLIENT_MSG_ID.C2S_MSG_LOGIN, ClientLogicMsg.msg_login_req.newBuilder().setUid(uid)
                .setFastkey(NetUtils.stringToByteString(fastKey))
                .setDeviceid(NetUtils.stringToByteString("phone-" + uid)).build().toByteArray());
        return socket;
    }

    @SuppressWarnings("unchecked")
    public static <T> T frame(List<Object> frames, Class<T> type) throws InterruptedException {
        await(() -> frames.stream().anyMatch(type::isInstance));
        // This returns the first matching frame, so a second call for the same type gets the same
        // frame unless the list was cleared.
        return (T) frames.stream().filter(type::isInstance).findFirst().get();
    }

    /** Waits until the app's latest started activity is of that type, then sets it up. */
    public static <T extends android.app.Activity> T started(Class<T> type) throws InterruptedException {
        await(() -> startedNext(type));
        // startedNext only peeks, and this call takes the intent off the queue.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    private static boolean startedNext(Class<?> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName());
    }

    /**
     * The stand-in's lock: held while a screen is set up, no answer reaches the app before the screen
     * has registered for it (screens that ask first and register after count on a real server's delay).
     */
    public static Object answers(ImServer server) throws ReflectiveOperationException {
        java.lang.reflect.Field state = ImServer.class.getDeclaredField("state");
        state.setAccessible(true);
        return state.get(server);
    }

    /** started(type), with the stand-in's answers held until the screen is up. */
    public static <T extends android.app.Activity> T started(ImServer server, Class<T> type) throws Exception {
        await(() -> startedNext(type));
        // The lock is held through setup. The inner started() finds the intent at once, and
        // answers wait until the screen has registered.
        synchronized (answers(server)) {
            return started(type);
        }
    }

    /** Sets up an activity the test opens itself; closeAll() destroys it. */
    public static <T extends android.app.Activity> ActivityController<T> build(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller;
    }

    /**
     * Destroys the activities still open, so that none is left registered for a later test's events,
     * closes the IM socket, and forgets the friend list so that the next login waits for its own session.
     */
    public static void closeAll() {
        for (ActivityController<?> controller : CONTROLLERS.values()) {
            // Each activity goes through pause and stop before destroy, the order the system uses.
            controller.pause().stop().destroy();
        }
        CONTROLLERS.clear();
        FIMSockManager.getInstance().forceClose();
        // The looper is drained after the close so that events already queued are not handled in
        // the next test.
        shadowOf(Looper.getMainLooper()).idle();
        IMApp.INSTANCE.getFriends().setValue(null);
    }

    /** Waits until the activity (one that started() set up) finishes, then destroys it as the system would. */
    public static void finished(android.app.Activity activity) throws InterruptedException {
        await(activity::isFinishing);
        // Only activities that started() or build() registered are allowed here. For any other,
        // remove returns null and this throws.
        CONTROLLERS.remove(activity).pause().stop().destroy();
    }
}
