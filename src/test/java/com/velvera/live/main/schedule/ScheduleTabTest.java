/*
 * Drives the app's schedule screens under Robolectric against a local LiveServer seeded with
 * matches, and checks what their adapters hold. Each test opens HomeActivity's schedule tab, or a
 * league screen, and follows the activities it starts through next. Answers arrive over a real
 * socket, so waitFor and settle run the main looper between short real sleeps. The home field and
 * the singletons (GlobalViewModel, User, EventBus sticky events) are shared state, reset in setUp
 * and tearDown, so each test starts without the last one's config, login or filter request.
 */
package com.velvera.live.main.schedule;

import static com.velvera.live.UiTestSupport.closeAll;
import static com.velvera.live.UiTestSupport.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvera.live.R;
import com.velvera.live.api.GlobalViewModel;
import com.velvera.live.api.Model;
import com.velvera.live.calendar.CalendarActivity;
import com.velvera.live.calendar.CalendarAdapter;
import com.velvera.live.calendar.MatchAdapter;
import com.velvera.live.entity.Day;
import com.velvera.live.entity.League;
import com.velvera.live.entity.Match;
import com.velvera.live.entity.User;
import com.velvera.live.event.FilterRequest;
import com.velvera.live.league.LeagueDataActivity;
import com.velvera.live.main.HomeActivity;
import com.velvera.live.main.matchschedule.ScheduleTypeNewAdapter;
import com.velvera.live.main.matchschedule.ScheduleTypeNewFragment;
import com.velvera.live.main.schedule.filter.MatchFilterActivity;
import com.velvera.net.retrofit.RetrofitManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.server.live.LiveServer;

/** The schedule tab: a sport's day list with paging both ways, its calendar, the live/upcoming/finished lists and their filter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduleTabTest {
    /**
     * A new server per test instance; setUp starts it and builds the Retrofit host from the port
     * that start returns.
     */
    private final LiveServer server = new LiveServer();
    /**
     * Set by footballDayList; statusLists and the tests that call next(home) need it, so
     * footballDayList must run first.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Moves the emulated clock to wall time, so app code reading SystemClock agrees with the
        // tests' System.currentTimeMillis and LocalDate.now checks.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        RetrofitManager.setHost("http://127.0.0.1:" + server.start(0), true);
        GlobalViewModel.INSTANCE.getServerConfigData().setValue(null);
        // Sticky events outlive a test on the default bus; a stale FilterRequest would end
        // liveListIsFilteredByCompetition's wait for one at once.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        // Closes every activity registered through track, including the calendar and filter
        // screens opened by next.
        closeAll();
        server.stop();
        // The starred test logs in through the User singleton, so it is cleared for later tests.
        User.INSTANCE.setLoginInfo(null);
    }

    @Test
    public void footballDayListStartsThreeHoursAgoAndPagesUpToTheFirstMatch() throws Exception {
        RecyclerView list = footballDayList().requireView().findViewById(R.id.recyclerView);
        ScheduleTypeNewAdapter adapter = (ScheduleTypeNewAdapter) list.getAdapter();
        waitFor(() -> adapter.getItemCount() > 0);
        // Seconds, the unit of getMatchTime; with a minute of slack, at 12:00:00 any match from
        // 08:59:00 on passes.
        long threeHoursAgo = System.currentTimeMillis() / 1000 - 3 * 3600;
        List<Match> later = new ArrayList<>(adapter.getData());
        for (Match match : later) assertTrue(match.getMatchTime() >= threeHoursAgo - 60);

        // Pulled to its top, the list puts the five earlier matches nearest to the first in front...
        pullToTop(list);
        // Waits for the prepended page; only the count growing shows it has come.
        waitFor(() -> adapter.getItemCount() > later.size());
        assertEquals(later.size() + 5, adapter.getItemCount());
        // Five rows went in front, so the old first row now sits at index 5, and the one before
        // it, at index 4, is older than three hours.
        assertEquals(later.get(0).getId(), adapter.getData().get(5).getId());
        assertTrue(adapter.getData().get(4).getMatchTime() < threeHoursAgo);
        // ...then, a full page having come, the rest: all 18 football matches of the seed, the first one on top.
        pullToTop(list);
        // If the first page held 10 rows, the list is 15 after the first pull and 18 after this
        // one.
        waitFor(() -> adapter.getItemCount() > later.size() + 5);
        assertEquals(18, adapter.getItemCount());
        assertEquals("5001", adapter.getData().get(0).getId());
    }

    @Test
    public void calendarFromTheDayListCountsEachDaysMatchesAndMovesTheListToThePickedDay() throws Exception {
        ScheduleTypeNewFragment football = footballDayList();
        RecyclerView list = football.requireView().findViewById(R.id.recyclerView);
        ScheduleTypeNewAdapter adapter = (ScheduleTypeNewAdapter) list.getAdapter();
        waitFor(() -> adapter.getItemCount() > 0);
        // The calendar button is in the first row's view holder, so that row must be laid out,
        // which the wait above allows.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgCalendar).performClick();
        Activity calendar = next(home);
        assertEquals(CalendarActivity.class, calendar.getClass());
        RecyclerView days = calendar.findViewById(R.id.rvCalendar);
        // The day counts are null until the server's answer arrives, and the day cells are read
        // only after that.
        waitFor(() -> ((CalendarAdapter) days.getAdapter()).getDayMatchCount() != null);
        // Every match is counted, and days to come can be picked: today has 4 football matches, in three days 2.
        LocalDate today = LocalDate.now();
        assertEquals("4场", count(days, today.getDayOfMonth()));
        LocalDate picked = today.plusDays(3);
        // Three days on can fall in the next month, for example the 30th to the 2nd, so the
        // calendar is paged forward before that day's cell is looked up.
        if (picked.getMonthValue() != today.getMonthValue()) {
            calendar.findViewById(R.id.buttonNextMonth).performClick();
            waitFor(() -> ((CalendarAdapter) days.getAdapter()).getDayMatchCount() != null);
        }
        assertEquals("2场", count(days, picked.getDayOfMonth()));

        dayCell(days, picked.getDayOfMonth()).performClick();
        MatchAdapter matches = (MatchAdapter) ((RecyclerView) calendar.findViewById(R.id.rvMatch)).getAdapter();
        // Picking a day loads that day's matches into the calendar's own list, which is expected
        // to hold the two counted for it.
        waitFor(() -> matches.getItemCount() == 2);
        assertEquals(2, matches.getItemCount());
        // Confirming finishes the calendar, and the day list then reloads from the picked day, so
        // its first row becomes that day's first match.
        clickText(calendar.getWindow().getDecorView(), "确定");
        assertTrue(calendar.isFinishing());
        waitFor(() -> adapter.getItemCount() > 0 && "5007".equals(adapter.getData().get(0).getId()));
        assertEquals("5007", adapter.getData().get(0).getId());
    }

    @Test
    public void liveListIsFilteredByCompetition() throws Exception {
        ScheduleTypeFragment lists = statusLists();
        com.velvera.live.main.schedule.all.ScheduleFragment living = page(lists, 0);
        waitFor(() -> living.getAdapter().getData() != null);
        // The Premier League's and the Super League's matches on now; the filter keeps the Super League's.
        assertTrue(competitions(living).contains("1") && competitions(living).contains("3"));
        // A match handed on in a Parcel keeps its scores and anchors.
        Match match = living.getAdapter().getData().get(0);
        // Writes the match and rewinds; without setDataPosition(0) the read would start past the
        // written data.
        Parcel parcel = Parcel.obtain();
        match.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Match copy = Match.CREATOR.createFromParcel(parcel);
        assertEquals(match.getHomeScores(), copy.getHomeScores());
        assertEquals(match.getScore(), copy.getScore());
        assertEquals(match.getHost().size(), copy.getHost().size());
        assertEquals(match.streaming(), copy.streaming());
        lists.requireView().findViewById(R.id.filterButton).performClick();
        // The filter screen is taken only once the click has posted its sticky request.
        waitFor(() -> EventBus.getDefault().getStickyEvent(FilterRequest.class) != null);
        FragmentActivity filter = (FragmentActivity) next(lists.requireActivity());
        assertEquals(MatchFilterActivity.class, filter.getClass());
        // The filter screen's first fragment holds the competition rows and the confirm button.
        View all = filter.getSupportFragmentManager().getFragments().get(0).requireView();
        clickText(all.findViewById(R.id.rvMatch), "中超");
        all.findViewById(R.id.confirmButton).performClick();
        assertTrue(filter.isFinishing());
        // Confirming filters the live list in place, so the same fragment now holds only
        // competition 3.
        assertEquals(Collections.singleton("3"), competitions(living));
        // One group, the competition's, which opens on a click.
        RecyclerView rows = living.requireView().findViewById(R.id.recycler_view);
        // Lets the list regroup and lay out before its rows are counted.
        settle();
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Opening the group adds one row per match after its header.
        assertEquals(1 + living.getAdapter().getData().size(), rows.getAdapter().getItemCount());
        settle();
        // settle lets the opened rows lay out so position 1 has a view holder.
        assertNotNull(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgVs)); // a match row shown
    }

    @Test
    public void upcomingAndFinishedListsShowThePickedDay() throws Exception {
        ScheduleTypeFragment lists = statusLists();
        LocalDate today = LocalDate.now();
        ((ViewPager) lists.requireView().findViewById(R.id.viewPager)).setCurrentItem(1);
        com.velvera.live.main.schedule.all.ScheduleFragment upcoming = page(lists, 1);
        waitFor(() -> upcoming.getAdapter().getData() != null);
        // The upcoming list's calendar offers today onwards.
        RecyclerView days = pickDay(lists, upcoming, today.plusDays(1));
        // Yesterday lies in the shown month only if today is not the 1st and pickDay did not page
        // on to the next month; then its cell must use the disabled layout.
        if (today.getDayOfMonth() > 1 && today.plusDays(1).getMonthValue() == today.getMonthValue())
            assertEquals(R.layout.item_calendar_day_disable, days.getAdapter().getItemViewType(indexOf(days, today.getDayOfMonth() - 1)));
        waitFor(() -> ids(upcoming).contains("5205"));
        // Both of tomorrow's upcoming matches, in this order.
        assertEquals(List.of("5205", "5206"), ids(upcoming));

        ((ViewPager) lists.requireView().findViewById(R.id.viewPager)).setCurrentItem(2);
        com.velvera.live.main.schedule.all.ScheduleFragment finished = page(lists, 2);
        waitFor(() -> finished.getAdapter().getData() != null);
        pickDay(lists, finished, today.minusDays(3));
        waitFor(() -> ids(finished).contains("5003"));
        // Finished matches come newest first: 5004 ahead of 5003.
        assertEquals(List.of("5004", "5003"), ids(finished));
    }

    @Test
    public void aMatchStarredInALeaguesScheduleIsOnTheStarredPage() throws Exception {
        // A one-slot array lets the lambdas record the answer or the error, and either one ends
        // the wait.
        Object[] login = new Object[1];
        Model.INSTANCE.login("13800000001", null, "123456").subscribe(answer -> login[0] = answer, error -> login[0] = error);
        waitFor(() -> login[0] != null);
        assertTrue(User.INSTANCE.isLogin());
        League premier = new League();
        premier.setId("1");
        premier.setType(1);
        // A plain activity, used only to start the league screen and catch its intent.
        Activity from = track(Robolectric.buildActivity(Activity.class)).setup().get();
        LeagueDataActivity.Companion.start(from, premier);
        Activity league = next(from);
        ((ViewPager) league.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView rounds = league.findViewById(R.id.rvMatch);
        // Waits for both rounds and for the first row's holder, which the star click needs.
        waitFor(() -> rounds.getAdapter().getItemCount() == 2 && rounds.findViewHolderForAdapterPosition(0) != null);
        rounds.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCollect).performClick();
        // The star has to reach the shared view model before the starred list is opened.
        waitFor(() -> GlobalViewModel.INSTANCE.getStarMatch().get(1) != null);

        ScheduleTypeFragment lists = statusLists();
        ((ViewPager) lists.requireView().findViewById(R.id.viewPager)).setCurrentItem(3);
        com.velvera.live.main.schedule.all.ScheduleFragment starred = page(lists, 3);
        waitFor(() -> starred.getAdapter().getData() != null);
        // Only the match starred on the league screen is on the starred page.
        assertEquals(List.of("5001"), ids(starred));
    }

    /** The schedule's filter button opens the sport's live, upcoming, finished and starred lists. */
    private ScheduleTypeFragment statusLists() throws Exception {
        // Opens home and waits for its schedule page, so the filter button exists and home is set.
        footballDayList();
        home.findViewById(R.id.filterButton).performClick();
        FragmentActivity type = (FragmentActivity) next(home);
        // The started activity's first fragment holds the four status lists.
        return (ScheduleTypeFragment) type.getSupportFragmentManager().getFragments().get(0);
    }

    private static com.velvera.live.main.schedule.all.ScheduleFragment page(ScheduleTypeFragment lists, int index) {
        // Pages keep the pager's order: 0 live, 1 upcoming, 2 finished, 3 starred.
        return ((ScheduleListFragmentAdapter) ((ViewPager) lists.requireView().findViewById(R.id.viewPager)).getAdapter()).getFragments().get(index);
    }

    /** Opens the list's calendar from its date button, picks the day and confirms; the calendar's days. */
    private static RecyclerView pickDay(ScheduleTypeFragment lists, Fragment list, LocalDate day) throws Exception {
        list.requireView().findViewById(R.id.dateButton).performClick();
        Activity calendar = next(lists.requireActivity());
        RecyclerView days = calendar.findViewById(R.id.rvCalendar);
        LocalDate today = LocalDate.now();
        // Only one month step is taken, so the day must lie in today's month or the one next to
        // it.
        if (day.getMonthValue() != today.getMonthValue())
            calendar.findViewById(day.isAfter(today) ? R.id.buttonNextMonth : R.id.buttonLastMonth).performClick();
        // The new month's cells must be laid out before dayCell asks for a view holder.
        settle();
        dayCell(days, day.getDayOfMonth()).performClick();
        clickText(calendar.getWindow().getDecorView(), "确定");
        return days;
    }

    private static List<String> ids(com.velvera.live.main.schedule.all.ScheduleFragment list) {
        List<String> ids = new ArrayList<>();
        // Keeps the adapter's order, which the tests compare.
        for (Match match : list.getAdapter().getData()) ids.add(match.getId());
        return ids;
    }

    private static Set<String> competitions(com.velvera.live.main.schedule.all.ScheduleFragment list) {
        // A set, so each competition counts once however many matches it has.
        Set<String> ids = new HashSet<>();
        for (Match match : list.getAdapter().getData()) ids.add(match.getCompetitionId());
        return ids;
    }

    private static String count(RecyclerView days, int day) {
        // The cell's count text, such as "4场" for four matches.
        return ((TextView) dayCell(days, day).findViewById(R.id.tvCount)).getText().toString();
    }

    /** Opens the schedule tab of the main screen; its first page is the football day list. */
    private ScheduleTypeNewFragment footballDayList() throws Exception {
        // track registers the activity for closeAll in tearDown.
        home = track(Robolectric.buildActivity(HomeActivity.class)).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        Fragment[] page = new Fragment[1];
        // waitFor gives up silently after five seconds, so the assertion below reports a page that
        // never appeared.
        waitFor(() -> (page[0] = schedulePage()) != null);
        assertNotNull(page[0]);
        return (ScheduleTypeNewFragment) page[0];
    }

    private Fragment schedulePage() {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            // Walks tab, then schedule fragment, then its pages, and returns the first page only
            // once its view exists, so callers can use requireView on it.
            if (!(tab instanceof HomeActivity.ScheduleTab)) continue;
            for (Fragment schedule : tab.getChildFragmentManager().getFragments()) {
                List<Fragment> pages = schedule.getChildFragmentManager().getFragments();
                if (!pages.isEmpty() && pages.get(0).getView() != null) return pages.get(0);
            }
        }
        return null;
    }

    /** Scrolls the list away from its top and back, as a user pulling for earlier matches. */
    private static void pullToTop(RecyclerView list) {
        // Moving down first makes the return an actual scroll; idleFor moves the looper clock so
        // each smooth scroll runs to its end.
        list.smoothScrollBy(0, list.getHeight() / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The large offset overshoots and stops at the list's top.
        list.smoothScrollBy(0, -10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static int indexOf(RecyclerView days, int day) {
        List<Day> cells = ((CalendarAdapter) days.getAdapter()).getMonth().getDays();
        // Null cells are skipped; a day missing from the shown month fails the test.
        for (int i = 0; i < cells.size(); i++) if (cells.get(i) != null && cells.get(i).getDay() == day) return i;
        throw new AssertionError("no day " + day);
    }

    private static View dayCell(RecyclerView days, int day) {
        // The holder is null for a cell not yet laid out, so callers settle or wait first.
        return days.findViewHolderForAdapterPosition(indexOf(days, day)).itemView;
    }

    /** Clicks the text's row or button: the text view or its nearest clickable parent. */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        // Depth first, in child order; the first matching view wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The activity the given one started last, created and shown. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // The activity is built from the intent's class name with that same intent, so its extras
        // reach it, and it is tracked for closeAll.
        Activity activity = track(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper until done, for up to five seconds of real time. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds, and it returns on timeout without
        // failing, so callers assert afterwards.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets answers on the way arrive and the screen lay out (half a second). */
    public static void settle() throws InterruptedException {
        // Always 25 rounds of 20 ms, with no condition to end early.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
