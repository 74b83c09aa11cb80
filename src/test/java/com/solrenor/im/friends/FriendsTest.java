/*
 * Drives the friends screens end to end against an ImServer started once for the class, with the
 * app logged in through FUIKit and other users on their own GameSocket connections whose frames
 * land in per-test lists. Screens are created through show, which records each controller so the
 * teardown can close them, reset the socket and clear UserManager's caches between tests. Progress
 * is checked by polling with await, which also advances the main looper, because replies arrive on
 * socket threads. next links one screen to the one it started, and helpers such as contacts,
 * addFriend and scan chain these steps the way a user taps through them.
 */
package com.solrenor.im.friends;

import static com.velvera.live.UiTestSupport.restartEventBus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.activity.CaptureActivity;
import com.solrenor.R;
import com.solrenor.im.IMApp;
import com.solrenor.im.ImUsers;
import com.solrenor.im.black.BlackListActivity;
import com.solrenor.im.chat.AddFriendValidActivity;
import com.solrenor.im.chat.ChatActivity;
import com.solrenor.im.conversion.AddFriendActivity;
import com.solrenor.im.conversion.MessageFragment;
import com.solrenor.im.detail.MemberDetailActivity;
import com.solrenor.im.detail.RemarkMdyActivity;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.websocket.NetMgr;
import com.solrenor.lib.FUIKitCallBack;
import com.solrenor.lib.activity.FragmentContainerActivity;
import com.solrenor.lib.activity.WebActivity;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.entity.Group;
import com.solrenor.lib.db.UserManager;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.event.FriendListEvent;
import com.solrenor.lib.fim.FIMSockManager;
import com.solrenor.lib.ui.list.ListItem;
import com.solrenor.lib.utils.Global;
import com.solrenor.lib.websocket.GameSocket;
import com.solrenor.lib.websocket.NetUtils;
import com.velvera.base.net.GsonManager;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import stubs.server.im.ImServer;

/**
 * Friends as the user reaches them from the messages tab's contacts entry, against the IM
 * stand-in with a second user on a socket of its own: requests by phone and FID, remark, delete,
 * blacklist, phone contacts, QR scans (profile, group, PC login); the letter jump, a non-numeric FID
 * and the PC-login expiry.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendsTest {
    /**
     * Shared by every test in the class; started before the first and stopped after the last.
     */
    private static ImServer server;
    /**
     * One client for the server's HTTP API, the PC-login endpoint and the QR images downloaded in
     * scan.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ImServer();
        // The two ports are the ones httpPort and wsPort are later read from when URLs are built.
        server.start(18090, 18091);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void forgetEarlierRuns() {
        // Each test starts with a fresh event bus, so subscribers left by an earlier test receive
        // nothing.
        restartEventBus();
        // Cleared so that a later wait on the friend list only passes once a new list has arrived.
        IMApp.INSTANCE.getFriends().setValue(null);
    }

    /**
     * Every controller made by show, in creation order; static so the teardown reaches those of
     * the test just run.
     */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    /** Screens closed, so that IMApp's lists and the event bus hand nothing to them in later tests. */
    @After
    public void closeConnection() throws Exception {
        // Closed in reverse, so a screen goes before the one that started it.
        for (int i = SCREENS.size() - 1; i >= 0; i--) SCREENS.get(i).close();
        SCREENS.clear();
        // Drops the app's socket so the next test's login does not share it.
        FIMSockManager.getInstance().forceClose();
        // Lets the close and the screens' teardown finish before the caches are emptied.
        shadowOf(Looper.getMainLooper()).idle();
        // A sticky friend list would otherwise be handed straight to the next test's screens.
        EventBus.getDefault().removeStickyEvent(FriendListEvent.class);
        // the remarks and users the app keeps in memory go with its process: later classes' users have none
        java.lang.reflect.Field aliases = UserManager.class.getDeclaredField("aliasList");
        java.lang.reflect.Field users = UserManager.class.getDeclaredField("userCache");
        aliases.setAccessible(true);
        users.setAccessible(true);
        ((java.util.Map<?, ?>) aliases.get(UserManager.getInstance())).clear();
        ((androidx.collection.LruCache<?, ?>) users.get(UserManager.getInstance())).evictAll();
    }

    /**
     * setup runs create, start and resume; the looper is then idled so work the screen posts on
     * opening has run before the caller looks at it.
     */
    private static <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        SCREENS.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Polls for up to 60 seconds and fails with "timed out" if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lists lay their rows out on frames
            // Real sleep, so socket threads get time to deliver frames that no looper idling would
            // bring.
            Thread.sleep(20);
        }
    }

    private static List<User> friends() {
        return IMApp.INSTANCE.getFriends().getValue();
    }

    /** The app's user after the start's guest login: logged out, then in with a password. */
    private static void login(String phone, String password, long uid) throws Exception {
        restartEventBus();
        // the start's guest login answered (its friend list in): a login of its still queued would follow this one
        await(() -> NetMgr.getInstance().isConnected() && IMApp.INSTANCE.getFriends().getValue() != null);
        // The app logs out and the list is emptied, so the wait below cannot pass on the guest's
        // data.
        IMApp.INSTANCE.logout();
        IMApp.INSTANCE.getFriends().setValue(null);
        // The password goes out as its MD5 hash, with "86" as the country code; onSuccess does
        // nothing because success is detected by the wait below.
        FUIKit.login("86", phone, Global.md5(password), 1, new FUIKitCallBack() {
            @Override
            public void onSuccess(Object t) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Any login error stops the test with the server's message.
                throw new AssertionError(errMsg);
            }
        });
        // Done only when the logged-in uid is the expected one and a friend list has arrived for
        // it.
        await(() -> UserData.INSTANCE.getUser() != null && UserData.INSTANCE.getUid() == uid && friends() != null);
    }

    /**
     * Calls one API method as the given uid: the method, uid, a deviceid and the parameters are
     * put in one JSON envelope and posted as the form field win_param, and the answer body is
     * parsed as a JsonObject.
     */
    private static JsonObject api(String method, long uid, JsonObject param) throws Exception {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("method", method);
        envelope.addProperty("uid", uid);
        // The same other-phone-uid form that otherUser sends on its socket login.
        envelope.addProperty("deviceid", "other-phone-" + uid);
        envelope.add("param", param);
        // execute blocks until the server has answered, so the result can be read right away.
        return GsonManager.getGson().fromJson(HTTP.newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.httpPort() + "/api/flashapi.php")
                .post(new FormBody.Builder().add("win_param", envelope.toString()).build()).build())
                .execute().body().string(), JsonObject.class);
    }

    /**
     * Logs in by HTTP with the fixed password 123456; callers use the answer's fastkey and user
     * fields.
     */
    private static JsonObject passwordLogin(String phone) throws Exception {
        JsonObject param = new JsonObject();
        param.addProperty("uno", phone);
        param.addProperty("loginpasswd", Global.md5("123456"));
        return api("IMUser.passwdLogin", 0, param);
    }

    /** Another user on a socket of its own, logged in with the key a password login hands out. */
    private static GameSocket otherUser(String phone, int uid, List<Object> frames) throws Exception {
        // The key the socket login below presents for this user.
        String fastKey = passwordLogin(phone).get("fastkey").getAsString();
        // Every frame this socket receives is appended to the caller's list; the list must be safe
        // to add to from the socket thread while the test reads it.
        GameSocket socket = new GameSocket(new URI("ws://127.0.0.1:" + server.wsPort()), null) {
            @Override
            public void onData(CLIENT_MSG_ID cmd, Object obj) {
                frames.add(obj);
            }
        };
        // Fails at once if the connection cannot be opened.
        assertTrue(socket.connectBlocking());
        socket.sendData(CLIENT_MSG_ID.C2S_MSG_LOGIN, ClientLogicMsg.msg_login_req.newBuilder().setUid(uid)
                .setFastkey(NetUtils.stringToByteString(fastKey))
                .setDeviceid(NetUtils.stringToByteString("other-phone-" + uid)).build().toByteArray());
        // Waits for the user-data reply, taken as the sign that the socket login was accepted
        // before the socket is handed back.
        frame(frames, ClientLogicMsg.msg_user_data_rep.class);
        return socket;
    }

    /** The first frame of that type, waited for, then taken out of the list. */
    private static <T> T frame(List<Object> frames, Class<T> type) throws Exception {
        // The list is filled from the socket thread, so the check polls until a frame of that type
        // is there.
        await(() -> frames.stream().anyMatch(type::isInstance));
        Object found = frames.stream().filter(type::isInstance).findFirst().get();
        // Removal makes the next call for the same type wait for a newer frame instead of
        // returning this one again.
        frames.remove(found);
        return type.cast(found);
    }

    /** The screen the last step started, created and shown. */
    private static <T extends Activity> T next(Class<T> type) throws Exception {
        // Polled because some screens are started only after a server reply.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails if the last step started a different screen than the caller expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is created while holding the lock of the object ImUsers.answers returns for
        // this server.
        synchronized (ImUsers.answers(server)) {
            return show(type, intent).get();
        }
    }

    /**
     * Idles first so the list has laid out its rows; a position with no row on screen gives a
     * NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks the first child of the screen's ll_menu bar.
     */
    private static void clickMenu(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView().findViewById(R.id.ll_menu)).getChildAt(0).performClick();
    }

    /** The messages tab's contacts entry: the contacts list (GoodFriendFragment) in its own screen. */
    private static ActivityController<FragmentContainerActivity> contacts() throws Exception {
        // A bare Activity as host, since MessageFragment.start needs one to launch from.
        Activity host = show(Activity.class, null).get();
        MessageFragment.Companion.start(host);
        FragmentContainerActivity messages = next(FragmentContainerActivity.class);
        // Row 0 of the messages list carries the contacts button.
        row(messages.findViewById(R.id.recycler_view), 0).findViewById(R.id.contacts).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<FragmentContainerActivity> controller = show(FragmentContainerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Fails unless the contacts screen hosts GoodFriendFragment as its first fragment.
        assertTrue(controller.get().getSupportFragmentManager().getFragments().get(0) instanceof GoodFriendFragment);
        return controller;
    }

    /** Names shown on the contacts list's friend rows, in order. */
    private static List<String> names(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        // Starts at 1 because row 0 is the header with the new-friends button; rows without a view
        // holder or without a userName view are skipped, so the indexes callers add 1 to match
        // only while every row is laid out.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView name = holder == null ? null : holder.itemView.findViewById(R.id.userName);
            if (name != null) names.add(name.getText().toString().trim());
        }
        return names;
    }

    /** Searched on the add-friend screen, its profile's add button, the request sent with that hello. */
    private static void addFriend(AddFriendActivity add, String key, int searchRow, String hello) throws Exception {
        ((EditText) add.findViewById(R.id.etName)).setText(key);
        // searchRow picks how the key is searched, by phone or by FID, and the search opens the
        // found user's profile.
        add.findViewById(searchRow).performClick();
        MemberDetailActivity profile = next(MemberDetailActivity.class);
        // The add button is shown only after the profile has loaded, so it is waited for before
        // clicking.
        await(() -> profile.findViewById(R.id.inviteFriend).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.inviteFriend).performClick();
        AddFriendValidActivity valid = next(AddFriendValidActivity.class);
        ((EditText) valid.findViewById(R.id.editValid)).setText(hello);
        clickMenu(valid);
        // The request screen closes once the request is sent, and the last toast confirms it.
        await(valid::isFinishing);
        assertEquals("已发送至对方", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestsByPhoneAndFidReachTheOtherWhoAcceptsAndBothListsShowIt() throws Exception {
        // The app is user 10003 here, logged in with password 654321; 小红 is 10002 on a separate
        // socket.
        login("13800000003", "654321", 10003);
        List<Object> frames = new CopyOnWriteArrayList<>();
        GameSocket xiaohong = otherUser("13800000002", 10002, frames);
        ActivityController<FragmentContainerActivity> contacts = contacts();
        RecyclerView list = contacts.get().findViewById(R.id.recycler_view);
        row(list, 0).findViewById(R.id.buttonApplication).performClick();
        ApplicationActivity requests = next(ApplicationActivity.class);
        requests.findViewById(R.id.search).performClick();
        AddFriendActivity add = next(AddFriendActivity.class);

        addFriend(add, "13800000002", R.id.searchPhone, "我是阿杰，手机号加的");
        // 小红's socket receives a red notice with type 4 first.
        assertEquals(4, frame(frames, ClientLogicMsg.msg_red_nty.class).getRed().getRedtype());
        xiaohong.sendData(CLIENT_MSG_ID.C2S_MSG_FRIEND_APPLY_LIST, ClientLogicMsg.msg_friend_apply_list.getDefaultInstance().toByteArray());
        ClientLogicMsg.msg_friend_apply_list_rep applies = frame(frames, ClientLogicMsg.msg_friend_apply_list_rep.class);
        // The apply list's first entry must come from 10003 and carry the hello typed on the
        // request screen.
        assertEquals(10003, applies.getApplyList(0).getInfo().getUid());
        assertEquals("我是阿杰，手机号加的", applies.getApplyList(0).getHellomsg().toStringUtf8());

        // Same user, reached the second time by searching FID 100002.
        addFriend(add, "100002", R.id.searchFID, "我是阿杰，FID加的");
        frame(frames, ClientLogicMsg.msg_red_nty.class);
        xiaohong.sendData(CLIENT_MSG_ID.C2S_MSG_FRIEND_APPLY_LIST, ClientLogicMsg.msg_friend_apply_list.getDefaultInstance().toByteArray());
        // Asking again returns the second hello in the first entry.
        assertEquals("我是阿杰，FID加的", frame(frames, ClientLogicMsg.msg_friend_apply_list_rep.class)
                .getApplyList(0).getHellomsg().toStringUtf8());

        // 小红 answers with handletype 1 on her own socket, the accept in this test.
        xiaohong.sendData(CLIENT_MSG_ID.C2S_MSG_HANDLE_FRIEND_APPLY, ClientLogicMsg.msg_handle_friend_apply.newBuilder()
                .setOtheruid(10003).setHandletype(1).build().toByteArray());
        // The app's contacts list shows 小红 without being reopened.
        await(() -> names(list).contains("小红"));
        xiaohong.sendData(CLIENT_MSG_ID.C2S_MSG_FRIEND_LIST, ClientLogicMsg.msg_friend_list.getDefaultInstance().toByteArray());
        // 小红's own friend list must now hold 10003 as well.
        assertTrue(frame(frames, ClientLogicMsg.msg_friend_list_rep.class).getFlistList().stream().anyMatch(f -> f.getUid() == 10003));

        // 老球迷 asks by phone too; 阿杰 accepts on the new-friends screen
        List<Object> oldFanFrames = new CopyOnWriteArrayList<>();
        GameSocket oldFan = otherUser("13800000001", 10001, oldFanFrames);
        // 老球迷 (10001) requests 阿杰 by his phone number over the socket, with no screen of the app
        // involved.
        oldFan.sendData(CLIENT_MSG_ID.C2S_MSG_ADD_FRIEND, ClientLogicMsg.msg_add_friend.newBuilder()
                .setPhonenum(NetUtils.stringToByteString("13800000003"))
                .setHellomsg(NetUtils.stringToByteString("一起看球")).build().toByteArray());
        // A fresh new-friends screen, shown without an intent, so it loads the current requests.
        ActivityController<ApplicationActivity> again = show(ApplicationActivity.class, null);
        RecyclerView applyList = again.get().findViewById(R.id.recycler_view);
        // Waits for two rows and for 老球迷's hello 一起看球 shown in row 1's tvTime view.
        await(() -> applyList.getAdapter().getItemCount() == 2 && row(applyList, 1) != null
                && "一起看球".contentEquals(((TextView) row(applyList, 1).findViewById(R.id.tvTime)).getText()));
        row(applyList, 1).findViewById(R.id.buttonAccept).performClick();
        // Accepting on the app's side must reach 老球迷 as a handle-friend notice.
        frame(oldFanFrames, ClientLogicMsg.msg_handle_friend_nty.class);
        // After accepting, row 1 shows buttonAddText.
        await(() -> row(applyList, 1).findViewById(R.id.buttonAddText).getVisibility() == View.VISIBLE);
        await(() -> names(list).contains("老球迷"));
        // Both sockets are closed here, since the teardown only resets the app's own connection.
        xiaohong.close();
        oldFan.close();
    }

    @Test
    public void profileSetsARemarkAndDeletesAFriend() throws Exception {
        // User 10001 starts with 小红 and 球评老王 among its friends; both are waited for before any row
        // is clicked.
        login("13800000001", "123456", 10001);
        ActivityController<FragmentContainerActivity> contacts = contacts();
        RecyclerView list = contacts.get().findViewById(R.id.recycler_view);

        await(() -> names(list).contains("小红") && names(list).contains("球评老王"));

        // 1 + index because row 0 of the list is the header.
        row(list, 1 + names(list).indexOf("小红")).performClick();
        MemberDetailActivity profile = next(MemberDetailActivity.class);
        profile.findViewById(R.id.remark).performClick();
        RemarkMdyActivity remark = next(RemarkMdyActivity.class);
        ((EditText) remark.findViewById(R.id.mdyRemark)).setText("红姐");
        clickMenu(remark);
        await(remark::isFinishing);
        // The profile that opened the remark screen shows the new remark in place of the name.
        assertEquals("红姐", ((TextView) profile.findViewById(R.id.chat_group_name)).getText().toString().trim());
        // Pausing and resuming makes the contacts screen reload, so it picks up the remark.
        contacts.pause().resume();
        await(() -> names(list).contains("红姐"));

        row(list, 1 + names(list).indexOf("球评老王")).performClick();
        MemberDetailActivity anchor = next(MemberDetailActivity.class);
        anchor.findViewById(R.id.delFriend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete click opens a confirmation dialog; the first DialogFragment found is taken as
        // it.
        DialogFragment ask = (DialogFragment) anchor.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        ask.requireView().findViewById(R.id.tvPositive).performClick();
        // Confirming closes the profile right away; the list change is then waited for.
        assertTrue(anchor.isFinishing());
        await(() -> !names(list).contains("球评老王"));
    }

    @Test
    public void blacklistedFriendCannotWriteUntilUnblocked() throws Exception {
        login("13800000001", "123456", 10001);
        List<Object> frames = new CopyOnWriteArrayList<>();
        GameSocket xiaohong = otherUser("13800000002", 10002, frames);
        ActivityController<FragmentContainerActivity> contacts = contacts();
        RecyclerView list = contacts.get().findViewById(R.id.recycler_view);
        await(() -> names(list).contains("小红"));
        row(list, 1 + names(list).indexOf("小红")).performClick();
        MemberDetailActivity profile = next(MemberDetailActivity.class);
        ListItem joinBlack = profile.findViewById(R.id.joinBlack);

        // Turning the switch on blocks 小红 while the profile stays open.
        joinBlack.getSwitchView().performClick();
        BlackListActivity blacklist = show(BlackListActivity.class, null).get();
        // The blacklist screen's count text must read one blocked friend, and its first row must
        // be 小红.
        await(() -> "共1位黑名单好友".contentEquals(((TextView) blacklist.findViewById(R.id.blackTips)).getText()));
        assertEquals("小红", ((TextView) row(blacklist.findViewById(R.id.recycler_view), 0).findViewById(R.id.tvName)).getText().toString());
        // A message from the blocked 小红 gets send result 28.
        assertEquals(28, say(xiaohong, frames, "在吗"));

        // The same switch turned off unblocks her again.
        joinBlack.getSwitchView().performClick();
        await(() -> "共0位黑名单好友".contentEquals(((TextView) blacklist.findViewById(R.id.blackTips)).getText()));
        assertFalse(FIMManager.getInstance().isBlackUser(10002));
        row(list, 1 + names(list).indexOf("小红")).performClick();
        // A newly opened profile must show the switch off.
        assertFalse(((ListItem) next(MemberDetailActivity.class).findViewById(R.id.joinBlack)).getSwitchView().isChecked());
        xiaohong.close();
    }

    /** 小红 writes to 老球迷: the send result. */
    private static int say(GameSocket xiaohong, List<Object> frames, String text) throws Exception {
        // Message type 1 with the text as content; the client key uses nanoTime so every send gets
        // its own key.
        xiaohong.sendData(CLIENT_MSG_ID.C2S_MSG_SEND_PRIVATE_MSG, ClientLogicMsg.msg_send_private_msg.newBuilder()
                .setRecvuid(10001).setMsgType(1).setContent(NetUtils.stringToByteString(text))
                .setClientkey(NetUtils.stringToByteString("k" + System.nanoTime())).build().toByteArray());
        // Waits for the send reply on 小红's socket and returns its result code.
        return frame(frames, ClientLogicMsg.msg_send_private_msg_rep.class).getResult();
    }

    /** The phone book that Robolectric's content resolver hands out: three contacts. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor uses the caller's projection, so that projection must have exactly three
            // columns; MatrixCursor.addRow throws IllegalArgumentException when a row's length
            // differs.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"1", "红红", "138 0000 0002"});
            // 13800000003 in international form with spaces and dashes; the test expects it to be
            // matched to 阿杰.
            cursor.addRow(new Object[]{"2", "杰哥", "+86 138-0000-0003"});
            cursor.addRow(new Object[]{"3", "张三", "13912345678"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining members make the provider read-only: no type, nothing inserted,
            // deleted or updated.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneContactsAreUploadedAndShowWhichAreUsers() throws Exception {
        // Installed under the contacts authority so the app's contacts queries reach PhoneBook.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new PhoneBook());
        // Granted in advance, so no permission prompt stands between the click and the list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        login("13800000001", "123456", 10001);
        ActivityController<FragmentContainerActivity> contacts = contacts();
        row(contacts.get().findViewById(R.id.recycler_view), 0).findViewById(R.id.buttonApplication).performClick();
        ApplicationActivity requests = next(ApplicationActivity.class);
        row(requests.findViewById(R.id.recycler_view), 0).findViewById(R.id.phoneContact).performClick();
        PhoneContactActivity phoneBook = next(PhoneContactActivity.class);
        RecyclerView list = phoneBook.findViewById(R.id.recycler_view);
        // One row per contact, with no header row in this list.
        await(() -> list.getAdapter().getItemCount() == 3);

        View jie = row(list, 1);
        assertEquals("杰哥", ((TextView) jie.findViewById(R.id.tvName)).getText().toString());
        // Row 1 is 杰哥, whose number is user 阿杰's, so the row shows the app name and a message
        // button instead of an invite.
        assertEquals("Freelan:阿杰", ((TextView) jie.findViewById(R.id.tvId)).getText().toString());
        assertEquals(View.VISIBLE, jie.findViewById(R.id.messageChat).getVisibility());
        assertEquals(View.GONE, jie.findViewById(R.id.inviteChat).getVisibility());
        View stranger = row(list, 2);
        // 张三's number belongs to no user, so his row hides the id and shows invite.
        assertEquals(View.GONE, stranger.findViewById(R.id.tvId).getVisibility());
        assertEquals(View.VISIBLE, stranger.findViewById(R.id.inviteChat).getVisibility());

        jie.findViewById(R.id.messageChat).performClick();
        // Messaging a matched contact starts the chat screen.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    /**
     * The scan icon on the new-friends screen, the scanner picking the code's picture: the text it
     * decodes goes back to the screen, which asks the server what the code is.
     */
    private static void scan(ApplicationActivity requests, String imageUrl) throws Exception {
        clickMenu(requests);
        // The scanner is opened for a result; that intent is kept so its answer can be passed back
        // at the end.
        Intent scanner = shadowOf(requests).getNextStartedActivityForResult().intent;
        CaptureActivity capture = show(CaptureActivity.class, scanner).get();
        // The album button is found by position, the second child of the content's first child, so
        // a layout change moves it.
        View album = ((ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        album.performClick();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = File.createTempFile("qrcode", ".png");
        // The code's image is downloaded from the given URL into a temporary file that the picker
        // result points to.
        Files.write(picture.toPath(), HTTP.newCall(new Request.Builder().url(imageUrl).build()).execute().body().bytes());
        // Feeding the picked file back makes the scanner decode it and finish with the text as its
        // result.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(capture.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the scanner and the picker
        // The scanner's result code and intent go back to the new-friends screen as the answer to
        // its request.
        shadowOf(requests).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void scannedProfileGroupAndPcLoginCodesOpenTheirScreens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The QR code of user 13800000001's profile, read from a password login's user field.
        String profileCode = passwordLogin("13800000001").getAsJsonObject("user").get("qrcode").getAsString();
        JsonObject group = new JsonObject();
        group.addProperty("groupkey", 100001);
        // The QR code for group 100001, requested as user 10001.
        String groupCode = api("IMUser.getGroupQRcode", 10001, group).get("groupqrcode").getAsString();
        // A PC login session from the server, with its qrcode and the pcflow used later to check
        // it.
        JsonObject pc = GsonManager.getGson().fromJson(HTTP.newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.httpPort() + "/pclogin").build()).execute().body().string(), JsonObject.class);
        // Scanning is done as user 2001, who is in none of the scanned profile or group yet.
        login("13900002001", "123456", 2001);
        ApplicationActivity requests = show(ApplicationActivity.class, null).get();
        // Clears starts left from login and setup, so next sees only what each scan starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        scan(requests, profileCode);
        MemberDetailActivity profile = next(MemberDetailActivity.class);
        // The profile loads asynchronously; its name becomes 老球迷 once loaded.
        await(() -> "老球迷".contentEquals(((TextView) profile.findViewById(R.id.chat_group_name)).getText().toString().trim()));

        scan(requests, groupCode);
        GroupJoinConfirmActivity join = next(GroupJoinConfirmActivity.class);
        TextView joinButton = join.findViewById(R.id.tvLogin);
        // The button shows 加入该群聊 once the group info has arrived, so it is waited for before
        // clicking.
        await(() -> "加入该群聊".contentEquals(joinButton.getText()));
        assertEquals("周末看球群", ((TextView) join.findViewById(R.id.nickName)).getText().toString());
        joinButton.performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Asks for group 100001's info again, so the member list checked below is refetched.
        FIMManager.getInstance().getGroupsInfo(Collections.singletonList(100001L), false);
        await(() -> {
            Group joined = FIMManager.getInstance().getGroupsInfo(100001L);
            // Passes once the group's members include 2001.
            return joined != null && joined.getGroupUsers().stream().anyMatch(u -> u.getId() == 2001L);
        });

        scan(requests, pc.get("qrcode").getAsString());
        AuthScanLoginActivity auth = next(AuthScanLoginActivity.class);
        auth.findViewById(R.id.tvLogin).performClick();
        await(auth::isFinishing);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        // Asking the PC-login endpoint again with the session's pcflow must now return the
        // approving uid 2001.
        JsonObject authorised = GsonManager.getGson().fromJson(HTTP.newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.httpPort() + "/pclogin?pcflow=" + pc.get("pcflow").getAsInt())
                .build()).execute().body().string(), JsonObject.class);
        assertEquals(2001, authorised.get("uid").getAsInt());
    }

    @Test
    public void scannedPlainTextIsAnInvalidCodeAndALinkWithoutItsTypeOpensAsAPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        login("13900002001", "123456", 2001);
        ApplicationActivity requests = show(ApplicationActivity.class, null).get();
        clickMenu(requests);
        Intent scanner = shadowOf(requests).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Scan results are passed straight in; plain text that is no known code gives the
        // invalid-code toast.
        shadowOf(requests).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra(CaptureActivity.INTENT_EXTRA_KEY_QR_SCAN, "hello"));
        assertEquals("无效二维码", ShadowToast.getTextOfLatestToast());
        shadowOf(requests).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra(CaptureActivity.INTENT_EXTRA_KEY_QR_SCAN, "https://example.com/?key=freelan"));
        assertEquals(WebActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pcLoginCodeExpiresAtItsExpiryTime() {
        // expireTm is in seconds, now plus 60, so the code expires one minute after the screen
        // opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthScanLoginActivity.class)
                .putExtra("pcflow", 1).putExtra("pckey", "k")
                .putExtra("expireTm", (int) (System.currentTimeMillis() / 1000) + 60);
        AuthScanLoginActivity auth = show(AuthScanLoginActivity.class, intent).get();
        // After 50 seconds of looper time the code is still valid and the expired notice hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals(View.GONE, auth.findViewById(R.id.expiredTips).getVisibility());
        // 15 more seconds, 65 in all, pass the 60-second expiry, so the notice shows and the
        // button switches to re-scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.expiredTips).getVisibility());
        assertEquals("扫码重新登录", ((TextView) auth.findViewById(R.id.tvLogin)).getText().toString());
        auth.findViewById(R.id.tvLogin).performClick();
        // On an expired code the button only closes the screen.
        assertTrue(auth.isFinishing());
    }

    @Test
    public void letterJumpGoesToThatLettersFriendBelowTheHeaderRow() throws Exception {
        await(() -> friends() != null);
        List<User> many = new ArrayList<>();
        // 30 users: 29 named Amy0 to Amy28 under A, and one Zed under Z.
        for (int i = 0; i < 30; i++) {
            User user = new User();
            user.setId(50000 + i);
            user.setNickName(i < 29 ? "Amy" + i : "Zed");
            user.setFirstLetter(i < 29 ? "A" : "Z");
            user.setHeadUrl("");
            many.add(user);
        }
        // The socket is closed and the list emptied so that no server data mixes with the list set
        // below.
        FIMSockManager.getInstance().forceClose();
        shadowOf(Looper.getMainLooper()).idle();
        IMApp.INSTANCE.getFriends().setValue(null);
        EventBus.getDefault().removeStickyEvent(FriendListEvent.class);
        GoodFriendFragment.Companion.start(show(Activity.class, null).get());
        FragmentContainerActivity screen = next(FragmentContainerActivity.class);
        await(() -> friends() != null); // the stored list that resuming asks for
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Holds the position of the last smooth scroll; -1 means no jump happened.
        int[] target = {-1};
        list.setLayoutManager(new LinearLayoutManager(screen) {
            @Override
            public void smoothScrollToPosition(RecyclerView view, RecyclerView.State state, int position) {
                target[0] = position; // where the jump goes; the scrolling itself is RecyclerView's
            }
        });
        // Set straight on IMApp's list, which the screen observes.
        IMApp.INSTANCE.getFriends().setValue(many);
        shadowOf(Looper.getMainLooper()).idle();
        // 31 rows: the header row plus 30 friends.
        assertEquals(31, list.getAdapter().getItemCount());
        ViewGroup letters = screen.findViewById(R.id.letterView);
        // The letter bar has three children here; child 2 is the Z jump.
        assertEquals(3, letters.getChildCount());
        letters.getChildAt(2).performClick();
        // Rows 1 to 29 hold the Amys after the header at 0, so Zed sits at position 30.
        assertEquals(30, target[0]);
    }

    @Test
    public void nonNumericFidFindsNoUser() throws Exception {
        // Waits for the start's login to finish before the screen opens.
        await(() -> friends() != null);
        AddFriendActivity add = show(AddFriendActivity.class, null).get();
        ((EditText) add.findViewById(R.id.etName)).setText("abc");
        // The FID search row is offered for any text, letters included.
        assertEquals(View.VISIBLE, add.findViewById(R.id.searchFID).getVisibility());
        add.findViewById(R.id.searchFID).performClick();
        // abc is no FID, so the search shows the no-result view and the screen stays open.
        assertEquals(View.VISIBLE, add.findViewById(R.id.searchResult).getVisibility());
        assertFalse(add.isFinishing());
    }
}
