/*
 * Drives the league screens end to end under Robolectric against a local LiveServer: the home
 * screen's library button, a league's standings and rounds, a team's filtered schedule and roster,
 * and a player's skill list. Each test builds or follows activities, clicks views, waits until an
 * adapter holds the expected rows, then asserts on them. setUp points RetrofitManager at the
 * per-test server and clears the shared server config, and tearDown closes the activities before
 * stopping the server. The ids, background and text helpers read match ids, row colours and labels
 * out of the views the tests reach.
 */
package com.velvera.live.league;

import static com.velvera.live.UiTestSupport.closeAll;
import static com.velvera.live.UiTestSupport.track;
import static com.velvera.live.main.schedule.ScheduleTabTest.next;
import static com.velvera.live.main.schedule.ScheduleTabTest.settle;
import static com.velvera.live.main.schedule.ScheduleTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvera.live.R;
import com.velvera.live.api.GlobalViewModel;
import com.velvera.live.common.EmptyAdapter;
import com.velvera.live.entity.Match;
import com.velvera.live.entity.ScoreRanking;
import com.velvera.live.league.info.player.PlayerInfoActivity;
import com.velvera.live.league.info.player.skill.PlayerSkillAdapter;
import com.velvera.live.league.info.team.TeamInfoActivity;
import com.velvera.live.league.info.team.schedule.TeamScheduleFilterDialog;
import com.velvera.live.league.score.football.ScoreRankingAdapter;
import com.velvera.live.main.HomeActivity;
import com.velvera.live.main.schedule.MatchListAdapter;
import com.velvera.live.main.schedule.library.LeagueLibraryActivity;
import com.velvera.net.retrofit.RetrofitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import stubs.server.live.LiveServer;

/** The league library and a league's data: standings, rounds, a team's schedule and roster, a player's skills. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeagueDataTest {
    /**
     * JUnit makes a new instance for every test method, so each test starts and stops its own
     * server.
     */
    private final LiveServer server = new LiveServer();

    @Before
    public void setUp() throws Exception {
        // Sets the clock the app reads through SystemClock to the host's current time, so dates
        // the app derives agree with real ones.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        // Port 0 lets the server pick a free port, and the port that start returns goes into the
        // host URL.
        RetrofitManager.setHost("http://127.0.0.1:" + server.start(0), true);
        // GlobalViewModel.INSTANCE outlives a single test, so config left by an earlier test is
        // cleared so it can't leak into this one.
        GlobalViewModel.INSTANCE.getServerConfigData().setValue(null);
    }

    @After
    public void tearDown() {
        closeAll();
        server.stop();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void libraryOpensStandingsWithPromotionColoursTeamsAndTheStagesRounds() throws Exception {
        // Turns the home pager to its second page and lets pending work settle before the library
        // button is clicked.
        HomeActivity home = track(Robolectric.buildActivity(HomeActivity.class)).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        settle();
        home.findViewById(R.id.libraryButton).performClick();
        // next(home) yields the activity that home started, checked here to be the league library.
        Activity library = next(home);
        assertEquals(LeagueLibraryActivity.class, library.getClass());
        RecyclerView leagues = library.findViewById(R.id.recycler_view);
        // More than 7 rows means the list reaches past the hot section: by the row order below,
        // positions 0 to 2 are the today heading and its two leagues, 3 to 5 the hot heading and
        // its two, and 6 the regional heading, so position 7 is the first regional league.
        waitFor(() -> leagues.getAdapter().getItemCount() > 7);
        // Today's leagues show their match counts, the hot ones don't: 今日赛事 英超 中超, 热门赛事 英超 中超, 地区赛事 ...
        assertEquals("今日赛事", text(leagues.findViewHolderForAdapterPosition(0).itemView, R.id.tvName));
        // Position 1 is a today-section league, whose count is visible, while position 4 is the
        // same league under the hot heading, whose count is gone.
        assertEquals(View.VISIBLE, leagues.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvCount).getVisibility());
        assertEquals("热门赛事", text(leagues.findViewHolderForAdapterPosition(3).itemView, R.id.tvName));
        assertEquals(View.GONE, leagues.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tvCount).getVisibility());
        assertEquals("英超", text(leagues.findViewHolderForAdapterPosition(4).itemView, R.id.tvName));
        // Clicking the hot-section 英超 row opens that league's page, which next(library) returns.
        leagues.findViewHolderForAdapterPosition(4).itemView.performClick();

        Activity league = next(library);
        RecyclerView standings = league.findViewById(R.id.rvRanking);
        // Waiting for more than 3 rows makes sure position 3 exists for the uncoloured-row check,
        // and row 0 is the band heading, not a team.
        waitFor(() -> standings.getAdapter().getItemCount() > 3);
        // The top two rows in the Champions League colour under its band, the last one in the relegation colour.
        assertEquals("欧冠资格", text(standings.findViewHolderForAdapterPosition(0).itemView, R.id.tvName));
        assertEquals(Color.parseColor("#3F7BF5"), background(standings, 1));
        assertEquals(Color.parseColor("#3F7BF5"), background(standings, 2));
        assertEquals(Color.TRANSPARENT, background(standings, 3));
        // The last position is taken from the item count, so the check holds whatever the table's
        // length.
        assertEquals(Color.parseColor("#FF4949"), background(standings, standings.getAdapter().getItemCount() - 1));
        // Only the intent is inspected and no team page is built; the team id extra must match
        // data index 1 of the ScoreRankingAdapter inside the EmptyAdapter, so adapter positions
        // and data indexes line up, with the band heading at 0 being a data row too.
        standings.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent team = shadowOf(league).getNextStartedActivity();
        assertEquals(TeamInfoActivity.class.getName(), team.getComponent().getClassName());
        assertEquals(((ScoreRanking.Row) ((EmptyAdapter<ScoreRankingAdapter>) standings.getAdapter()).getAdapter().getData().get(1)).getTeamId(),
                team.getStringExtra("teamId"));

        ((ViewPager) league.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The second league tab lists one round's matches, and the round label sits in the list's
        // parent view.
        RecyclerView rounds = league.findViewById(R.id.rvMatch);
        // Round 1 is matches 5001 and 5002.
        waitFor(() -> ids(rounds).size() == 2);
        assertEquals("1", text((View) rounds.getParent(), R.id.tvRound));
        assertEquals(List.of("5001", "5002"), ids(rounds));
        league.findViewById(R.id.nextRoundButton).performClick();
        // The wait is on 5003 rather than on a size of 2, because the list already holds two
        // matches from round 1 before the click takes effect.
        waitFor(() -> ids(rounds).contains("5003"));
        assertEquals("2", text((View) rounds.getParent(), R.id.tvRound));
        assertEquals(List.of("5003", "5004"), ids(rounds));
    }

    @Test
    public void teamScheduleIsFilteredAndAPlayerShowsHisSkills() throws Exception {
        FragmentActivity team = openTeam("1");
        RecyclerView matches = team.findViewById(R.id.rvMatch);
        // Finished first, newest on top; then the matches to come, away ones, cup ones.
        waitFor(() -> ids(matches).size() == 3);
        // Default view: finished matches, newest first, with 5101 ahead of 5003 and 5001 from the
        // league rounds above.
        assertEquals(List.of("5101", "5003", "5001"), ids(matches));
        // Switching to unfinished matches lists 5005, 5007 and 5103; the wait is again on a new
        // id, since the size is already 3.
        team.findViewById(R.id.rbNotFinished).performClick();
        waitFor(() -> ids(matches).contains("5007"));
        assertEquals(List.of("5005", "5007", "5103"), ids(matches));
        // Both filtered lists are subsets of the unfinished list, so that choice survives the
        // dialog: away matches of every competition leave 5005 and 5007, and cup matches of either
        // side leave 5103.
        filter(team, R.id.rbMatchTypeAll, R.id.rbPositionVisit);
        waitFor(() -> ids(matches).size() == 2);
        assertEquals(List.of("5005", "5007"), ids(matches));
        filter(team, R.id.rbMatchTypeCup, R.id.rbPositionAll);
        waitFor(() -> ids(matches).size() == 1);
        assertEquals(List.of("5103"), ids(matches));

        ((ViewPager) team.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Page 2 of the team pager is the roster; more than 2 rows are awaited so the row at
        // position 1 is bound before it is clicked to open PlayerInfoActivity.
        RecyclerView members = team.findViewById(R.id.recycler_view);
        waitFor(() -> members.getAdapter().getItemCount() > 2);
        members.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity player = next(team);
        assertEquals(PlayerInfoActivity.class, player.getClass());
        ((ViewPager) player.findViewById(R.id.viewPager)).setCurrentItem(1);
        settle();
        PlayerSkillAdapter skills = (PlayerSkillAdapter) ((RecyclerView) player.findViewById(R.id.recycler_view)).getAdapter();
        waitFor(() -> skills.getData() != null);
        assertEquals("出场", skills.getData().get(0).getName());
        assertTrue(Integer.parseInt(skills.getData().get(0).getValue()) > 0);
    }

    @Test
    public void aCompetitionWithoutTheTeamsMatchesEmptiesItsSchedule() throws Exception {
        // Team 5 has scheduled matches but none in a cup, so the cup filter empties the list; ids
        // gives an empty list whether the adapter holds an empty list or null.
        FragmentActivity team = openTeam("5");
        RecyclerView matches = team.findViewById(R.id.rvMatch);
        waitFor(() -> !ids(matches).isEmpty());
        filter(team, R.id.rbMatchTypeCup, R.id.rbPositionAll);
        waitFor(() -> ids(matches).isEmpty());
        assertEquals(List.of(), ids(matches));
    }

    /** A team's page (as its standings row opens it), on its schedule tab. */
    private FragmentActivity openTeam(String teamId) throws Exception {
        // A bare Activity is enough to call the companion start from, and next(from) then gives
        // the team page it launched.
        Activity from = track(Robolectric.buildActivity(Activity.class)).setup().get();
        TeamInfoActivity.Companion.start(from, 1, teamId, "1");
        FragmentActivity team = (FragmentActivity) next(from);
        ((ViewPager) team.findViewById(R.id.viewPager)).setCurrentItem(1);
        settle();
        return team;
    }

    /** Picks a competition and a side in the schedule's filter dialog and confirms. */
    private static void filter(FragmentActivity team, int competition, int side) throws Exception {
        // The dialog is a fragment, so it is looked up in the activity's fragment manager once the
        // click has settled; if none is found, dialog stays null and the next line throws, and if
        // there are several, the last one wins.
        team.findViewById(R.id.filterButton).performClick();
        settle();
        View dialog = null;
        for (Fragment fragment : team.getSupportFragmentManager().getFragments())
            if (fragment instanceof TeamScheduleFilterDialog) dialog = fragment.requireView();
        ((RadioButton) dialog.findViewById(competition)).setChecked(true);
        ((RadioButton) dialog.findViewById(side)).setChecked(true);
        dialog.findViewById(R.id.tvConfirm).performClick();
        settle();
    }

    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // Reads match ids in adapter order; a null data list, as before the first load, gives an
        // empty list rather than an exception.
        List<Match> data = ((MatchListAdapter) list.getAdapter()).getData();
        if (data != null) for (Match match : data) ids.add(match.getId());
        return ids;
    }

    private static int background(RecyclerView list, int position) {
        // Assumes every row's background is a ColorDrawable; uncoloured rows carry a transparent
        // one, which is why row 3 compares equal to Color.TRANSPARENT instead of failing the cast.
        return ((ColorDrawable) list.findViewHolderForAdapterPosition(position).itemView.getBackground()).getColor();
    }

    private static String text(View root, int id) {
        // Returns the label's current text as a String, for direct comparison with the expected
        // literals.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
