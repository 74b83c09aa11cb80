/*
 * Shared JUnit base for Robolectric tests that run the app against a local ImServer. The server
 * starts once per class. Before each test the app's session is logged out and logged in again as
 * uid 10001, and a second GameSocket logs in as uid 10002 and records each decoded object it is
 * handed in frames. The static helpers drive the UI the way a user would: the conversation list,
 * then a row, then a chat. Every activity is built through buildActivity so closeConnection can
 * tear them down. await is the common wait loop, draining the main looper so posted UI work keeps
 * running while the test polls.
 */
package com.solrenor.im;

import static com.velvera.live.UiTestSupport.restartEventBus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.solrenor.R;
import com.solrenor.im.chat.ChatActivity;
import com.solrenor.im.conversion.MessageAdapter;
import com.solrenor.im.conversion.MessageFragment;
import com.solrenor.lib.activity.FragmentContainerActivity;
import com.solrenor.lib.entity.Conversation;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.websocket.NetMgr;
import com.solrenor.lib.FUIKitCallBack;
import com.solrenor.lib.fim.FIMSockManager;
import com.solrenor.lib.utils.Global;
import com.solrenor.lib.websocket.GameSocket;
import com.solrenor.lib.websocket.NetUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.net.URI;
import java.time.Instant;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.ClientLogicMsg;
import net.MsgDefine.CLIENT_MSG_ID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.server.im.ImServer;

/**
 * The IM stand-in with 老球迷 (10001) logged in to the app and 小红 (10002) on a socket of her own,
 * whose frames the tests read.
 */
public abstract class TwoUsers {
    /**
     * One server for every test in a class, created in startServer and stopped in stopServer.
     */
    protected static ImServer server;
    /**
     * Written from the socket's callback thread while the test thread reads and filters it, hence
     * a copy-on-write list; JUnit makes a new instance per test method, so each test starts with
     * an empty list.
     */
    protected final List<Object> frames = new CopyOnWriteArrayList<>();
    protected GameSocket xiaohong;
    /**
     * Static because the static helpers register activities here; closeConnection empties it after
     * each test.
     */
    private static final List<ActivityController<?>> built = new CopyOnWriteArrayList<>();

    /** An activity built and set up; @After destroys it so it leaves EventBus. */
    public static <T extends Activity> ActivityController<T> buildActivity(Class<T> type, Intent intent) {
        // The controller is recorded before setup runs, so a controller whose setup throws is
        // still visited by closeConnection.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        built.add(controller);
        return controller.setup();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // VoiceCallTest starts its own server on the same two ports, so classes like these have to
        // run one after another.
        server = new ImServer();
        server.start(18090, 18091);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void logIn() throws Exception {
        // Sets the Robolectric clock to the real current time before anything logs in, so time
        // read through SystemClock in the test starts from now rather than from the shadow's
        // starting value.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        restartEventBus();
        // the start's guest login answered (its friend list in): a login of its still queued would follow this one
        await(() -> NetMgr.getInstance().isConnected() && IMApp.INSTANCE.getFriends().getValue() != null);
        // Drops the guest session only after its login has fully answered (see the comment above),
        // so the account login below is the last one sent.
        IMApp.INSTANCE.logout();
        // The password is sent as its md5 hash. onSuccess does nothing because completion is
        // detected by polling at 101; onError fails the test with the server's message.
        FUIKit.login("86", "13800000001", Global.md5("123456"), 1, new FUIKitCallBack() {
            @Override
            public void onSuccess(Object t) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        // Requires a non-empty friend list and a loaded chat-room list, so tests can rely on the
        // account's friends and groups being known before any screen opens.
        await(() -> IMApp.INSTANCE.getFriends().getValue() != null && !IMApp.INSTANCE.getFriends().getValue().isEmpty()
                && IMApp.INSTANCE.getChatRooms().getValue() != null);
        // The second user connects only after the app's account is logged in.
        xiaohong = otherUser();
    }

    @After
    public void closeConnection() throws Exception {
        // Walks the list from the end, so activities started later (a chat opened from a list
        // host) are torn down before the ones that opened them. Activities already destroyed are
        // skipped, so the pause, stop and destroy steps only run on activities still alive.
        for (int i = built.size() - 1; i >= 0; i--) {
            if (!built.get(i).get().isDestroyed()) built.get(i).pause().stop().destroy();
        }
        built.clear();
        // Null when logIn failed before the second user connected.
        if (xiaohong != null) xiaohong.closeBlocking();
        FIMSockManager.getInstance().forceClose();
        // Runs whatever the teardown posted to the main thread before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls done until it is true, with a 40000 ms wall-clock deadline. Each round idles the main
     * looper, so LiveData, UI and callback work posted there runs, then sleeps 20 ms so socket
     * threads can deliver. A condition already true returns at once without idling. Once the
     * deadline passes while done is still false, the assertion fails with "timed out".
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** 小红 logs in with the key a password login hands out. */
    private GameSocket otherUser() throws Exception {
        // The HTTP login takes a JSON envelope of method, device id and param, posted as the form
        // field win_param. The fastkey in the JSON answer is then used for the socket login.
        JsonObject envelope = new JsonObject();
        envelope.addProperty("method", "IMUser.passwdLogin");
        envelope.addProperty("deviceid", "xiaohong-phone");
        JsonObject param = new JsonObject();
        param.addProperty("uno", "13800000002");
        param.addProperty("loginpasswd", Global.md5("123456"));
        envelope.add("param", param);
        // A synchronous OkHttp call; the whole response body is read as a string.
        String answer = new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.httpPort() + "/api/flashapi.php")
                .post(new FormBody.Builder().add("win_param", envelope.toString()).build()).build())
                .execute().body().string();
        String fastKey = com.velvera.base.net.GsonManager.getGson().fromJson(answer, JsonObject.class)
                .get("fastkey").getAsString();
        // The command id passed to onData is ignored: every decoded object goes into frames, and
        // tests pick frames out by class.
        GameSocket socket = new GameSocket(new URI("ws://127.0.0.1:" + server.wsPort()), null) {
            @Override
            public void onData(CLIENT_MSG_ID cmd, Object obj) {
                frames.add(obj);
            }
        };
        // A failed connection fails the test here rather than later at a send.
        assertTrue(socket.connectBlocking());
        // Logs in as uid 10002 with the fastkey and the same device id as the HTTP login. It
        // returns without waiting for the login reply; callers that need the login done wait for a
        // frame.
        socket.sendData(CLIENT_MSG_ID.C2S_MSG_LOGIN, ClientLogicMsg.msg_login_req.newBuilder().setUid(10002)
                .setFastkey(NetUtils.stringToByteString(fastKey))
                .setDeviceid(NetUtils.stringToByteString("xiaohong-phone")).build().toByteArray());
        return socket;
    }

    /** The list MessageFragment.start opens, in the activity that hosts it. */
    public static RecyclerView startedList(Activity opener) throws InterruptedException {
        // The start Intent is only captured by Robolectric's shadow, not launched, so the host
        // activity is built from it by hand.
        MessageFragment.Companion.start(opener);
        Intent next = shadowOf(opener).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), next.getComponent().getClassName());
        // Built through buildActivity so closeConnection destroys it after the test.
        Activity host = buildActivity(FragmentContainerActivity.class, next).get();
        // The fragment's view may not be inflated yet when setup returns, so this waits for the
        // list to exist.
        await(() -> host.findViewById(R.id.recycler_view) != null);
        return host.findViewById(R.id.recycler_view);
    }

    /** The list position of the conversation titled name, -1 while there is none. */
    public static int row(RecyclerView list, String name) {
        // getOriginAdapter unwraps the adapter the SwipeRecyclerView wraps around MessageAdapter.
        // The data can hold items that are not Conversations; those are skipped.
        List<Object> data = ((MessageAdapter) ((SwipeRecyclerView) list).getOriginAdapter()).getAdapter().getData();
        for (int i = 0; data != null && i < data.size(); i++) {
            if (data.get(i) instanceof Conversation && name.equals(((Conversation) data.get(i)).getConversationName())) {
                // Adapter positions run one ahead of the data index: a match at data index 0 is
                // returned as position 1, because position 0 holds the header row (MessagesTest
                // clicks its search view there).
                return i + 1;
            }
        }
        // -1 when the data is null or no conversation has that name, which is why callers test
        // row(...) > 0.
        return -1;
    }

    public static View rowView(RecyclerView list, String name) throws InterruptedException {
        // The position is recomputed at each use because the list can change between calls.
        // Scrolling and then idling 100 ms lets the row be laid out, so a view holder exists for
        // it.
        await(() -> row(list, name) > 0);
        list.scrollToPosition(row(list, name));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(row(list, name)).itemView;
    }

    /** A chat opened as the user opens it: the conversation list, then its row. */
    public static ChatActivity openChat(String name) throws InterruptedException {
        // A bare Activity is enough to open the list; it is only the opener.
        RecyclerView list = startedList(buildActivity(Activity.class, null).get());
        rowView(list, name).performClick();
        // The row click starts the chat from the list's host activity, so that is where the Intent
        // is captured.
        Intent chat = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        return buildActivity(ChatActivity.class, chat).get();
    }

    /** 小红 sends a text to 老球迷 (uid 10001) or to a group (its key). */
    protected void xiaohongSends(long to, String text) {
        // 10001 selects a private message to the app's user; any other value is taken as a group
        // key and narrowed to int.
        if (to == 10001) {
            xiaohong.sendData(CLIENT_MSG_ID.C2S_MSG_SEND_PRIVATE_MSG, ClientLogicMsg.msg_send_private_msg.newBuilder()
                    .setRecvuid(10001).setMsgType(1).setContent(NetUtils.stringToByteString(text))
                    .setClientkey(NetUtils.stringToByteString(text)).build().toByteArray());
        } else {
            xiaohong.sendData(CLIENT_MSG_ID.C2S_MSG_SEND_GROUP_MSG, ClientLogicMsg.msg_send_group_msg.newBuilder()
                    .setGroupkey((int) to).setMsgType(1).setContent(NetUtils.stringToByteString(text))
                    .setClientkey(NetUtils.stringToByteString(text)).build().toByteArray());
        }
    }

    /** The messages of a chat after the given number that 小红 fetches, once there are any. */
    protected List<net.BaseMsgStruct.chat_msg> xiaohongFetches(long chatKey, int after) throws InterruptedException {
        // Up to 50 rounds, each waiting for a reply and then sleeping 100 ms when the reply is
        // empty, until the server has stored something after the given number.
        for (int i = 0; i < 50; i++) {
            // Old list replies are removed first, so frame returns the reply to this round's
            // request rather than an earlier one.
            frames.removeIf(f -> f instanceof ClientLogicMsg.msg_get_msg_list_rep);
            xiaohong.sendData(CLIENT_MSG_ID.C2S_MSG_GET_MSG_LIST, ClientLogicMsg.msg_get_msg_list.newBuilder()
                    .setChatkey(chatKey).setChatmsgno(after).build().toByteArray());
            // Any reply matches, because the only list replies left are the ones to this round's
            // request.
            List<net.BaseMsgStruct.chat_msg> list = frame(ClientLogicMsg.msg_get_msg_list_rep.class, r -> true).getMsgListList();
            if (!list.isEmpty()) return list;
            Thread.sleep(100);
        }
        throw new AssertionError("nothing after " + after + " in " + chatKey);
    }

    /** The first frame 小红 got of that type that matches, waited for. */
    @SuppressWarnings("unchecked")
    protected <T> T frame(Class<T> type, Predicate<T> match) throws InterruptedException {
        // await only reports that a match exists, so the stream is searched again to return it.
        // The first match in arrival order wins, so callers whose predicate also fits older frames
        // get the oldest one.
        await(() -> frames.stream().anyMatch(f -> type.isInstance(f) && match.test((T) f)));
        return (T) frames.stream().filter(f -> type.isInstance(f) && match.test((T) f)).findFirst().get();
    }
}
