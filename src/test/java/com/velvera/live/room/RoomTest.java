/*
 * Drives the room screen end to end under Robolectric, against an HTTP server started fresh for
 * each test and an IM server shared by the whole class. Each test opens activities through open(),
 * which records their controllers so tearDown can destroy them. Tests wait on network results with
 * waitFor, which alternately advances the main looper and sleeps in real time. setUp and tearDown
 * reset the shared singletons (global config, login, user data, IM socket, cached watch history),
 * so one test's state never reaches the next.
 */
package com.velvera.live.room;

import static com.velvera.live.UiTestSupport.restartEventBus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.google.gson.JsonObject;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.solrenor.im.IMApp;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.websocket.NetMgr;
import com.solrenor.lib.FUIKitCallBack;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.fim.FIMSockManager;
import com.solrenor.lib.utils.Global;
import com.solrenor.lib.websocket.GameSocket;
import com.solrenor.lib.websocket.NetUtils;
import com.velvera.base.adapter.BaseHeaderAdapter;
import com.velvera.live.R;
import com.velvera.live.api.GlobalViewModel;
import com.velvera.live.api.Model;
import com.velvera.live.entity.Live;
import com.velvera.live.entity.User;
import com.velvera.live.main.HomeActivity;
import com.velvera.live.main.home.HomeFragment;
import com.velvera.live.main.home.HomeFragmentAdapter;
import com.velvera.live.main.home.LiveAdapter;
import com.velvera.live.main.home.history.WatchHistoryActivity;
import com.velvera.live.room.chat.MessageAdapter;
import com.velvera.live.room.report.ReportActivity;
import com.velvera.live.widget.FloatVideoView;
import com.velvera.net.retrofit.RetrofitManager;
import com.velvera.player.VideoFloat;
import com.velvera.player.VideoPlayer;

import net.ClientLogicMsg;
import net.MsgDefine.CLIENT_MSG_ID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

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
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import rx.Observable;
import stubs.server.im.ImServer;
import stubs.server.live.LiveServer;

/**
 * The match room against the live and IM stand-ins, opened as the lists open it: stream and routes,
 * with the watch record; tabs and live data; chat, anchor card, report; casting; floating video;
 * then the resting room and the watch history's order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomTest {
    private static ImServer im;
    /**
     * JUnit makes a new instance for each test method, so every test gets a new server with fresh
     * seed state, started in setUp.
     */
    private final LiveServer server = new LiveServer();
    /**
     * Every controller made by open(). tearDown pauses, stops and destroys each one, so no
     * activity outlives its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The base URL with the port that start(0) chose. Tests compare stream and upload URLs against
     * it.
     */
    private String host;

    @BeforeClass
    public static void startIm() throws Exception {
        im = new ImServer();
        // Fixed ports. viewer() reads them back through httpPort() and wsPort() instead of
        // repeating them.
        im.start(18090, 18091);
    }

    @AfterClass
    public static void stopIm() throws Exception {
        im.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Puts the emulated wall clock at the real current time, so the app's clock starts in step
        // with the server, which runs on real time.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        // Port 0 lets the server pick a free port, and start returns the one it took.
        host = "http://127.0.0.1:" + server.start(0);
        RetrofitManager.setHost(host, true);
        // Clears the stored watch history, so the history assertions see only rooms watched in
        // this test.
        CacheDiskUtils.getInstance().remove("LOCAL_WATCH_HISTORY");
        // Both config values are nulled before sync, so the wait below can tell the fresh answer
        // from the one left by the previous test. Without this, the wait would pass at once on
        // stale values.
        GlobalViewModel.INSTANCE.getServerConfigData().setValue(null);
        GlobalViewModel.INSTANCE.getShareConfigData().setValue(null);
        GlobalViewModel.INSTANCE.sync();
        waitFor(() -> GlobalViewModel.INSTANCE.getServerConfigData().getValue() != null
                && GlobalViewModel.INSTANCE.getShareConfigData().getValue() != null);
    }

    @After
    public void tearDown() {
        // Destroys the activities in the order they were opened, before the singletons they
        // observe are cleared below.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        // Closes the IM socket, so the next test's imLogin starts from a new connection.
        FIMSockManager.getInstance().forceClose();
        // Runs the main-looper work posted by the destroy and close calls before the login and
        // config state is wiped.
        shadowOf(Looper.getMainLooper()).idle();
        User.INSTANCE.setLoginInfo(null);
        GlobalViewModel.INSTANCE.exit();
        UserData.INSTANCE.clear();
        // Removes the device list set by the casting test, so no other test inherits it.
        System.clearProperty("stub.lelink.devices");
        // Safe to run after a test has already stopped the server: stop() skips a null server, so
        // a second call does nothing.
        server.stop();
    }

    @Test
    public void anAnchorRoomFromTheHomeListPlaysItsStreamSwitchesRouteAndIsWatched() {
        // Follows the home page's path into a room: first recommendation group, its first live
        // entry, then a click.
        HomeActivity home = open(HomeActivity.class, null);
        RecyclerView groups = homePage(home).requireView().findViewById(R.id.rvRecommend);
        waitFor(() -> groups.findViewHolderForAdapterPosition(0) != null);
        RecyclerView lives = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rvRecommend);
        waitFor(() -> lives.findViewHolderForAdapterPosition(0) != null);
        lives.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The room is opened with the intent the list built, so it gets the roomId the list chose.
        Intent intent = nextStarted(home);
        String roomId = intent.getStringExtra("roomId");
        RoomActivity room = open(RoomActivity.class, intent);
        VideoPlayer player = room.findViewById(R.id.videoPlayer);

        // The first route is the m3u8 address, and the title comes from the room's data.
        waitFor(() -> playing(player));
        assertEquals(host + "/live/" + roomId + ".m3u8", player.getOriginUrl());
        assertEquals("英超焦点：切尔西vs曼城", text(player, R.id.tvTitle));
        // Each press moves to the next route. With two routes the sequence is m3u8, flv, then back
        // to m3u8.
        room.findViewById(R.id.ivChangeRouter).performClick();
        waitFor(() -> playing(player));
        assertEquals(host + "/live/" + roomId + ".flv", player.getOriginUrl());
        room.findViewById(R.id.ivChangeRouter).performClick(); // the routes go round
        waitFor(() -> playing(player));
        assertEquals(host + "/live/" + roomId + ".m3u8", player.getOriginUrl());

        // Opening the history after playing shows that the room recorded the watch. It is first
        // because setUp emptied the history.
        WatchHistoryActivity history = open(WatchHistoryActivity.class, null);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        LiveAdapter watched = (LiveAdapter) ((BaseHeaderAdapter<?>) list.getAdapter()).getAdapter();
        waitFor(() -> watched.getData() != null);
        assertEquals(roomId, watched.getData().get(0).getRoomId());

        // With the server down, the next route can't be fetched, and the player must end in its
        // error state instead of hanging.
        server.stop(); // a route that can't be fetched
        room.findViewById(R.id.ivChangeRouter).performClick();
        waitFor(() -> player.getCurrentState() == VideoPlayer.CURRENT_STATE_ERROR);
    }

    @Test
    public void eachTabOfAMatchRoomShowsTheMatchsData() {
        // No room id, match 5005, type 1: the arguments a schedule list passes for a match.
        RoomActivity room = room(null, "5005", 1); // as the schedule list opens a match
        ViewPager pager = room.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        // Tab titles in their displayed order, the intelligence tab included while the server
        // config enables it.
        assertEquals(Arrays.asList("赛况", "分析", "指数", "阵容", "情报", "直播"), titles(pager));

        View realtime = tab(pager, 0);
        assertEquals(room.getHomeName(), text(realtime, R.id.tvHome));
        // The realtime tab is loaded once its news list has items and the header score has text.
        waitFor(() -> count(realtime, R.id.rvNews) > 0 && !text(room, R.id.tvScore).isEmpty());
        waitFor(() -> count(tab(pager, 1), R.id.rvScoreRanking) > 0 && count(tab(pager, 1), R.id.rvRecent) > 0);
        waitFor(() -> count(tab(pager, 2), R.id.rvIndex) > 0);
        View lineUps = tab(pager, 3);
        waitFor(() -> lineUps.findViewById(R.id.matchFormationView).getVisibility() == View.VISIBLE
                && count(lineUps, R.id.rvHome) > 0 && count(lineUps, R.id.rvAway) > 0);
        assertEquals(room.getHomeName(), text(lineUps, R.id.tvHomeName));
        // a lineup that can't be saved (there is no picture folder here) says so
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        lineUps.findViewById(R.id.matchFormationView).performLongClick();
        // Each step guards against null, so the wait keeps polling until a toast with a custom
        // view appears and reads the message from inside that view.
        waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null && "保存失败".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString()));

        // The intelligence tab: each side's own good and bad news
        View intelligence = tab(pager, 4);
        // Non-empty neutral text signals that the intelligence data has arrived.
        waitFor(() -> !text(intelligence, R.id.tvNeutral).isEmpty());
        // With the default side selected, only the home team's news appears; checking the visitor
        // button swaps to the away team's news only.
        assertTrue(text(intelligence, R.id.tvGood).contains(room.getHomeName()) || text(intelligence, R.id.tvBad).contains(room.getHomeName()));
        assertFalse(text(intelligence, R.id.tvGood).contains(room.getAwayName()) || text(intelligence, R.id.tvBad).contains(room.getAwayName()));
        ((RadioButton) intelligence.findViewById(R.id.rbVisit)).setChecked(true);
        assertTrue(text(intelligence, R.id.tvGood).contains(room.getAwayName()) || text(intelligence, R.id.tvBad).contains(room.getAwayName()));
        assertFalse(text(intelligence, R.id.tvGood).contains(room.getHomeName()) || text(intelligence, R.id.tvBad).contains(room.getHomeName()));

        RecyclerView living = tab(pager, 5).findViewById(R.id.recycler_view);
        waitFor(() -> living.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aMatchTabThatTheServerTurnsOffIsLeftOut() {
        // Flips the flag to 0, then nulls and refetches the config so the room reads the new
        // value. Without this, the config loaded in setUp, with the tab on, would stay in use.
        server.setConfig("server_config.is_has_intelligence", 0);
        GlobalViewModel.INSTANCE.getServerConfigData().setValue(null);
        GlobalViewModel.INSTANCE.sync();
        waitFor(() -> GlobalViewModel.INSTANCE.getServerConfigData().getValue() != null);
        RoomActivity room = room(null, "5005", 1);
        ViewPager pager = room.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        // Same order as with the tab on, minus the intelligence title.
        assertEquals(Arrays.asList("赛况", "分析", "指数", "阵容", "直播"), titles(pager));
    }

    @Test
    public void liveDataIsFetchedAgainWhileTheMatchRuns() {
        // Room for match 5005, whose score is polled below.
        RoomActivity room = room(null, "5005", 1); // kicked off 30 minutes ago (or at midnight, if later)
        // Matches a score such as "0 - 0": digits, a spaced dash, digits.
        waitFor(() -> text(room, R.id.tvScore).matches("\\d+ - \\d+"));
        String before = text(room, R.id.tvScore);
        // Moving the server clock 40 minutes, from 30 to 70 minutes in, passes the goals at 40'
        // and 55'. The score changes with no user action, which shows the room refetches on its
        // own.
        server.passTime(40 * 60_000L); // goals at 40' and 55'
        waitFor(() -> !before.equals(text(room, R.id.tvScore)));
    }

    @Test
    public void aChatMessageSentInTheRoomReachesTheRoomAndAnotherViewer() throws Exception {
        // Logs the app's IM socket in first, so the chat tab can send.
        imLogin();
        // Copy-on-write because the second viewer's socket adds frames from its own thread while
        // waitFor reads them on the test thread.
        List<Object> frames = new CopyOnWriteArrayList<>();
        // The second viewer joins the room's chat before the room opens, so it is present when the
        // message goes out.
        GameSocket xiaohong = viewer(frames);
        RoomActivity room = room("1001", null, 1);
        ViewPager pager = room.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        // A room opened by room id has chat as its first tab.
        assertEquals("聊天", pager.getAdapter().getPageTitle(0));
        View chat = tab(pager, 0);

        ((EditText) chat.findViewById(R.id.etChat)).setText("这球踢得漂亮");
        chat.findViewById(R.id.buttonSend).performClick();
        MessageAdapter messages = (MessageAdapter) ((RecyclerView) chat.findViewById(R.id.rvMessages)).getAdapter();
        // The sender's own list shows the message.
        waitFor(() -> messages.getData().stream().anyMatch(m -> m != null && "这球踢得漂亮".equals(m.getContent())));
        // The other viewer receives it as a send-reply frame carrying the same text.
        waitFor(() -> frames.stream().anyMatch(f -> f instanceof ClientLogicMsg.msg_send_chatroom_msg_rep
                && "这球踢得漂亮".equals(((ClientLogicMsg.msg_send_chatroom_msg_rep) f).getMsgInfo().getContent().toStringUtf8())));
        xiaohong.close();
    }

    @Test
    public void theAnchorIsFollowedFromTheAnchorCard() throws Exception {
        // Following needs a logged-in account.
        login();
        RoomActivity room = room("1001", null, 1);
        ViewPager pager = room.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        View card = tab(pager, 1);
        // The count before the click, to compare after it.
        String fans = text(card, R.id.tvFansNum);

        card.findViewById(R.id.starButton).performClick();
        // Waits until the global model lists anchor 2001 as followed, then until the button offers
        // unsubscribe.
        waitFor(() -> GlobalViewModel.INSTANCE.isStar("2001"));
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.unsubscribe).equals(text(card, R.id.starButton)));
        // The shown count goes up by exactly one, for example "12" to "13".
        assertEquals(String.valueOf(Integer.parseInt(fans) + 1), text(card, R.id.tvFansNum));
    }

    @Test
    public void theRoomIsReportedWithAnImage() throws Exception {
        login();
        RoomActivity room = room("1001", null, 1);
        ViewPager pager = room.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        tab(pager, 1).findViewById(R.id.buttonReport).performClick();
        // The report button starts the report screen, and nextStarted picks up its intent.
        ReportActivity report = open(ReportActivity.class, nextStarted(room));
        // Read access is granted before a picture is picked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);

        RecyclerView images = report.findViewById(R.id.rvImages);
        // Writes a real 40×40 JPEG into the cache, so the picked file exists and can be uploaded.
        File photo = new File(report.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Tile 0 is the add tile, and clicking it starts the picker for a result.
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        // a picture handed over by an app that gives no file path is left out
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                FileProvider.getUriForFile(report, "com.elrinex.livetv.fileprovider", photo)));
        // The content URI was dropped, so the count stays at zero of nine.
        assertEquals("0/9", text(report, R.id.tvImageCount));
        images.findViewHolderForAdapterPosition(0).itemView.performClick(); // the add tile opens the gallery
        pick = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A file URI carries a path, so this picture is kept: 1/9.
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals("1/9", text(report, R.id.tvImageCount));

        // Commit stays disabled until the content has text.
        assertFalse(report.findViewById(R.id.buttonCommit).isEnabled()); // no text yet
        ((EditText) report.findViewById(R.id.etContent)).setText("直播内容违规");
        report.findViewById(R.id.buttonCommit).performClick();
        // The screen finishes once the report is accepted.
        waitFor(report::isFinishing);
        // The server's first filed report carries the room, the text, and one image URL under this
        // server's upload path.
        Map<String, Object> filed = server.reports().get(0);
        assertEquals("1001", filed.get("room_id"));
        assertEquals("直播内容违规", filed.get("content"));
        assertEquals(1, ((List<?>) filed.get("image")).size());
        // The prefix shows the image was uploaded to this server before the report was filed.
        assertTrue(String.valueOf(((List<?>) filed.get("image")).get(0)).startsWith(host + "/upload/"));
    }

    @Test
    public void theStreamIsCastToTheDevicePicked() {
        // An empty list means the device search finds nothing.
        System.setProperty("stub.lelink.devices", "");
        RoomActivity room = room("1001", null, 1);
        VideoPlayer player = room.findViewById(R.id.videoPlayer);
        waitFor(() -> playing(player));
        player.findViewById(R.id.ivRemotePlay).performClick();
        // Idles so the dialog fragment's transaction is committed before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("RemotePlayDialog");
        View view = dialog.requireView();
        // Advances emulated time 20 seconds so the search runs out and the empty view shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20)); // no device answers the search
        assertEquals(View.VISIBLE, view.findViewById(R.id.emptyView).getVisibility());

        // Set before retry, so the new search finds two devices in this order and index 1 is the
        // second.
        System.setProperty("stub.lelink.devices", "客厅电视,卧室投影");
        view.findViewById(R.id.retryButton).performClick();
        RecyclerView devices = view.findViewById(R.id.rvDevice);
        waitFor(() -> devices.findViewHolderForAdapterPosition(1) != null);
        assertEquals("卧室投影", text(devices.findViewHolderForAdapterPosition(1).itemView, R.id.tvName));
        devices.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking the device casts the player's current URL to it.
        assertEquals("卧室投影", LelinkSourceSDK.getInstance().getPlayingDevice().getName());
        assertEquals(player.getOriginUrl(), LelinkSourceSDK.getInstance().getPlayingUrl());
    }

    @Test
    public void theFloatingWindowGoesBackToTheRoom() {
        // Overlay permission lets leaving the room start the floating video service.
        ShadowSettings.setCanDrawOverlays(true);
        RoomActivity room = room("1001", null, 1);
        VideoPlayer player = room.findViewById(R.id.videoPlayer);
        waitFor(() -> playing(player));
        room.findViewById(R.id.imgBack).performClick(); // leaving the room
        // Robolectric only records the service start, so the test builds and starts the service
        // from that intent.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        VideoFloatService floating = Robolectric.buildService(VideoFloatService.class, service).create().startCommand(0, 1).get();
        ShadowWindowManagerImpl windows = Shadow.extract(floating.getSystemService(Context.WINDOW_SERVICE));
        // The floating window is the view added last to the window manager.
        FloatVideoView window = (FloatVideoView) windows.getViews().get(windows.getViews().size() - 1);
        VideoFloat video = window.findViewById(R.id.videoPlayer);
        waitFor(() -> video.getCurrentState() == VideoFloat.CURRENT_STATE_PLAYING);
        assertEquals(player.getOriginUrl(), video.getOriginUrl());

        // Touching the window starts the room again and removes the window.
        window.findViewById(R.id.touchLayout).performClick();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertFalse(windows.getViews().contains(window));
        RoomActivity again = open(RoomActivity.class, back);
        assertEquals("1001", again.getRoomId());
        VideoPlayer playerAgain = again.findViewById(R.id.videoPlayer);
        // The reopened room plays the same URL as before.
        waitFor(() -> playing(playerAgain) && player.getOriginUrl().equals(playerAgain.getOriginUrl()));
    }

    @Test
    public void aRestingAnchorsRoomShowsTheRoomsOnAir() {
        // Room 1005 of an anchor who is not on air.
        RoomActivity room = room("1005", null, 1); // 夜猫体育, not on air
        ViewPager pager = room.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        // An off-air room shows only the anchor and live tabs, with the offline view instead of
        // the player.
        assertEquals(Arrays.asList("主播", "直播"), titles(pager));
        assertEquals(View.VISIBLE, room.findViewById(R.id.offlineView).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.videoPlayer).getVisibility());
        BannerAdapter banner = (BannerAdapter) ((androidx.viewpager2.widget.ViewPager2) room.findViewById(R.id.vpBanner)).getAdapter();
        waitFor(() -> banner.getData().size() > 1);
        assertTrue(banner.getData().get(0) instanceof com.velvera.live.entity.RoomInfo);
        // Banner item 0 is the room's own info, and every later item is a live that is on air.
        for (Object live : banner.getData().subList(1, banner.getData().size())) assertTrue(((Live) live).living());
    }

    @Test
    public void aRoomWatchedAgainMovesToTheTopOfTheHistoryOnce() {
        RoomViewModel rooms = new RoomViewModel();
        rooms.addWatchHistory("1002");
        rooms.addWatchHistory("1001");
        rooms.addWatchHistory("1002");
        // Adding 1002, 1001, 1002 gives [1002, 1001]: watching a room again moves it to the front
        // without a duplicate.
        assertEquals(Arrays.asList("1002", "1001"), Model.INSTANCE.getLocalWatchHistory());
    }

    private RoomActivity room(String roomId, String matchId, int matchType) {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the room the way the lists do, then opens the intent recorded on the application.
        // The nulls and zero fill arguments these tests don't use.
        RoomActivity.Companion.start(app, roomId, null, matchId, matchType, null, 0);
        return open(RoomActivity.class, shadowOf(app).getNextStartedActivity());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static Fragment homePage(HomeActivity activity) {
        // Finds the home tab among the activity's fragments, then the HomeFragment in its
        // container, and waits for the pager to have a page whose view exists.
        for (Fragment tab : activity.getSupportFragmentManager().getFragments())
            if (tab instanceof HomeActivity.HomeTab) {
                HomeFragment home = (HomeFragment) tab.getChildFragmentManager().findFragmentById(R.id.container);
                waitFor(() -> home.getViewPager().getAdapter() != null && home.getViewPager().getAdapter().getCount() > 0);
                Fragment page = ((HomeFragmentAdapter) home.getViewPager().getAdapter()).getFragments().get(0);
                waitFor(() -> page.getView() != null);
                return page;
            }
        // Reached only when no fragment is a home tab.
        throw new AssertionError("no home tab");
    }

    /** The pager's page at index, shown. */
    private static View tab(ViewPager pager, int index) {
        // Selecting the page makes the pager create it, so its view appears.
        pager.setCurrentItem(index);
        Fragment page = ((RoomActivity.Adapter) pager.getAdapter()).getItem(index);
        waitFor(() -> page.getView() != null);
        return page.requireView();
    }

    private static List<String> titles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        // getPageTitle returns a CharSequence, and String.valueOf turns a null title into "null"
        // rather than failing.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        return titles;
    }

    private static int count(View parent, int id) {
        RecyclerView list = parent.findViewById(id);
        // Returns 0 while the list has no adapter, so a polling wait doesn't throw before the list
        // is bound.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String text(Object parent, int id) {
        // Takes either an Activity or a View as the parent.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static boolean playing(VideoPlayer player) {
        return player.getCurrentState() == VideoPlayer.CURRENT_STATE_PLAYING;
    }

    private static Intent nextStarted(Activity activity) {
        // A one-slot array, because the lambda can't assign a local. getNextStartedActivity
        // consumes each intent, so the first non-null one is kept here.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The live account 13800000001 (customer 10001), by password. */
    private static void login() {
        Observable<?> answer = Model.INSTANCE.login("13800000001", null, "123456");
        Object[] done = new Object[1];
        // Stores either the result or the error, so the wait also ends when the login fails, and
        // the assertion then reports it.
        answer.subscribe(r -> done[0] = r, e -> done[0] = e);
        waitFor(() -> done[0] != null);
        assertTrue(User.INSTANCE.isLogin());
    }

    /** The IM account 老球迷 (10001) on the app's socket, as the IM login screen logs it in. */
    private static void imLogin() {
        // restartEventBus comes from UiTestSupport and runs before any waiting on the IM
        // connection.
        restartEventBus();
        // the start's guest login answered (its friend list in): a login of its still queued would follow this one
        waitFor(() -> NetMgr.getInstance().isConnected() && IMApp.INSTANCE.getFriends().getValue() != null);
        // Ends the guest session before logging in the account.
        IMApp.INSTANCE.logout();
        // The password goes as its MD5 digest, with country code 86.
        FUIKit.login("86", "13800000001", Global.md5("123456"), 1, new FUIKitCallBack() {
            @Override
            public void onSuccess(Object t) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        // Waits for a non-empty friend list; the guest check above only needed a list that was not
        // null.
        waitFor(() -> IMApp.INSTANCE.getFriends().getValue() != null && !IMApp.INSTANCE.getFriends().getValue().isEmpty());
    }

    /** 小红 (10002) on a socket of its own, in chat room 9001 (room 1001's). */
    private static GameSocket viewer(List<Object> frames) throws Exception {
        // Logs in over HTTP with a password, the same way the app's IM login posts it, to obtain
        // the fastkey the socket login needs.
        JsonObject envelope = new JsonObject();
        envelope.addProperty("method", "IMUser.passwdLogin");
        envelope.addProperty("deviceid", "xiaohong-phone");
        JsonObject param = new JsonObject();
        param.addProperty("uno", "13800000002");
        param.addProperty("loginpasswd", Global.md5("123456"));
        envelope.add("param", param);
        String answer = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + im.httpPort() + "/api/flashapi.php")
                .post(new FormBody.Builder().add("win_param", envelope.toString()).build()).build()).execute().body().string();
        String fastKey = com.velvera.base.net.GsonManager.getGson().fromJson(answer, JsonObject.class).get("fastkey").getAsString();
        // A socket of its own that records every decoded frame into the caller's list.
        GameSocket socket = new GameSocket(new URI("ws://127.0.0.1:" + im.wsPort()), null) {
            @Override
            public void onData(CLIENT_MSG_ID cmd, Object obj) {
                frames.add(obj);
            }
        };
        // connectBlocking returns true only once the connection is open.
        assertTrue(socket.connectBlocking());
        // Logs in with uid 10002 and the fastkey, then joins chat room 9001, sent back to back on
        // the open socket.
        socket.sendData(CLIENT_MSG_ID.C2S_MSG_LOGIN, ClientLogicMsg.msg_login_req.newBuilder().setUid(10002)
                .setFastkey(NetUtils.stringToByteString(fastKey)).setDeviceid(NetUtils.stringToByteString("xiaohong-phone")).build().toByteArray());
        socket.sendData(CLIENT_MSG_ID.C2S_MSG_JOIN_CHATROOM, ClientLogicMsg.msg_join_chatroom.newBuilder().setRoomkey(9001).build().toByteArray());
        // Returns only after the join is confirmed, so later chat messages reach this socket.
        waitFor(() -> frames.stream().anyMatch(f -> f instanceof ClientLogicMsg.msg_join_chatroom_rep));
        return socket;
    }

    /** Runs the main looper for up to fifteen seconds of real time, until done. */
    private static void waitFor(BooleanSupplier done) {
        boolean ok = false;
        // Checks before each round, so a condition already true returns without advancing the
        // looper. Up to 300 rounds of 50 ms give about fifteen seconds.
        for (int i = 0; i < 300 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep lets the server and socket threads progress; idling the looper
                // only moves emulated time.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test when the condition never held.
        assertTrue(ok);
    }
}
