/*
 * Starts HomeActivity against a new LiveServer for each test and checks the pages of its home tab:
 * recommendations, channel lists and channel order, the ball circle, news, the H5 page, anchors
 * and watch history. setUp points RetrofitManager at the server and drops the saved channel order,
 * and tearDown destroys every activity built through open and resets the shared singletons, so
 * tests do not see each other's data. The test thread does all the work: waitFor advances the main
 * looper in 50 ms steps while sleeping for real time, which lets server replies arrive and their
 * callbacks run. homeFragment and page find fragments inside HomeActivity, and nextStarted with
 * open turns the intent a click started into a running activity.
 */
package com.velvera.live.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.http.api.been.UserBean;
import com.solrenor.im.IMApp;
import com.velvera.base.adapter.BaseHeaderAdapter;
import com.velvera.live.R;
import com.velvera.live.api.GlobalViewModel;
import com.velvera.live.api.Model;
import com.velvera.live.entity.Anchor;
import com.velvera.live.entity.BallCircle;
import com.velvera.live.entity.Live;
import com.velvera.live.entity.Match;
import com.velvera.live.entity.User;
import com.velvera.live.event.LoginFreeLanEvent;
import com.velvera.live.main.HomeActivity;
import com.velvera.live.main.anchor.AnchorFragmentAdapter;
import com.velvera.live.main.home.ballcircle.BallCircleDetail;
import com.velvera.live.main.home.ballcircle.BallCircleDiscussList;
import com.velvera.live.main.home.channel.ChannelActivity;
import com.velvera.live.main.home.history.WatchHistoryActivity;
import com.velvera.live.main.home.news.NewsDetailActivity;
import com.velvera.live.main.home.news.NewsListFragment;
import com.velvera.net.retrofit.RetrofitManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import rx.Observable;
import stubs.server.live.LiveServer;

/** The home tab from HomeActivity against the live stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, started
     * in setUp on the port that start(0) returns.
     */
    private final LiveServer server = new LiveServer();
    /**
     * Holds every controller built through open so that tearDown can destroy it; an activity built
     * any other way is not tracked here.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The base URL with its port, kept so that a test can restart the server on the same port and
     * build the H5 page URL.
     */
    private String host;

    @Before
    public void setUp() throws Exception {
        // Moves Robolectric's clock to the current real time before any page reads it.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        host = "http://127.0.0.1:" + server.start(0);
        // This must run before start() builds HomeActivity, or the pages would send their first
        // requests elsewhere.
        RetrofitManager.setHost(host, true);
        // Drops the channel order saved by an earlier test, so every test starts from the server's
        // default channels.
        CacheDiskUtils.getInstance().remove("LOCAL_CHANNEL");
    }

    @After
    public void tearDown() {
        // Each controller is taken through pause, stop and destroy, in the order the activities
        // were opened.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        // These singletons outlive the test instance; without this reset the next test would start
        // with this test's login, H5 URL and user data.
        User.INSTANCE.setLoginInfo(null);
        GlobalViewModel.INSTANCE.exit();
        IMApp.INSTANCE.setWebH5Url(null);
        UserData.INSTANCE.clear();
        server.stop();
    }

    @Test
    public void recommendationsShowAndAHotMatchOpensItsRoom() {
        // Page 0 of the home pager is the recommend page.
        HomeRecommendFragment recommend = (HomeRecommendFragment) page(start(), 0);
        RecyclerView groups = recommend.requireView().findViewById(R.id.rvRecommend);
        RecyclerView matches = recommend.requireView().findViewById(R.id.rvMatch);
        waitFor(() -> groups.getAdapter().getItemCount() > 0 && matches.findViewHolderForAdapterPosition(1) != null);
        // Adapter position 1 of the match list holds data item 0 of the inner adapter, so the list
        // has one row ahead of its data; the click below and the expected id rely on that offset.
        Match match = ((HotRecommendAdapter) matches.getAdapter()).getAdapter().getData().get(0);

        matches.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent room = nextStarted(recommend.requireActivity());
        // RoomActivity is compared by class name, and only its matchId extra is checked.
        assertEquals("com.velvera.live.room.RoomActivity", room.getComponent().getClassName());
        assertEquals(match.getId(), room.getStringExtra("matchId"));
    }

    @Test
    public void aChannelPageListsThatChannelsLives() {
        HomeFragment home = homeFragment(start());
        // Pager index 5 is the first channel page after the five fixed tabs; the ids must come in
        // the server's order.
        assertEquals(Arrays.asList("1001", "1004"), roomIds(home, 5)); // 英超
        assertEquals(Arrays.asList("1002"), roomIds(home, 7)); // NBA
    }

    @Test
    public void theChannelOrderIsSavedAndTheHomeTabsReloaded() {
        HomeFragment home = homeFragment(start());
        ChannelActivity channels = open(ChannelActivity.class, null);
        RecyclerView added = channels.findViewById(R.id.rvAdded), more = channels.findViewById(R.id.rvMore);
        // A holder at position 2 means the added list has laid out at least three channels.
        waitFor(() -> added.findViewHolderForAdapterPosition(2) != null);

        // Edit mode is entered first, and the taps below move channels between the two lists.
        channels.findViewById(R.id.editButton).performClick();
        waitFor(() -> added.findViewHolderForAdapterPosition(0) != null);
        added.findViewHolderForAdapterPosition(0).itemView.performClick(); // 英超 goes to the other list, last
        waitFor(() -> more.findViewHolderForAdapterPosition(1) != null);
        more.findViewHolderForAdapterPosition(1).itemView.performClick(); // and back, after NBA
        channels.findViewById(R.id.finishButton).performClick();

        // The five fixed tabs come first and the saved channels follow them, so tab 7 is channel
        // index 2: 5 fixed tabs plus 2 gives the 英超 tab, which getLocalChannel().get(2) must also
        // name.
        List<String> expected = Arrays.asList("推荐", "球圈", "资讯", "主播", "活动", "中超", "NBA", "英超");
        waitFor(() -> expected.equals(tabNames(home)));
        assertEquals("英超", Model.INSTANCE.getLocalChannel().get(2).getName());
    }

    @Test
    public void aBallCirclePostIsLikedAndCommentedThenShown() throws Exception {
        // Liking and commenting both need a logged-in account.
        login();
        Fragment circle = page(start(), 1);
        RecyclerView posts = circle.requireView().findViewById(R.id.tvBallCircle);
        waitFor(() -> posts.findViewHolderForAdapterPosition(1) != null);
        // As in the match list, position 1 holds data item 0; its like count is read before the
        // click so the detail can be checked for exactly one more like.
        BallCircle post = ((BallCircleAdapter) posts.getAdapter()).getAdapter().getData().get(0);
        int likes = post.getLikes();

        posts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgLike).performClick();
        posts.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The like is clicked on the row's heart, then the row itself starts the detail, which is
        // built from the intent the click started.
        BallCircleDetail detail = open(BallCircleDetail.class, nextStarted(circle.requireActivity()));
        waitFor(() -> detail.getAdapter().getBallCircle() != null);
        assertEquals(1, detail.getAdapter().getBallCircle().is_zan());
        assertEquals(likes + 1, detail.getAdapter().getBallCircle().getLikes());

        EditText comment = detail.findViewById(R.id.etDiscussion);
        comment.setText("这球踢得漂亮");
        // IME_ACTION_SEND sends the comment the way a keyboard's send key would; no button is
        // clicked.
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> detail.getAdapter().getAdapter().getData() != null && detail.getAdapter().getAdapter().getData().stream()
                .anyMatch(d -> "这球踢得漂亮".equals(d.getContent())));

        // a post that does not load: its like does nothing
        BallCircleDetail gone = open(BallCircleDetail.class, new Intent().putExtra("id", 999999));
        // Id 999999 names no post, so the adapter has no post, and the like click must not throw
        // or create one.
        gone.findViewById(R.id.imgZan).performClick();
        assertTrue(gone.getAdapter().getBallCircle() == null);

        // a comment liked, its reply page shows it liked even when its replies don't load
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        // Row 1 of the detail list is comment data item 0, which the check after the click reads.
        waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgZan).performClick();
        assertEquals(1, detail.getAdapter().getAdapter().getData().get(0).is_zan());
        // With the server stopped, the reply page's own request fails, so the liked icon below can
        // only come from the comment the detail already had.
        server.stop();
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        BallCircleDiscussList replies = open(BallCircleDiscussList.class, nextStarted(detail));
        RecyclerView thread = replies.findViewById(R.id.recyclerView);
        waitFor(() -> thread.findViewHolderForAdapterPosition(0) != null);
        ImageView liked = thread.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgZan);
        // Compares the icon's pixels with the dianzan2 mipmap; both drawables must be
        // BitmapDrawable, or the cast throws.
        assertTrue(((BitmapDrawable) liked.getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) replies.getDrawable(R.mipmap.dianzan2)).getBitmap()));
    }

    @Test
    public void newsPageTwoIsAppendedAndADetailLoadsById() throws Exception {
        HomeRecommendFragment recommend = (HomeRecommendFragment) page(start(), 0);
        // The more-news link switches the home pager to index 2, the news page.
        recommend.requireView().findViewById(R.id.newsMoreItem).performClick();
        HomeFragment home = homeFragment((HomeActivity) recommend.requireActivity());
        assertEquals(2, home.getViewPager().getCurrentItem());
        Fragment newsPage = page(recommend.requireActivity(), 2);
        RecyclerView news = newsPage.requireView().findViewById(R.id.recycler_view);
        // 20 items make the first page.
        waitFor(() -> news.getAdapter().getItemCount() == 20);

        // page 2 fails while the server is down, and is asked for again on the next scroll to the bottom
        server.stop();
        // Reaching the last item while the server is down sends a request for page 2 that fails;
        // the test then lets one real second pass with the looper running, so that the failure is
        // handled.
        news.smoothScrollToPosition(19);
        long failed = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > failed);
        // Restarts the server on the port parsed from host, for example 40123 from a host ending
        // in :40123, because the app still sends its requests to that URL.
        server.start(Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)));
        news.smoothScrollToPosition(0);
        waitFor(() -> ((LinearLayoutManager) news.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0);
        // Scrolling to the top and back to the bottom reaches the end again; the count growing
        // from 20 to 22 shows page 2 was requested again and its two items appended.
        news.smoothScrollToPosition(19);
        waitFor(() -> news.getAdapter().getItemCount() == 22);

        NewsDetailActivity detail = open(NewsDetailActivity.class,
                new Intent().putExtra("id", "801").putExtra("title", "英超前瞻").putExtra("content", ""));
        WebView page = detail.findViewById(R.id.webView);
        // getLastLoadData records the detail's loadData call, so the article reaches the WebView
        // as data rather than as a URL.
        waitFor(() -> shadowOf(page).getLastLoadData() != null);
        assertTrue(shadowOf(page).getLastLoadData().data.contains("切尔西主场迎战曼城"));

        // a pull that fails stops the spinner
        server.stop();
        SwipeRefreshLayout pull = newsPage.requireView().findViewById(R.id.srl_refresh);
        // The spinner is turned on as a pull would turn it, then onRefresh is called directly; the
        // request fails, and the spinner must stop.
        pull.setRefreshing(true);
        ((NewsListFragment) newsPage).onRefresh();
        waitFor(() -> !pull.isRefreshing());
    }

    @Test
    public void theH5HomePageLoadsOnceTheLoginIsBridged() {
        HomeFragment home = homeFragment(start());
        // Index 4 of the home pager is the H5 page.
        Fragment web = page(home.requireActivity(), 4);
        // The IM login, then its bridge to the live account (GlobalViewModel), as the app's start makes them.
        UserData.INSTANCE.copy(new Gson().fromJson("{'user': {'uid': 300001, 'phonenum': '13800000001'}, 'fastkey': 'k1'}", UserBean.class));
        IMApp.INSTANCE.setWebH5Url(host + "/h5/index.html");
        // This event is what makes the H5 page load its URL; the WebView is found by type inside
        // the page's view.
        EventBus.getDefault().post(LoginFreeLanEvent.INSTANCE);
        WebView page = find(web.requireView(), WebView.class);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // Only the part up to #/home/ is checked; whatever the app appends after it is not.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(host + "/h5/index.html#/home/"));
    }

    @Test
    public void followingAnAnchorIsSentAndShown() throws Exception {
        login();
        HomeFragment home = homeFragment(start());
        // Pager index 3 is itself a HomeFragment, with the anchor pages in its own pager.
        HomeFragment anchors = (HomeFragment) page(home.requireActivity(), 3);
        waitFor(() -> anchors.getViewPager().getAdapter() != null);
        // The first fragment of the anchor pager holds the list of recommended anchors.
        Fragment all = ((AnchorFragmentAdapter) anchors.getViewPager().getAdapter()).getFragments().get(0);
        RecyclerView recommended = all.requireView().findViewById(R.id.rvAnchor);
        waitFor(() -> recommended.findViewHolderForAdapterPosition(0) != null);
        Anchor anchor = ((RecommendAnchorAdapter) recommended.getAdapter()).getData().get(0);

        recommended.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.starButton).performClick();
        // The follow is checked twice: in GlobalViewModel's follow state, then in the button text,
        // which may update a little later.
        waitFor(() -> GlobalViewModel.INSTANCE.isStar(anchor.getUserId()));
        waitFor(() -> "已关注".contentEquals(((TextView) recommended.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.starButton)).getText()));
    }

    @Test
    public void theWatchHistoryListsTheRoomsWatched() {
        // The watch history is stored under LOCAL_WATCH_HISTORY as a JSON array of room ids, and
        // the list must show those rooms in the same order.
        CacheDiskUtils.getInstance().put("LOCAL_WATCH_HISTORY", "[\"1002\",\"1003\"]");
        WatchHistoryActivity history = open(WatchHistoryActivity.class, null);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        waitFor(() -> ((LiveAdapter) ((BaseHeaderAdapter<?>) list.getAdapter()).getAdapter()).getData() != null);
        List<String> rooms = new ArrayList<>();
        for (Live live : ((LiveAdapter) ((BaseHeaderAdapter<?>) list.getAdapter()).getAdapter()).getData()) rooms.add(live.getRoomId());
        assertEquals(Arrays.asList("1002", "1003"), rooms);
    }

    private HomeActivity start() {
        // Every start builds a new HomeActivity, registered in opened.
        return open(HomeActivity.class, null);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent gives the default launch intent; setup takes the activity through create,
        // start, postCreate, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static HomeFragment homeFragment(Activity activity) {
        // The first HomeTab fragment found is used, and its HomeFragment sits in the child
        // container; with no HomeTab the test fails.
        for (Fragment tab : ((HomeActivity) activity).getSupportFragmentManager().getFragments())
            if (tab instanceof HomeActivity.HomeTab)
                return (HomeFragment) tab.getChildFragmentManager().findFragmentById(R.id.container);
        throw new AssertionError("no home tab");
    }

    /** The home pager's page at index, once the channel tabs have come and the page is made. */
    private static Fragment page(Activity activity, int index) {
        HomeFragment home = homeFragment(activity);
        // getCount() > index means, for example, that index 7 needs at least 8 pages, and the
        // channel pages exist only once the channel tabs have loaded.
        waitFor(() -> home.getViewPager().getAdapter() != null && home.getViewPager().getAdapter().getCount() > index);
        // Selecting the page first lets the pager create its view, which the wait below checks
        // for.
        home.getViewPager().setCurrentItem(index);
        Fragment page = ((HomeFragmentAdapter) home.getViewPager().getAdapter()).getFragments().get(index);
        waitFor(() -> page.getView() != null);
        return page;
    }

    private static List<String> roomIds(HomeFragment home, int index) {
        RecyclerView list = page(home.requireActivity(), index).requireView().findViewById(R.id.recycler_view);
        // The live list is wrapped in a BaseHeaderAdapter; the inner LiveAdapter holds the data,
        // and the returned ids keep its order.
        LiveAdapter lives = (LiveAdapter) ((BaseHeaderAdapter<?>) list.getAdapter()).getAdapter();
        waitFor(() -> lives.getData() != null);
        List<String> ids = new ArrayList<>();
        for (Live live : lives.getData()) ids.add(live.getRoomId());
        return ids;
    }

    private static List<String> tabNames(HomeFragment home) {
        TabLayout tabs = home.requireView().findViewById(R.id.channelTabs);
        List<String> names = new ArrayList<>();
        // String.valueOf turns a tab with no text into "null", which fails the comparison instead
        // of throwing.
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(String.valueOf(tabs.getTabAt(i).getText()));
        return names;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first with children in index order and the start view included, returning
        // the first match or null when there is none.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    private static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started intent is seen
        // once; the one-element array carries it out of the lambda.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void login() throws Exception {
        Observable<?> answer = Model.INSTANCE.login("13800000001", null, "123456");
        Object[] done = new Object[1];
        // Success and error both fill done, so the wait ends either way, and isLogin then decides
        // the result.
        answer.subscribe(r -> done[0] = r, e -> done[0] = e);
        waitFor(() -> done[0] != null);
        assertTrue(User.INSTANCE.isLogin());
    }

    /** Runs the main looper for up to ten seconds of real time, until done. */
    private static void waitFor(BooleanSupplier done) {
        boolean ok = false;
        // 200 rounds of 50 ms make the ten seconds; each round moves the emulated clock 50 ms and
        // sleeps 50 ms of real time so that replies from the server thread can arrive.
        for (int i = 0; i < 200 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test rather than leaving the wait unfinished.
                throw new AssertionError(e);
            }
        }
        assertTrue(ok);
    }
}
