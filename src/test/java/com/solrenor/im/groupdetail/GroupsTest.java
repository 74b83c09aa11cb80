/*
 * Drives the app's group and chat-room screens end to end under Robolectric against a local
 * ImServer, and checks each change from the side of another member whose own GameSocket reads the
 * server's replies and notifications. Each test logs the app in and opens each screen by consuming
 * the intent the previous screen started (next). It taps through the screens with click, pick,
 * toggle and confirm, then polls with await until the app's FIMManager state and the member's view
 * both show the change. The server is restarted after every test, so each test begins from the
 * same seeded data. Screenshots of key screens are written under target/screens along the way.
 */
package com.solrenor.im.groupdetail;

import static com.velvera.live.UiTestSupport.closeAll;
import static com.velvera.live.UiTestSupport.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.collection.LruCache;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.protobuf.MessageLite;
import com.solrenor.R;
import com.solrenor.im.IMApp;
import com.solrenor.im.ImUsers;
import com.solrenor.im.chat.ChatActivity;
import com.solrenor.im.chat.ConfimListActivity;
import com.solrenor.im.chat.CreateGroupChatActivity;
import com.solrenor.im.chat.InviteMembersActivity;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.db.GroupMananger;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.event.FriendListEvent;
import com.solrenor.lib.fim.FIMSockManager;
import com.solrenor.lib.ui.list.ListItem;
import com.solrenor.lib.utils.Global;
import com.solrenor.lib.websocket.GameSocket;
import com.solrenor.lib.websocket.NetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.ClientLogicMsg;
import net.MsgDefine.CLIENT_MSG_ID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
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
 * Groups through the group screens as a user reaches them (group chat → details → ...), the app
 * logged in to the IM stand-in and the other members on sockets of their own: group 100001 has
 * host 10001, admin 10002 and member 10003; 2001 hosts chat room 9001. Each test starts on a
 * freshly seeded stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupsTest {
    /**
     * The seeded group's key; groupChat, loginAsHost and most Member requests address this group.
     */
    private static final int GROUP = 100001;
    /**
     * Static because JUnit 4 builds a new test instance for each method while the server has to
     * outlive them; closeConnection replaces it with a fresh instance after every test.
     */
    private static ImServer server;
    private final List<GameSocket> sockets = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ImServer();
        // These are the same two ports used on the restart in closeConnection; Member builds its
        // URLs from server.httpPort() and server.wsPort() rather than from these numbers.
        server.start(18090, 18091);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** The app's own start logs in afresh: an earlier class's friends would let login() race it. */
    @Before
    public void forgetEarlierRuns() {
        IMApp.INSTANCE.getFriends().setValue(null);
    }

    /** The connection closed and the looper drained, then a fresh seed for the next test. */
    @After
    public void closeConnection() throws Exception {
        // Member sockets and tracked activities close first, then the app's own IM socket is
        // force-closed, and the looper is drained so callbacks queued by those closes run before
        // state is reset; only after that is the server replaced.
        for (GameSocket socket : sockets) socket.close();
        closeAll();
        FIMSockManager.getInstance().forceClose();
        shadowOf(Looper.getMainLooper()).idle();
        IMApp.INSTANCE.getFriends().setValue(null);
        // A sticky event stays stored in EventBus, so without this removal it would be delivered
        // to any sticky subscriber that registers during the next test.
        EventBus.getDefault().removeStickyEvent(FriendListEvent.class);
        server.stop();
        server = new ImServer();
        server.start(18090, 18091);
    }

    /**
     * A poll condition that may throw, which a plain BooleanSupplier cannot; an exception from
     * done() ends await at once instead of being retried.
     */
    interface Check {
        boolean done() throws Exception;
    }

    private static void await(Check check) throws Exception {
        // Each failed pass first asserts the 20-second deadline has not passed, then runs what is
        // queued on the main looper and sleeps 20 ms. Main-looper work only runs inside these
        // idle() calls, so UI-driven conditions change only between passes.
        long end = System.currentTimeMillis() + 20000;
        while (!check.done()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The app logs in (after its guest start) and has the seeded group with its three members. */
    private static void login(String phone) throws Exception {
        // the groups an earlier test's app kept in memory go with its process
        Field cache = GroupMananger.class.getDeclaredField("groupCache");
        // Ties the test to a private field named groupCache of LruCache type; if that field is
        // renamed, getDeclaredField throws NoSuchFieldException and every login-based test fails.
        cache.setAccessible(true);
        ((LruCache<?, ?>) cache.get(GroupMananger.getInstance())).evictAll();
        // The app always logs in with password 123456 here, unlike Member, which takes each user's
        // password.
        ImUsers.login(phone, "123456");
    }

    private static void loginAsHost() throws Exception {
        login("13800000001");
        // Polls until the app has the seeded group and exactly three members; any other count,
        // such as a leftover fourth member, keeps it polling until await times out.
        await(() -> FIMManager.getInstance().getGroupsInfo(GROUP) != null
                && FIMManager.getInstance().getGroupMemberList(GROUP).size() == 3);
    }

    /** Another user on a socket of its own, logged in with the key a password login hands out. */
    private final class Member {
        /**
         * Every frame the socket delivers, in arrival order; ask clears it, so await only sees
         * frames that arrived since the member's last ask or since the socket opened.
         */
        final List<Object> frames = new CopyOnWriteArrayList<>();
        final GameSocket socket;

        Member(String phone, String password, int uid) throws Exception {
            // Login takes two steps. First, an HTTP password login posts a JSON envelope as form
            // field win_param, with the password hashed by Global.md5, and the fastkey is read
            // from the JSON answer. Second, the socket login sends the uid, that fastkey and the
            // same device id "phone-"+uid. The constructor returns only after a msg_user_data_rep
            // arrives.
            JsonObject envelope = new JsonObject();
            envelope.addProperty("method", "IMUser.passwdLogin");
            envelope.addProperty("deviceid", "phone-" + uid);
            JsonObject param = new JsonObject();
            param.addProperty("uno", phone);
            param.addProperty("loginpasswd", Global.md5(password));
            envelope.add("param", param);
            String answer = new OkHttpClient().newCall(new Request.Builder()
                    .url("http://127.0.0.1:" + server.httpPort() + "/api/flashapi.php")
                    .post(new FormBody.Builder().add("win_param", envelope.toString()).build()).build())
                    .execute().body().string();
            // Gson's JsonObject.get returns null for an absent key, so an answer without fastkey
            // makes getAsString throw NullPointerException here.
            String fastKey = com.velvera.base.net.GsonManager.getGson().fromJson(answer, JsonObject.class)
                    .get("fastkey").getAsString();
            // The anonymous subclass does nothing but append every decoded message object to
            // frames for the test to inspect.
            socket = new GameSocket(new URI("ws://127.0.0.1:" + server.wsPort()), null) {
                @Override
                public void onData(CLIENT_MSG_ID cmd, Object obj) {
                    frames.add(obj);
                }
            };
            sockets.add(socket);
            // assertTrue fails the test if connectBlocking returns false, before any login frame
            // is sent.
            assertTrue(socket.connectBlocking());
            socket.sendData(CLIENT_MSG_ID.C2S_MSG_LOGIN, ClientLogicMsg.msg_login_req.newBuilder().setUid(uid)
                    .setFastkey(NetUtils.stringToByteString(fastKey))
                    .setDeviceid(NetUtils.stringToByteString("phone-" + uid)).build().toByteArray());
            await(ClientLogicMsg.msg_user_data_rep.class, r -> true);
        }

        /** The first frame of that type that passes the test, waiting for it. */
        <T> T await(Class<T> type, Predicate<T> test) throws Exception {
            // One-element array because the lambda cannot assign a local variable; it carries the
            // matched frame out of the poll.
            Object[] found = {null};
            GroupsTest.await(() -> {
                // Scans from the oldest frame on each pass, so when several frames match, the
                // earliest still in the list wins; a frame dropped by an earlier clear is never
                // seen.
                for (Object frame : frames)
                    if (type.isInstance(frame) && test.test(type.cast(frame))) {
                        found[0] = frame;
                        return true;
                    }
                return false;
            });
            return type.cast(found[0]);
        }

        /** Sends a request and waits for the reply of the given type. */
        <T> T ask(CLIENT_MSG_ID cmd, MessageLite request, Class<T> reply) throws Exception {
            // Clearing before sending makes the first match of the reply type arrive after this
            // request. It also drops any notification that arrived but was not yet awaited, so
            // tests await notifications before asking again.
            frames.clear();
            socket.sendData(cmd, request.toByteArray());
            return await(reply, r -> true);
        }

        ClientLogicMsg.msg_get_group_info_rep group(int key) throws Exception {
            return ask(CLIENT_MSG_ID.C2S_MSG_GET_GROUP_INFO, ClientLogicMsg.msg_get_group_info.newBuilder().setGroupkey(key)
                    .build(), ClientLogicMsg.msg_get_group_info_rep.class);
        }

        /**
         * Returns only the reply's result code. Each call sets a new client key, "k" plus
         * System.nanoTime(), so two identical sends are still distinct requests.
         */
        int send(int key, int type, String content) throws Exception {
            return ask(CLIENT_MSG_ID.C2S_MSG_SEND_GROUP_MSG, ClientLogicMsg.msg_send_group_msg.newBuilder().setGroupkey(key)
                    .setMsgType(type).setContent(NetUtils.stringToByteString(content))
                    .setClientkey(NetUtils.stringToByteString("k" + System.nanoTime())).build(),
                    ClientLogicMsg.msg_send_group_msg_rep.class).getResult();
        }

        /**
         * Fetches a chat's message list by chat key; for a group the tests pass the group key, as
         * in messages(GROUP).
         */
        List<net.BaseMsgStruct.chat_msg> messages(long chatKey) throws Exception {
            return ask(CLIENT_MSG_ID.C2S_MSG_GET_MSG_LIST, ClientLogicMsg.msg_get_msg_list.newBuilder().setChatkey(chatKey)
                    .build(), ClientLogicMsg.msg_get_msg_list_rep.class).getMsgListList();
        }
    }

    /** The screen the app started last, created and resumed. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Class<T> type) throws Exception {
        // getNextStartedActivity takes the oldest pending start, so if an earlier action started a
        // different screen, the class-name assertion fails here.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity;
        // setup creates, starts and resumes the activity while holding the lock of the object
        // ImUsers.answers(server) returns, so other code synchronizing on that object cannot run
        // in between.
        synchronized (ImUsers.answers(server)) {
            activity = track(Robolectric.buildActivity(type, intent)).setup().get();
        }
        // Drains what the new screen posted to the main looper during setup before the test
        // touches it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void confirm(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView().findViewById(R.id.ll_menu)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void toggle(Activity activity, int id) {
        ((ListItem) activity.findViewById(id)).getSwitchView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of the list that shows that name, once the list shows it. */
    private static void pick(Activity activity, int list, String name) throws Exception {
        RecyclerView view = activity.findViewById(list);
        View[] row = {null};
        await(() -> {
            // Matches tvName text exactly and keeps the last matching child if several match. Only
            // rows attached to the RecyclerView are checked, so a name scrolled out of view is
            // never found and the wait times out.
            for (int i = 0; i < view.getChildCount(); i++) {
                TextView shown = view.getChildAt(i).findViewById(R.id.tvName);
                if (shown != null && shown.getText().toString().equals(name)) row[0] = view.getChildAt(i);
            }
            // rows come with a frame: the clock moves on for it
            if (row[0] == null) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return row[0] != null;
        });
        row[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The group's chat, as its conversation opens it. */
    private static ChatActivity groupChat() throws Exception {
        // Starts the chat from a bare host activity built only for this call, passing the group
        // key, its title, then false and true; next then builds the ChatActivity from the intent
        // that call started.
        ChatActivity.Companion.chat(track(Robolectric.buildActivity(Activity.class)).setup().get(), GROUP, "周末看球群", false, true);
        return next(ChatActivity.class);
    }

    /** A chat → its title bar's info icon → the group's details. */
    private static ChatGroupDetailActivity details(ChatActivity chat) throws Exception {
        confirm(chat);
        return next(ChatGroupDetailActivity.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row of a list (or its child view) at that position, laid out. */
    private static View row(Activity activity, int list, int position) {
        RecyclerView view = activity.findViewById(list);
        // Idles first so the RecyclerView lays out; findViewHolderForAdapterPosition returns null
        // for a position that is not laid out, and .itemView then throws NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A text shown in the chat's message list that holds the given words. */
    private static TextView shown(ChatActivity chat, String words) {
        RecyclerView list = ((com.solrenor.lib.ui.ChatLayout) chat.findViewById(R.id.chatLayout)).getMessageLayout();
        // Looks only at attached message rows that have a chat_tips_tv and matches by substring,
        // returning the first; null means no such tip is on screen yet.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tips = list.getChildAt(i).findViewById(R.id.chat_tips_tv);
            if (tips != null && tips.getText().toString().contains(words)) return tips;
        }
        return null;
    }

    private static boolean said(List<net.BaseMsgStruct.chat_msg> messages, String text) {
        // Decodes each message's content as UTF-8 and matches by substring, so a message with more
        // text around the phrase still counts.
        return messages.stream().anyMatch(m -> m.getContent().toStringUtf8().contains(text));
    }

    static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Draws the whole decor view into an ARGB_8888 bitmap of its current size; createBitmap
        // throws if the view has a zero width or height. The path is relative to the working
        // directory, and quality 100 has no effect on lossless PNG.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/screens/groups-" + name + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aCreatedGroupAppearsForAllItsMembers() throws Exception {
        // Uses login rather than loginAsHost, so nothing waits for the seeded group before the
        // create screen opens.
        login("13800000001");
        Member xiaohong = new Member("13800000002", "123456", 10002);
        CreateGroupChatActivity.Companion.start(track(Robolectric.buildActivity(Activity.class)).setup().get());
        CreateGroupChatActivity create = next(CreateGroupChatActivity.class);
        pick(create, R.id.recyclerView, "小红");
        pick(create, R.id.recyclerView, "球评老王");
        // The second list's item count must equal the two picks made above.
        assertEquals(2, ((RecyclerView) create.findViewById(R.id.recyclerView1)).getAdapter().getItemCount());
        save(create, "create");
        confirm(create);

        ChatActivity chat = next(ChatActivity.class);
        // The chatId extra defaults to 0; requiring a key above GROUP rules out both a missing
        // extra and a reopened seeded group.
        long key = chat.getIntent().getLongExtra("chatId", 0);
        assertTrue(key > GROUP);
        // Only a type-3 red notification whose chat key equals the new key counts, so
        // notifications about other chats do not satisfy it.
        xiaohong.await(ClientLogicMsg.msg_red_nty.class, r -> r.getRed().getRedtype() == 3 && r.getRed().getChatkey() == key);
        // The long key is narrowed to int for the request, which holds only while the server's
        // keys fit in an int.
        ClientLogicMsg.msg_get_group_info_rep info = xiaohong.group((int) key);
        assertEquals(10001, info.getGroupInfo().getGrouphost());
        // Three users: the host and the two people picked.
        assertEquals(3, info.getUsersCount());
        await(() -> FIMManager.getInstance().getGroupMemberList(key).size() == 3);
    }

    @Test
    public void aRenameANoticeAndMyNicknameReachTheMembers() throws Exception {
        loginAsHost();
        Member ajie = new Member("13800000003", "654321", 10003);
        ChatGroupDetailActivity details = details(groupChat());
        // The details screen shows the seeded notice before any change; the notice editor below
        // opens with the same text.
        assertEquals("周六晚八点一起看英超", text(details, R.id.tvSubNotice));
        save(details, "details");

        click(details, R.id.groupName);
        GGroupMdyNameActivity rename = next(GGroupMdyNameActivity.class);
        type(rename, R.id.etSign, "周末球迷群");
        save(rename, "rename");
        confirm(rename);
        // Each edit screen finishes after its confirm, and the member-side checks only start once
        // it has.
        await(rename::isFinishing);
        await(() -> "周末球迷群".equals(((ListItem) details.findViewById(R.id.groupName)).getEndTitleView().getText().toString()));
        // This rename is awaited as a type-2 red notification, whereas the membership and setting
        // changes in the other tests await type 3.
        ajie.await(ClientLogicMsg.msg_red_nty.class, r -> r.getRed().getRedtype() == 2);
        assertEquals("周末球迷群", ajie.group(GROUP).getGroupInfo().getGroupname().toStringUtf8());
        // The rename also leaves a message in the group's history naming the host and the new
        // name.
        assertTrue(said(ajie.messages(GROUP), "老球迷修改了群名'周末球迷群'"));

        click(details, R.id.groupNotice);
        GNoticeMdyActivity notice = next(GNoticeMdyActivity.class);
        assertEquals("周六晚八点一起看英超", text(notice, R.id.etSign));
        type(notice, R.id.etSign, "周日下午踢球");
        confirm(notice);
        await(notice::isFinishing);
        // Polled rather than checked once, each pass sending a fresh messages request, because the
        // notice message may arrive after the editor finishes.
        await(() -> said(ajie.messages(GROUP), "群公告：'周日下午踢球' --老球迷"));
        assertEquals("周日下午踢球", ajie.group(GROUP).getGroupInfo().getGroupnotify().toStringUtf8());

        click(details, R.id.groupMyNick);
        GGroupMyNameActivity nickname = next(GGroupMyNameActivity.class);
        type(nickname, R.id.etSign, "老球迷队长");
        confirm(nickname);
        await(nickname::isFinishing);
        ClientLogicMsg.msg_get_group_nickname_list_rep names = ajie.ask(CLIENT_MSG_ID.C2S_MSG_GET_GROUP_NICKNAME_LIST,
                ClientLogicMsg.msg_get_group_nickname_list.newBuilder().setGroupkey(GROUP).build(),
                ClientLogicMsg.msg_get_group_nickname_list_rep.class);
        // Expects the host's entry first in the nickname list, with both its uid and the new
        // nickname.
        assertEquals(10001, names.getNameList(0).getUid());
        assertEquals("老球迷队长", names.getNameList(0).getNickname().toStringUtf8());

        click(details, R.id.groupQrCode);
        GQrCodeActivity qrCode = next(GQrCodeActivity.class);
        // Waits for the expiry text to fill in, matching only its opening words, before the
        // screenshot.
        await(() -> text(qrCode, R.id.tvTimeOut).startsWith("该二维码7天内"));
        save(qrCode, "qrcode");
    }

    @Test
    public void anInviteRequestApprovedByTheHostAddsTheMember() throws Exception {
        loginAsHost();
        Member ajie = new Member("13800000003", "654321", 10003);
        ChatActivity chat = groupChat();
        ChatGroupDetailActivity details = details(chat);
        click(details, R.id.groupManager);
        GroupMgrActivity manage = next(GroupMgrActivity.class);
        save(manage, "manage");
        click(manage, R.id.groupInvite);
        ajie.await(ClientLogicMsg.msg_red_nty.class, r -> r.getRed().getRedtype() == 3);
        // After the groupInvite click, the member's fresh group info must report addLimits 1.
        assertEquals(1, ajie.group(GROUP).getGroupInfo().getAddLimits());

        // 阿杰 asks to bring 球评老王 in: the request is a group message the host answers
        assertEquals(1, ajie.send(GROUP, 10001, "{\"hoster\":{\"uid\":10003,\"nickname\":\"阿杰\",\"headurl\":\"\"},"
                + "\"users\":[{\"uid\":2001,\"nickname\":\"球评老王\",\"headurl\":\"\",\"realNickName\":\"球评老王\"}]}"));
        // The invite request goes out as an ordinary group message of type 10001, with a JSON body
        // naming the inviting member and user 2001; its result must be 1. The app must then show
        // it as a tip carrying a link text.
        await(() -> shown(chat, "阿杰 想邀请1位朋友加入群聊 同意邀请") != null);
        save(chat, "request");
        // Calls the first ClickableSpan's onClick directly with the tip view, which must open
        // ConfimListActivity.
        TextView request = shown(chat, "同意邀请");
        ((Spanned) request.getText()).getSpans(0, request.length(), ClickableSpan.class)[0].onClick(request);
        ConfimListActivity confirm = next(ConfimListActivity.class);
        assertEquals("阿杰邀请1位朋友进群", text(confirm, R.id.tipsText));
        save(confirm, "confirm");
        confirm(confirm);

        // The send above was the member's last ask, so only a red notification after it counts
        // here.
        ajie.await(ClientLogicMsg.msg_red_nty.class, r -> r.getRed().getRedtype() == 3);
        assertTrue(ajie.group(GROUP).getUsersList().stream().anyMatch(u -> u.getUid() == 2001));
        // Afterwards the tip text stays in the list, but no tip holds the link text any more.
        await(() -> shown(chat, "阿杰 想邀请1位朋友加入群聊") != null && shown(chat, "同意邀请") == null);
    }

    @Test
    public void aMemberRemovedLosesTheGroup() throws Exception {
        loginAsHost();
        Member ajie = new Member("13800000003", "654321", 10003);
        ChatGroupDetailActivity details = details(groupChat());
        // the members, then "+" (invite) and "-" (remove, for the host and admins)
        assertEquals(5, ((RecyclerView) details.findViewById(R.id.rvAdded)).getAdapter().getItemCount());
        // With three members the adapter holds five cells, so position 3 is the first cell after
        // them, "+", which opens InviteMembersActivity for adding.
        row(details, R.id.rvAdded, 3).findViewById(R.id.ivMemberAdd).performClick();
        InviteMembersActivity invite = next(InviteMembersActivity.class);
        pick(invite, R.id.recyclerView, "球评老王");
        save(invite, "invite");
        confirm(invite);
        await(invite::isFinishing);
        ajie.await(ClientLogicMsg.msg_red_nty.class, r -> r.getRed().getRedtype() == 3);
        assertEquals(4, ajie.group(GROUP).getUsersCount());

        // Position 4 opens InviteMembersActivity again, here used to pick the member to take out.
        row(details, R.id.rvAdded, 4).findViewById(R.id.ivMemberAdd).performClick();
        InviteMembersActivity remove = next(InviteMembersActivity.class);
        pick(remove, R.id.recyclerView, "阿杰");
        confirm(remove);
        await(remove::isFinishing);
        // The removed member's own socket must receive a msg_del_group_member_rep listing uid
        // 10003; the frames list was last cleared by the group request above.
        ajie.await(ClientLogicMsg.msg_del_group_member_rep.class, r -> r.getUidsList().contains(10003));
        // The removed member's next send returns 43 instead of 1.
        assertEquals(43, ajie.send(GROUP, 1, "还在群里吗"));
        // The app's own member list must no longer hold uid 10003 either.
        assertFalse(FIMManager.getInstance().getGroupMemberList(GROUP).stream().anyMatch(u -> u.getId() == 10003));
    }

    @Test
    public void aMutedGroupRefusesAMembersMessage() throws Exception {
        loginAsHost();
        Member ajie = new Member("13800000003", "654321", 10003);
        ChatGroupDetailActivity details = details(groupChat());
        click(details, R.id.groupManager);
        GroupMgrActivity manage = next(GroupMgrActivity.class);
        // After the image switch flips, the member's image-type message (type 4) is refused with
        // 44, while plain text (type 1) still returns 1.
        toggle(manage, R.id.groupForbidImage);
        ajie.await(ClientLogicMsg.msg_red_nty.class, r -> r.getRed().getRedtype() == 3);
        assertEquals(44, ajie.send(GROUP, 4, "{\"url\":\"a.png\"}"));
        assertEquals(1, ajie.send(GROUP, 1, "文字还能发"));
        // the app has the changed group before the next switch, so its refresh doesn't undo it
        await(() -> (FIMManager.getInstance().getGroupsInfo(GROUP).getSend_msg_limits() & 2) != 0);

        click(manage, R.id.groupForbidTalkTime);
        GroupForbidTalkTimeActivity time = next(GroupForbidTalkTimeActivity.class);
        // Sets the window from 00:00 to 23:59 on the two pickers before confirming; once the
        // screen finishes, even a text message returns 44.
        TimePicker from = time.findViewById(R.id.minTime);
        TimePicker to = time.findViewById(R.id.maxTime);
        from.setHour(0);
        from.setMinute(0);
        to.setHour(23);
        to.setMinute(59);
        save(time, "mute-time");
        confirm(time);
        await(time::isFinishing);
        assertEquals(44, ajie.send(GROUP, 1, "现在呢"));
    }

    @Test
    public void theHostMakesAnAdminHandsTheGroupOnAndQuits() throws Exception {
        loginAsHost();
        Member xiaohong = new Member("13800000002", "123456", 10002);
        ChatGroupDetailActivity details = details(groupChat());
        click(details, R.id.groupManager);
        GroupMgrActivity manage = next(GroupMgrActivity.class);
        click(manage, R.id.groupManagers);
        GroupAdminMgrActivity admins = next(GroupAdminMgrActivity.class);
        // 小红, then "+" and "-"
        save(admins, "admins");
        // With one admin seeded, position 1 is the "+" cell, and its imgHead view takes the click.
        row(admins, R.id.adminRecyclerView, 1).findViewById(R.id.imgHead).performClick();
        GroupAdminAddDelActivity add = next(GroupAdminAddDelActivity.class);
        pick(add, R.id.recyclerView, "阿杰");
        confirm(add);
        await(add::isFinishing);
        xiaohong.await(ClientLogicMsg.msg_red_nty.class, r -> r.getRed().getRedtype() == 3);
        // The member's fresh group info must list uid 10003 among the admins.
        assertTrue(xiaohong.group(GROUP).getGroupInfo().getGroupadminsList().contains(10003));

        // The hand-over screen opens from the same manage screen, which is still open underneath.
        click(manage, R.id.groupZR);
        GroupNewHostActivity host = next(GroupNewHostActivity.class);
        pick(host, R.id.recyclerView, "小红");
        save(host, "new-host");
        confirm(host);
        await(host::isFinishing);
        // Polled because the hand-over message may reach the history after the screen finishes;
        // the member's group info must then name uid 10002 as host.
        await(() -> said(xiaohong.messages(GROUP), "小红成为了群主"));
        assertEquals(10002, xiaohong.group(GROUP).getGroupInfo().getGrouphost());

        click(details, R.id.delQuit);
        // delQuit shows a confirmation dialog. The first DialogFragment in the support fragment
        // manager is taken as that dialog, and get() throws NoSuchElementException if none is
        // showing.
        androidx.fragment.app.DialogFragment ask = (androidx.fragment.app.DialogFragment) details.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof androidx.fragment.app.DialogFragment).findFirst().get();
        ask.requireView().findViewById(R.id.tvPositive).performClick();
        await(details::isFinishing);
        // The details screen finishes after the quit, and the old host's uid 10001 must be gone
        // from the member's user list.
        assertFalse(xiaohong.group(GROUP).getUsersList().stream().anyMatch(u -> u.getUid() == 10001));
    }

    @Test
    public void theRoomsHostForbidsAndKicksAMember() throws Exception {
        // The app logs in as the room's host, user 2001. The chat opens only after the member
        // joins room 9001 with result 1 and the app has the room. The room chat passes true as the
        // fourth argument where groupChat passes false.
        login("13900002001");
        Member xiaohong = new Member("13800000002", "123456", 10002);
        assertEquals(1, xiaohong.ask(CLIENT_MSG_ID.C2S_MSG_JOIN_CHATROOM, ClientLogicMsg.msg_join_chatroom.newBuilder()
                .setRoomkey(9001).build(), ClientLogicMsg.msg_join_chatroom_rep.class).getResult());
        await(() -> FIMManager.getInstance().getChatRoom(9001) != null);
        ChatActivity.Companion.chat(track(Robolectric.buildActivity(Activity.class)).setup().get(), 9001, "球评老王的直播间", true, true);
        ChatActivity chat = next(ChatActivity.class);
        confirm(chat);
        ChatRoomDetailActivity room = next(ChatRoomDetailActivity.class);
        // Waits until the member shows among the room details' members and taps that row, then
        // opens the full member list.
        pick(room, R.id.rvAdded, "小红");
        click(room, R.id.tvMoreGroup);
        ChatRoomMembersActivity members = next(ChatRoomMembersActivity.class);
        save(members, "room-members");
        pick(members, R.id.recyclerView, "小红");
        ChatMemberDetailActivity member = next(ChatMemberDetailActivity.class);
        // Waits for the member's name to fill in on the detail screen before the screenshot and
        // the toggles.
        await(() -> text(member, R.id.chat_group_name).equals("小红"));
        save(member, "room-member");

        toggle(member, R.id.forBidItem);
        // Resends until the member's room message returns 38, each pass a new ask; if the result
        // never changes, the test fails with "timed out".
        await(() -> xiaohong.ask(CLIENT_MSG_ID.C2S_MSG_SEND_CHATROOM_MSG, ClientLogicMsg.msg_send_chatroom_msg.newBuilder()
                .setRoomkey(9001).setMsgType(1).setContent(NetUtils.stringToByteString("能说话吗")).build(),
                ClientLogicMsg.msg_send_chatroom_msg_rep.class).getResult() == 38);
        // Flipping kickRoom must close the member screen, and a rejoin then returns 36 instead of
        // the 1 from the first join.
        toggle(member, R.id.kickRoom);
        await(member::isFinishing);
        assertEquals(36, xiaohong.ask(CLIENT_MSG_ID.C2S_MSG_JOIN_CHATROOM, ClientLogicMsg.msg_join_chatroom.newBuilder()
                .setRoomkey(9001).build(), ClientLogicMsg.msg_join_chatroom_rep.class).getResult());
    }
}
