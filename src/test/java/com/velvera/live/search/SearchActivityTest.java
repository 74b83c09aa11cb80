/*
 * Walks the search screen from the home header's icon: hot words load first, a hot word fills the
 * field and searches, the all-results tab lists anchors, lives, matches and a footer, and follows
 * made from the results update GlobalViewModel. Searches are kept as history that outlives the
 * screen: a second SearchActivity opened from the same home lists them newest first, and searching
 * an old word again moves it to the front without duplicating it. setUp logs in against a per-test
 * LiveServer, and tearDown clears the login and shared state.
 */
package com.velvera.live.search;

import static com.velvera.live.UiTestSupport.closeAll;
import static com.velvera.live.UiTestSupport.track;
import static com.velvera.live.UiTestSupport.await;
import static com.velvera.live.UiTestSupport.item;
import static com.velvera.live.UiTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvera.live.R;
import com.velvera.live.api.GlobalViewModel;
import com.velvera.live.entity.HotSearch;
import com.velvera.live.entity.Match;
import com.velvera.live.entity.User;
import com.velvera.live.main.HomeActivity;
import com.velvera.live.main.schedule.MatchListAdapter;
import com.velvera.net.retrofit.RetrofitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;

import stubs.server.live.LiveServer;

/** The live search screen, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchActivityTest {
    private final LiveServer server = new LiveServer();

    @Before
    public void setUp() throws Exception {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        RetrofitManager.setHost("http://127.0.0.1:" + server.start(0), true);
        GlobalViewModel.INSTANCE.getServerConfigData().setValue(null);
        logIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        closeAll();
        User.INSTANCE.setLoginInfo(null);
        GlobalViewModel.INSTANCE.exit();
        server.stop();
    }

    /** The home tab header's search icon, and the screen it opens. */
    private static ActivityController<SearchActivity> open(HomeActivity home) {
        View icon = home.findViewById(R.id.searchButton);
        // The icon must be visible on the home header before it is clicked; open returns the
        // controller so the caller can later pause, stop and destroy the screen.
        assertTrue(icon.isShown());
        icon.performClick();
        return track(Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity())).setup();
    }

    @Test
    public void showsHotWordsKeepsHistoryFindsAnAnchorAndAMatchAndFollowsFromTheResult() throws Exception {
        HomeActivity home = track(Robolectric.buildActivity(HomeActivity.class)).setup().get();
        ActivityController<SearchActivity> controller = open(home);
        SearchActivity search = controller.get();
        RecyclerView hotWords = search.findViewById(R.id.rvHotSearch);
        await(() -> hotWords.getAdapter().getItemCount() > 0);
        // History stays hidden on the first visit, before any search.
        assertFalse(search.findViewById(R.id.searchHistory).isShown());
        List<HotSearch> words = ((HotSearchAdapter) hotWords.getAdapter()).getData();
        int chineseLeague = 0;
        while (!"中超".equals(words.get(chineseLeague).getTitle())) chineseLeague++;
        // Clicking the hot word both fills the field and runs the search, so no editor action is
        // needed.
        item(hotWords, chineseLeague).performClick();

        assertEquals("中超", ((EditText) search.findViewById(R.id.etSearch)).getText().toString());
        Fragment all = ((FragmentPagerAdapter) ((ViewPager) search.findViewById(R.id.viewPager)).getAdapter()).getItem(0);
        await(() -> all.getView() != null);
        RecyclerView sections = all.requireView().findViewById(R.id.recycler_view);
        await(() -> sections.getAdapter().getItemCount() == 4); // anchors, lives, matches and the footer

        // Section 0 holds anchors in its own rvList, and its first row is anchor 2003, not yet
        // followed.
        TextView follow = item(item(sections, 0).findViewById(R.id.rvList), 0).findViewById(R.id.buttonSubscribe);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        await(() -> GlobalViewModel.INSTANCE.isStar("2003"));
        // Section 2 holds matches; the first is a 中超 match, starred through ivCollect and checked
        // by isStar on the Match itself.
        RecyclerView matches = item(sections, 2).findViewById(R.id.rvList);
        Match first = ((MatchListAdapter.Adapter) matches.getAdapter()).getData().get(0);
        assertEquals("中超", first.getShortNameZh());
        item(matches, 0).findViewById(R.id.ivCollect).performClick();
        await(() -> GlobalViewModel.INSTANCE.isStar(first));
        // The anchor row is looked up again after rebinding and still shows as followed.
        assertEquals("已关注", ((TextView) item(item(sections, 0).findViewById(R.id.rvList), 0).findViewById(R.id.buttonSubscribe)).getText().toString());

        // a result tab keeps its rows after the pager has been to the last tab and back
        ViewPager pager = search.findViewById(R.id.viewPager);
        // Jumps without animation to the last tab and back, idling the looper after each so the
        // pager settles; the all-results fragment must still hold its four rows.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((RecyclerView) all.requireView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        EditText field = search.findViewById(R.id.etSearch);
        // A second search, typed and sent by editor action, makes two history entries, 中超 and NBA.
        field.setText("NBA");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> ((RecyclerView) search.findViewById(R.id.rvSearchHistory)).getAdapter().getItemCount() == 2);
        // Destroying the screen checks that the history outlives it.
        controller.pause().stop().destroy();

        // Kept for the next search, newest first; a word searched again moves to the front, once.
        SearchActivity again = open(home).get();
        RecyclerView history = again.findViewById(R.id.rvSearchHistory);
        await(() -> history.getAdapter().getItemCount() == 2);
        assertTrue(again.findViewById(R.id.searchHistory).isShown());
        assertEquals(Arrays.asList("NBA", "中超"), ((SearchHistoryAdapter) history.getAdapter()).getData());
        // Position 1 is 中超; clicking it refills the field and searches it again, which moves it
        // ahead of NBA, still with two entries.
        item(history, 1).performClick();
        assertEquals("中超", ((EditText) again.findViewById(R.id.etSearch)).getText().toString());
        await(() -> Arrays.asList("中超", "NBA").equals(((SearchHistoryAdapter) history.getAdapter()).getData()));
    }
}
