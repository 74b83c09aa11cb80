/*
 * Exercises the subscribe tab while logged in: following a league through LeagueActivity and
 * seeing its matches for today, and unfollowing an anchor from the search screen. setUp logs in
 * against a per-test LiveServer, and tearDown clears the login and the shared GlobalViewModel. The
 * page helper walks home's pager, the nested fragment holders and the subscribe screen's own tabs
 * to the wanted page fragment, where tab 1 holds leagues and matches and tab 0 holds followed
 * anchors. The tests then check that the subscribe page reflects changes made on those other
 * screens.
 */
package com.velvera.live.main.subscribe;

import static com.velvera.live.UiTestSupport.restartEventBus;
import static com.velvera.live.UiTestSupport.closeAll;
import static com.velvera.live.UiTestSupport.track;
import static com.velvera.live.UiTestSupport.await;
import static com.velvera.live.UiTestSupport.item;
import static com.velvera.live.UiTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velvera.base.adapter.FragmentAdapter;
import com.velvera.base.util.TimeFormatter;
import com.velvera.live.R;
import com.velvera.live.api.GlobalViewModel;
import com.velvera.live.api.Model;
import com.velvera.live.common.AskDialog;
import com.velvera.live.entity.League;
import com.velvera.live.entity.Match;
import com.velvera.live.entity.User;
import com.velvera.live.main.HomeActivity;
import com.velvera.live.main.schedule.MatchListAdapter;
import com.velvera.live.main.subscribe.league.LeagueActivity;
import com.velvera.live.main.subscribe.league.LeagueAdapter;
import com.velvera.live.search.SearchActivity;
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
import java.util.Collections;
import java.util.List;

import stubs.server.live.LiveServer;

/** The subscribe tab (home tab 2): followed leagues with their matches, followed anchors. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubscribeFragmentTest {
    private final LiveServer server = new LiveServer();

    @Before
    public void setUp() throws Exception {
        restartEventBus();
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        RetrofitManager.setHost("http://127.0.0.1:" + server.start(0), true);
        GlobalViewModel.INSTANCE.getServerConfigData().setValue(null);
        // Each test starts logged in, so the subscribe pages show their logged-in views.
        logIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        closeAll();
        User.INSTANCE.setLoginInfo(null);
        // Clears the live login and global state so later tests start logged out.
        GlobalViewModel.INSTANCE.exit();
        server.stop();
    }

    /** Home tab 2, then the subscribe screen's own tab. */
    private static Fragment page(HomeActivity home, int tab) throws InterruptedException {
        ViewPager tabs = home.findViewById(R.id.viewPager);
        ((TabLayout) ((ViewGroup) tabs.getParent()).getChildAt(2)).getTabAt(2).select();
        Fragment customTab = ((FragmentAdapter) tabs.getAdapter()).getFragments().get(2);
        // Two nested fragments each sit in R.id.container of their parent's child manager and come
        // up after the tab change, so both are awaited before the lookup.
        await(() -> customTab.getChildFragmentManager().findFragmentById(R.id.container) != null);
        Fragment holder = customTab.getChildFragmentManager().findFragmentById(R.id.container);
        await(() -> holder.getChildFragmentManager().findFragmentById(R.id.container) != null);
        SubscribeFragment subscribe = (SubscribeFragment) holder.getChildFragmentManager().findFragmentById(R.id.container);
        ((TabLayout) subscribe.requireView().findViewById(R.id.tabLayout)).getTabAt(tab).select();
        ViewPager pager = subscribe.getViewPager();
        return ((SubscribeFragmentAdapter) pager.getAdapter()).getFragments().get(tab);
    }

    @Test
    public void followALeagueAndSeeItsMatchesToday() throws Exception {
        ActivityController<HomeActivity> controller = track(Robolectric.buildActivity(HomeActivity.class)).setup();
        HomeActivity home = controller.get();
        View page = page(home, 1).requireView();
        RecyclerView leagues = page.findViewById(R.id.rvLeague);
        // The logged-in view and today's matches must both be up, and the followed-league list
        // starts empty for this account.
        await(() -> page.findViewById(R.id.mySubscribe).isShown() && ((RecyclerView) page.findViewById(R.id.rvTodayMatch)).getAdapter().getItemCount() > 0);
        assertEquals(0, leagues.getAdapter().getItemCount());

        page.findViewById(R.id.changeButton).performClick();
        // changeButton starts LeagueActivity, which is built here from that intent.
        Intent choose = shadowOf(home).getNextStartedActivity();
        LeagueActivity choice = track(Robolectric.buildActivity(LeagueActivity.class, choose)).setup().get();
        RecyclerView all = choice.findViewById(R.id.recyclerView);
        await(() -> all.getAdapter().getItemCount() > 0);
        List<League> offered = ((LeagueAdapter) all.getAdapter()).getData();
        int premierLeague = 0;
        while (!"英超".equals(offered.get(premierLeague).getName())) premierLeague++;
        item(all, premierLeague).performClick();
        Button confirm = choice.findViewById(R.id.confirmButton);
        // The one picked league shows as the count in the confirm label.
        assertEquals("选好了（1）", confirm.getText().toString());
        confirm.performClick();
        await(choice::isFinishing);

        // Pausing and resuming home stands for returning from the chooser, after which exactly the
        // one followed league is listed.
        controller.pause().resume();
        await(() -> leagues.getAdapter().getItemCount() == 1);
        RecyclerView matches = page.findViewById(R.id.rvMatch);
        List<Match> shown = ((MatchListAdapter.Adapter) matches.getAdapter()).getData();
        // Dates are compared as today's yyyy-MM-dd strings; match times are in seconds, hence the
        // factor of 1000 to get milliseconds.
        String today = TimeFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd");
        assertTrue(shown.stream().anyMatch(match -> "英超".equals(match.getShortNameZh())
                && today.equals(TimeFormatter.format(match.getMatchTime() * 1000, "yyyy-MM-dd"))));
        // tvCount begins with 近期共 and the number of matches shown.
        assertTrue(((TextView) page.findViewById(R.id.tvCount)).getText().toString().startsWith("近期共" + shown.size()));
    }

    @Test
    public void unfollowAnAnchor() throws Exception {
        // Follows anchor 2003 before home is built; the result is ignored and nothing is awaited
        // here, because the wait below covers the list update.
        Model.INSTANCE.starAnchor(Collections.singletonList("2003")).subscribe(response -> { }, error -> { });
        HomeActivity home = track(Robolectric.buildActivity(HomeActivity.class)).setup().get();
        View page = page(home, 0).requireView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() > 1 && page.findViewById(R.id.livingAnchorView).isShown());
        // Exactly one followed anchor is live, per the label.
        assertEquals("正在直播（1）", ((TextView) page.findViewById(R.id.tvCountLiving)).getText().toString());

        // The search screen is opened from home and built from the started intent, and its tab 1
        // holds anchor results.
        SearchActivity.Companion.start(home);
        SearchActivity search = track(Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity())).setup().get();
        EditText field = search.findViewById(R.id.etSearch);
        field.setText("中超阿杰");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ViewPager results = search.findViewById(R.id.viewPager);
        Fragment anchorResults = ((FragmentPagerAdapter) results.getAdapter()).getItem(1);
        await(() -> anchorResults.getView() != null);
        RecyclerView anchors = anchorResults.requireView().findViewById(R.id.recycler_view);
        await(() -> anchors.getAdapter().getItemCount() > 1);
        TextView button = item(anchors, 0).findViewById(R.id.buttonSubscribe);
        // The first anchor result reads 已关注 because of the follow above, and clicking it brings up
        // an AskDialog instead of acting at once.
        assertEquals("已关注", button.getText().toString());
        button.performClick();
        await(() -> search.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AskDialog && f.getView() != null));
        AskDialog ask = (AskDialog) search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AskDialog).findFirst().get();
        // tvNegative confirms the unfollow: after it, the subscribe page shows tvNoStarAnchor, the
        // global followed list is empty, and the same button reads 关注 again.
        ask.requireView().findViewById(R.id.tvNegative).performClick();

        await(() -> page.findViewById(R.id.tvNoStarAnchor).isShown());
        assertTrue(GlobalViewModel.INSTANCE.getStarAnchor().getValue().isEmpty());
        assertEquals("关注", button.getText().toString());
    }
}
