/*
 * Checks Model's Observable answers against a local LiveServer, started on a free port before each
 * test and stopped after it. `setUp` sets the clock and points RetrofitManager at the server, and
 * `await` subscribes and pumps the main looper until a response or an error arrives. The tests
 * cover standings mixing promotion headers with coloured rows, a single league stage spread into
 * numbered rounds while a cup's stages keep no round, and a player's skills looked up by id.
 */
package com.velvera.live.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.velvera.base.net.Response;
import com.velvera.live.entity.FootballStat;
import com.velvera.live.entity.ScoreRanking;
import com.velvera.live.entity.Stage;
import com.velvera.live.league.info.player.skill.Skill;
import com.velvera.net.retrofit.RetrofitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Instant;
import java.util.List;

import rx.Observable;
import stubs.server.live.LiveServer;

/** Model's reshaping of the stand-in's answers: standings, stages into rounds, one player's skills. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelTest {
    /**
     * JUnit creates a fresh instance for each test, so each test gets its own server.
     */
    private final LiveServer server = new LiveServer();

    @Before
    public void setUp() throws Exception {
        // Robolectric's SystemClock is set to the real current time before any request is made.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        // `start(0)` returns the port it bound, and the host URL is built from it.
        RetrofitManager.setHost("http://127.0.0.1:" + server.start(0), true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void standingsPutEachPromotionBeforeItsFirstRowAndColourTheRows() throws Exception {
        // League 1: "p1" for the top two, "p2" for the last one, one table.
        List<Object> list = await(Model.INSTANCE.getFootballScoreRanking("1")).getData();
        // League 1 yields the p1 header first, then two rows in its colour, then an uncoloured
        // row; p2 is the header just before the last row, which takes the other colour.
        ScoreRanking.Promotion top = (ScoreRanking.Promotion) list.get(0);
        assertEquals("p1", top.getId());
        assertEquals("#3F7BF5", ((ScoreRanking.Row) list.get(1)).getColor());
        assertEquals("#3F7BF5", ((ScoreRanking.Row) list.get(2)).getColor());
        assertNull(((ScoreRanking.Row) list.get(3)).getColor());
        assertEquals("p2", ((ScoreRanking.Promotion) list.get(list.size() - 2)).getId());
        assertEquals("#FF4949", ((ScoreRanking.Row) list.get(list.size() - 1)).getColor());
        for (Object item : list) assertTrue(item instanceof ScoreRanking.Row || item instanceof ScoreRanking.Promotion);
    }

    @Test
    public void aSingleStageIsSpreadIntoItsRounds() throws Exception {
        List<Stage> league = await(Model.INSTANCE.getLeagueStage(1, "1")).getData();
        // League "1" has one stage that becomes 4 entries with rounds "1" to "4"; league "2" keeps
        // its 2 stages with no round.
        assertEquals(4, league.size());
        for (int i = 0; i < 4; i++) assertEquals(String.valueOf(i + 1), league.get(i).getRound());

        List<Stage> cup = await(Model.INSTANCE.getLeagueStage(1, "2")).getData();
        assertEquals(2, cup.size());
        assertNull(cup.get(0).getRound());
    }

    @Test
    public void playerSkillsAreThoseOfThePlayerAsked() throws Exception {
        FootballStat stat = await(Model.INSTANCE.getFootballStat("1")).getData();
        FootballStat.Stat player = stat.getPlayersStats().get(0);
        // The player id comes from the stats answer, so the skill lookup asks for a player the
        // server knows.
        List<Skill> skills = await(Model.INSTANCE.getPlayerSkill(1, player.getPlayer().getId(), "1")).getData();
        assertEquals("出场", skills.get(0).getName());
        assertEquals(String.valueOf(player.getMatches()), skills.get(0).getValue());

        // An unknown player id gives a response with null data, not an error.
        assertNull(await(Model.INSTANCE.getPlayerSkill(1, "no such player", "1")).getData());
    }

    @SuppressWarnings("unchecked")
    private static <T> Response<T> await(Observable<? extends Response<? extends T>> answer) throws Exception {
        // One-element arrays serve as mutable boxes the lambdas can write to.
        Object[] box = new Object[1];
        Throwable[] error = new Throwable[1];
        answer.subscribe(r -> box[0] = r, e -> error[0] = e);
        // Up to 250 rounds of 20 ms, about 5 seconds, running main-looper tasks in each round so
        // callbacks posted to the main thread can deliver.
        for (int i = 0; i < 250 && box[0] == null && error[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (error[0] != null) throw new AssertionError(error[0]);
        // If nothing arrived in time, null is returned.
        return (Response<T>) box[0];
    }
}
