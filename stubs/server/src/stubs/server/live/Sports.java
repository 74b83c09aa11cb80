// Stand-in for the live sports API server (see LiveServer): matches, schedules, live data, analysis,
// odds, line-ups, leagues, standings, season stats, teams and players, all computed from the seed
// fixtures and the clock (a match's status, score and incidents follow the time since its kick-off).
package stubs.server.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import stubs.server.live.LiveServer.Req;

import static stubs.server.live.Store.DAY;
import static stubs.server.live.Store.Fail;
import static stubs.server.live.Store.i;
import static stubs.server.live.Store.m;
import static stubs.server.live.Store.objs;
import static stubs.server.live.Store.page;
import static stubs.server.live.Store.s;

class Sports {
    private static final int[] FOOTBALL_BOUNDS = {45, 60, 110}, BASKETBALL_BOUNDS = {12, 15, 27, 42, 54, 57, 69};
    private static final int[] QUARTER_STARTS = {0, 15, 42, 57};
    private static final double[] SHARES = {.24, .2, .16, .13, .1, .07, .06, .04};
    private final Store st;

    Sports(Store st) {
        this.st = st;
    }

    /** A match as it stands now. */
    class Game {
        final JsonObject seed, comp, home, away;
        final String id;
        final int type;
        final long start;

        Game(JsonObject seed) {
            this.seed = seed;
            id = s(seed, "id");
            comp = st.comps.get(s(seed, "c"));
            home = st.teams.get(s(seed, "h"));
            away = st.teams.get(s(seed, "a"));
            type = i(comp, "type");
            start = st.at(i(seed, "day"), i(seed, "min"));
        }

        long secs() {
            return (st.now() - start) / 1000;
        }

        int status() {
            long min = Math.floorDiv(secs(), 60);
            if (min < 0) return 1;
            int[] bounds = type == 1 ? FOOTBALL_BOUNDS : BASKETBALL_BOUNDS;
            int passed = 0;
            while (passed < bounds.length && min >= bounds[passed]) passed++;
            return passed == bounds.length ? (type == 1 ? 8 : 10) : 2 + passed;
        }

        boolean finished() {
            return status() == (type == 1 ? 8 : 10);
        }

        boolean living() {
            return status() > 1 && !finished();
        }

        /** The football match minute (0 before kick-off, 45 at half time, 90 at the end). */
        int minute() {
            long min = Math.floorDiv(secs(), 60);
            return min < 0 ? 0 : min < 45 ? (int) min + 1 : min < 60 ? 45 : (int) Math.min(90, min - 14);
        }

        /** The seed incidents that have happened: [minute, type, side, player(, player off)]. */
        List<int[]> events() {
            List<int[]> list = new ArrayList<>();
            if (seed.has("ev")) for (com.google.gson.JsonElement e : seed.getAsJsonArray("ev")) {
                int[] ev = new int[5];
                JsonArray a = e.getAsJsonArray();
                for (int k = 0; k < a.size(); k++) ev[k] = a.get(k).getAsInt();
                if (status() > 1 && ev[0] <= minute()) list.add(ev);
            }
            return list;
        }

        /** Football: [goals, half-time goals, red, yellow, corners, 0, 0]; basketball: points per quarter and overtime. */
        int[] scores(int side) {
            int[] out = type == 1 ? new int[7] : new int[5];
            if (type == 1) {
                for (int[] ev : events()) {
                    boolean goal = ev[1] == 1 || ev[1] == 8 ? ev[2] == side : ev[1] == 17 && ev[2] != side;
                    if (goal) out[0]++;
                    if (goal && ev[0] <= 45) out[1]++;
                    if (ev[2] == side && (ev[1] == 4 || ev[1] == 15)) out[2]++;
                    if (ev[2] == side && ev[1] == 3) out[3]++;
                    if (ev[2] == side && ev[1] == 2) out[4]++;
                }
            } else if (seed.has("q")) {
                JsonArray q = seed.getAsJsonArray("q").get(side - 1).getAsJsonArray();
                for (int k = 0; k < 4; k++) out[k] = (int) (q.get(k).getAsInt() * played(k));
            }
            return out;
        }

        /** How much of basketball quarter k has been played, 0 to 1. */
        double played(int k) {
            return finished() ? 1 : Math.max(0, Math.min(1, (secs() - QUARTER_STARTS[k] * 60) / 720.0));
        }

        int total(int side) {
            int sum = 0;
            for (int x : scores(side)) sum += x;
            return type == 1 ? scores(side)[0] : sum;
        }

        JsonObject team(int side) {
            return side == 1 ? home : away;
        }

        JsonObject player(int side, int index) {
            return team(side).getAsJsonArray("players").get(index).getAsJsonObject();
        }

        int hash() {
            return Math.abs(id.hashCode());
        }
    }

    List<Game> games() {
        List<Game> list = new ArrayList<>();
        for (JsonObject seed : st.matchSeeds) list.add(new Game(seed));
        list.sort(Comparator.comparingLong((Game g) -> g.start));
        return list;
    }

    Game game(String id) {
        for (Game g : games()) if (g.id.equals(id)) return g;
        throw new Fail(404, "比赛不存在");
    }

    List<Game> games(int type) {
        List<Game> list = new ArrayList<>();
        for (Game g : games()) if (type <= 0 || g.type == type) list.add(g);
        return list;
    }

    /** An anchor room is on air while its match is, or in the 30 minutes before; videos always. */
    boolean onAir(JsonObject room) {
        if (i(room, "live_type") == 3) return true;
        if (room.has("live")) return room.get("live").getAsBoolean();
        Game g = game(s(room, "match"));
        return g.living() || g.status() == 1 && g.start - st.now() <= 30 * Store.MINUTE;
    }

    Map<String, Object> anchor(JsonObject room) {
        int live = onAir(room) ? 1 : 0;
        return m("user_id", s(room, "user_id"), "nickName", s(room, "nickname"), "nickname", s(room, "nickname"),
                "portrait", s(room, "portrait"), "room_id", s(room, "room_id"), "live_status", live == 1 ? 1 : 2,
                "push_status", live, "heat", heat(room));
    }

    int heat(JsonObject room) {
        Integer extra = st.roomHeat.get(s(room, "room_id"));
        return i(room, "heat") + (extra == null ? 0 : extra);
    }

    Map<String, Object> json(Game g) {
        List<Object> hosts = new ArrayList<>(), nami = new ArrayList<>();
        long freeId = 0;
        for (JsonObject room : st.rooms.values()) {
            if (g.id.equals(s(room, "match")) && i(room, "live_type") == 1) {
                hosts.add(anchor(room));
                if (freeId == 0) freeId = room.get("free_id").getAsLong();
            }
        }
        if (g.living()) nami.add(m("live_url", st.host + "/live/nami" + g.id + ".m3u8", "groupId", "nami" + g.id, "live_status", 1));
        return m("id", g.id, "type_id", g.type, "competition_id", s(g.comp, "id"), "competition_logo", s(g.comp, "logo"),
                "competition_name", s(g.comp, "name_zh"), "short_name_zh", s(g.comp, "name"), "status_id", g.status(),
                "match_time", g.start / 1000, "home_name", s(g.home, "name_zh"), "home_log", s(g.home, "logo"),
                "away_name", s(g.away, "name_zh"), "away_log", s(g.away, "logo"), "home_team_id", s(g.home, "id"),
                "away_team_id", s(g.away, "id"), "home_scores", g.scores(1), "away_scores", g.scores(2),
                "is_hot", i(g.seed, "hot"), "lottery_type", s(g.comp, "lottery"), "free_id", freeId, "host", hosts, "nami", nami);
    }

    List<Object> json(List<Game> games) {
        List<Object> list = new ArrayList<>();
        for (Game g : games) list.add(json(g));
        return list;
    }

    Map<String, Object> league(JsonObject c) {
        return m("id", s(c, "id"), "name", s(c, "name"), "logo", s(c, "logo"), "type", i(c, "type"));
    }

    private List<Object> leagues(boolean tabsOnly, boolean hotOnly, int type) {
        List<Object> list = new ArrayList<>();
        for (JsonObject c : st.comps.values()) {
            boolean flag = tabsOnly ? c.get("tab").getAsBoolean() : !hotOnly || c.get("hot").getAsBoolean();
            if (flag && (type <= 0 || i(c, "type") == type)) list.add(league(c));
        }
        return list;
    }

    private List<Game> filter(Function<Game, Boolean> keep) {
        List<Game> list = new ArrayList<>();
        for (Game g : games()) if (keep.apply(g)) list.add(g);
        return list;
    }

    void register(Map<String, Function<Req, Object>> r) {
        r.put("encryptionShowOneType", q -> st.config.get("match_types"));
        r.put("encryptionMatch", q -> {
            long from = q.l("time") > 0 ? q.l("time") * 1000 : Store.dayStart(st.now());
            return json(filter(g -> (q.i("type_id", 0) <= 0 || g.type == q.i("type_id", 0)) && g.start >= from && g.start < from + DAY));
        });
        r.put("encryptionMatchNew", q -> {
            long check = q.l("check_time") * 1000;
            boolean later = q.i("day_type", 1) != 2;
            List<Game> list = filter(g -> g.type == q.i("type_id", 1) && (later ? g.start >= check : g.start < check));
            if (!later) Collections.reverse(list);
            list = page(list, q.i("page", 1), q.i("limit", 20));
            if (!later) Collections.reverse(list);
            return json(list);
        });
        r.put("encryptionCountMatchEnd", q -> {
            Map<String, Integer> days = new TreeMap<>();
            for (Game g : games(q.i("type_id", 0))) {
                String day = Store.time(g.start, "yyyy-MM-dd");
                if (day.startsWith(q.s("date")) && (q.s("is_all").equals("1") || g.finished())) days.merge(day, 1, Integer::sum);
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Integer> e : days.entrySet()) list.add(m("date", e.getKey(), "count", e.getValue()));
            return list;
        });
        r.put("encryptionMatchDetail", q -> json(game(q.s("jump_event_id"))));
        r.put("encryptionRecommMatch", q -> json(page(filter(g -> i(g.seed, "hot") == 1 && !g.finished()), 1, 10)));
        r.put("encryptionNowGetHotMatch", q -> json(filter(g -> i(g.seed, "hot") == 1 && Store.dayStart(g.start) == Store.dayStart(st.now()))));
        r.put("encryptionSearchMatch", q -> json(filter(g -> !q.s("title").isEmpty() && (s(g.home, "name_zh") + s(g.away, "name_zh")
                + s(g.comp, "name") + s(g.comp, "name_zh")).contains(q.s("title")))));
        r.put("encryptionDetailLive", q -> detail(game(q.s("match_id"))));
        r.put("encryptionAnalysis", q -> analysis(game(q.s("id"))));
        r.put("encryptionGetHistory", q -> odds(game(q.s("match_id"))));
        r.put("encryptionGetIntelligence", q -> intelligence(game(q.s("match_id"))));
        r.put("encryptionMatchLineUp", q -> lineup(game(q.s("id"))));
        r.put("encryptionPlayerStats", q -> m("id", q.s("match_id"), "player_stats", playerStats(game(q.s("match_id")))));

        r.put("encryptionCompetition", q -> leagues(false, false, 0));
        r.put("encryptionAllChannle", q -> leagues(false, false, 0));
        r.put("encryptionRecommType", q -> leagues(true, false, 0));
        r.put("encryptionLeagueList", q -> leagues(false, true, q.i("type_id", 1)));
        r.put("encryptionOneCom", q -> {
            List<Object> list = new ArrayList<>();
            for (JsonObject c : st.comps.values())
                if (c.get("level1").getAsBoolean() && i(c, "type") == q.i("type_id", 1))
                    list.add(m("id", s(c, "id"), "short_name_zh", s(c, "name"), "logo", s(c, "logo")));
            return list;
        });
        r.put("encryptionAddress", q -> {
            List<Object> list = new ArrayList<>();
            for (JsonObject a : st.areas) if (!comps(q.i("type_id", 1), s(a, "id"), "").isEmpty()) list.add(a);
            return list;
        });
        r.put("encryptionAddressCountry", q -> {
            List<Object> list = new ArrayList<>();
            for (JsonObject c : st.countries)
                if (s(c, "area").equals(q.s("category_id")) && !comps(q.i("type_id", 1), q.s("category_id"), s(c, "id")).isEmpty()) list.add(c);
            return list;
        });
        r.put("encryptionAddressComList", q -> {
            List<Object> list = new ArrayList<>();
            for (JsonObject c : comps(q.i("type_id", 1), q.s("category_id"), q.s("country_id"))) list.add(league(c));
            return list;
        });
        r.put("encryptionStage", q -> {
            JsonObject c = comp(q.s("com_id"));
            List<Object> list = new ArrayList<>();
            int order = 0;
            for (JsonObject stage : objs(c.get("stages")))
                list.add(m("id", i(stage, "id"), "season_id", i(c, "season"), "name_zh", s(stage, "name_zh"), "name_en", s(stage, "name_en"),
                        "name_zht", s(stage, "name_zh"), "mode", i(stage, "mode"), "group_count", 0, "round_count", i(stage, "round_count"),
                        "order", ++order, "updated_at", st.t0 / 1000));
            return list;
        });
        r.put("encryptionSeasonMatch", q -> json(filter(g -> s(g.comp, "id").equals(q.s("com_id"))
                && (q.s("stage_id").isEmpty() || q.s("stage_id").equals(s(g.seed, "stage")))
                && (q.i("round", 0) == 0 || q.i("round", 0) == i(g.seed, "round")))));
        r.put("encryptionGetSeaonTableDetail", q -> standings(comp(q.s("competition_id"))));
        r.put("encryptionSeasonStatDetail", q -> seasonStats(comp(q.s("competition_id"))));
        r.put("encryptionTeam", q -> brief(q.s("team_id"), st.teams));
        r.put("encryptionBatchTeamPlayer", q -> brief(q.s("player_id"), st.players));
        r.put("encryptionTeamDetail", q -> teamInfo(team(q.s("team_id"))));
        r.put("encryptionTeamPlayer", q -> {
            JsonObject t = team(q.s("team_id"));
            List<Object> list = new ArrayList<>();
            for (JsonObject p : objs(t.get("players")))
                list.add(m("id", s(p, "id"), "logo", s(p, "logo"), "position", s(p, "position"), "name", s(p, "name_zh"), "money", i(p, "value")));
            Map<String, Object> manager = m("id", "m" + s(t, "id"), "name_zh", s(t, "manager"), "name_en", s(t, "manager"), "age", 50,
                    "birthday", 0, "nationality", "", "preferred_formation", i(t, "type") == 1 ? formation(t) : "", "team_id", s(t, "id"),
                    "logo", st.host + "/img/manager" + s(t, "id") + ".png", "updated_at", st.t0 / 1000);
            return m("manager", manager, "player", list);
        });
        r.put("encryptionTeamMatch", q -> json(filter(g -> (s(g.home, "id").equals(q.s("team_id")) || s(g.away, "id").equals(q.s("team_id")))
                && (q.i("type", 0) == 0 || q.i("type", 0) == i(g.comp, "kind")))));
        r.put("encryptionPlayerDetail", q -> {
            JsonObject p = st.players.get(q.s("play_id"));
            if (p == null) throw new Fail(404, "球员不存在");
            JsonObject t = st.teams.get(s(p, "team_id"));
            return m("id", s(p, "id"), "type", i(t, "type"), "age", i(p, "age"), "city", "", "birthday", 0, "drafted", "",
                    "height", i(p, "height"), "weight", i(p, "weight"), "logo", s(p, "logo"), "contract_until", 0,
                    "country_id", i(t, "country"), "market_value", i(p, "value"), "market_value_currency", "€",
                    "name_en", s(p, "name_en"), "name_zh", s(p, "name_zh"), "nationality", "", "position", s(p, "position"),
                    "salary", i(p, "value") / 10, "school", "", "team_id", s(t, "id"), "shirt_number", i(p, "number"),
                    "short_name_en", s(p, "name_en"), "short_name_zh", s(p, "name_zh"), "preferred_foot", 1 + i(p, "age") % 3,
                    "updated_at", st.t0 / 1000);
        });
    }

    // ---- leagues and teams

    private List<JsonObject> comps(int type, String area, String country) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : st.comps.values())
            if (i(c, "type") == type && s(c, "area").equals(area) && (country.isEmpty() || s(c, "country").equals(country))) list.add(c);
        return list;
    }

    JsonObject comp(String id) {
        JsonObject c = st.comps.get(id);
        if (c == null) throw new Fail(404, "赛事不存在");
        return c;
    }

    private JsonObject team(String id) {
        JsonObject t = st.teams.get(id);
        if (t == null) throw new Fail(404, "球队不存在");
        return t;
    }

    private List<Object> brief(String ids, Map<String, JsonObject> from) {
        List<Object> list = new ArrayList<>();
        for (String id : Store.ids(ids))
            if (from.containsKey(id)) list.add(m("id", id, "name_zh", s(from.get(id), "name_zh"), "logo", s(from.get(id), "logo")));
        return list;
    }

    private Map<String, Object> teamInfo(JsonObject t) {
        JsonObject country = Store.find(st.countries, "id", s(t, "country"));
        int size = t.getAsJsonArray("players").size();
        return m("id", s(t, "id"), "country_id", s(t, "country"), "competition_id", s(t, "competition"), "market_value", i(t, "value"),
                "market_value_currency", "€", "total_players", size, "foreign_players", size / 4, "national_players", size / 3,
                "manager_id", 0, "foundation_time", i(t, "founded"), "venue_id", 0, "website", "", "national", 0, "logo", s(t, "logo"),
                "country_logo", country == null ? "" : s(country, "logo"), "name_en", s(t, "name_en"), "name_zh", s(t, "name_zh"),
                "short_name_en", s(t, "name_en"), "short_name_zh", s(t, "name_zh"), "updated_at", st.t0 / 1000,
                "name_zht", s(t, "name_zh"), "short_name_zht", s(t, "name_zh"));
    }

    /** "4-4-2" from the starters' positions. */
    private String formation(JsonObject t) {
        int[] lines = new int[3];
        List<JsonObject> players = objs(t.get("players"));
        for (int k = 1; k < Math.min(11, players.size()); k++) lines["DMF".indexOf(s(players.get(k), "position").charAt(0))]++;
        return lines[0] + "-" + lines[1] + "-" + lines[2];
    }

    private List<JsonObject> teamsOf(JsonObject c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : st.teams.values()) if (s(c, "id").equals(s(t, "competition"))) list.add(t);
        for (Game g : games()) if (g.comp == c) for (JsonObject t : Arrays.asList(g.home, g.away)) if (!list.contains(t)) list.add(t);
        return list;
    }

    // ---- standings

    /** Standing rows of a competition from its finished matches, best first. */
    private List<Map<String, Object>> table(JsonObject c) {
        Map<String, int[]> rows = new LinkedHashMap<>();  // won, draw, loss, for, against; then home and away halves of each
        for (JsonObject t : teamsOf(c)) rows.put(s(t, "id"), new int[15]);
        for (Game g : games()) {
            if (g.comp != c || !g.finished()) continue;
            for (int side = 1; side <= 2; side++) {
                int mine = g.total(side), theirs = g.total(3 - side), result = mine > theirs ? 0 : mine == theirs ? 1 : 2;
                int[] row = rows.get(s(g.team(side), "id"));
                for (int half : new int[]{0, side * 5}) {
                    row[half + result]++;
                    row[half + 3] += mine;
                    row[half + 4] += theirs;
                }
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, int[]> e : rows.entrySet()) {
            int[] x = e.getValue();
            Map<String, Object> row = m("team_id", e.getKey(), "won", x[0], "draw", x[1], "loss", x[2], "lost", x[2], "goals", x[3],
                    "goals_against", x[4], "goal_diff", x[3] - x[4], "points", 3 * x[0] + x[1], "total", x[0] + x[1] + x[2]);
            String[] sides = {"home", "away"};
            for (int k = 0; k < 2; k++) {
                int b = 5 + 5 * k;
                row.putAll(m(sides[k] + "_won", x[b], sides[k] + "_draw", x[b + 1], sides[k] + "_loss", x[b + 2], sides[k] + "_lost", x[b + 2],
                        sides[k] + "_goals", x[b + 3], sides[k] + "_goals_against", x[b + 4], sides[k] + "_goal_diff", x[b + 3] - x[b + 4],
                        sides[k] + "_points", 3 * x[b] + x[b + 1], sides[k] + "_total", x[b] + x[b + 1] + x[b + 2]));
            }
            list.add(row);
        }
        Comparator<Map<String, Object>> order = Comparator.comparingInt(row -> (Integer) row.get(i(c, "type") == 1 ? "points" : "won"));
        list.sort(order.thenComparingInt(row -> (Integer) row.get("goal_diff")).thenComparingInt(row -> (Integer) row.get("goals")).reversed());
        for (int k = 0; k < list.size(); k++) {
            Map<String, Object> row = list.get(k);
            row.put("position", k + 1);
            row.put("home_position", k + 1);
            row.put("away_position", k + 1);
            row.put("deduct_points", 0);
            row.put("note_zh", "");
            for (JsonObject p : objs(c.get("promotions")))
                if (k < i(p, "top") || list.size() - k <= i(p, "bottom")) row.put("promotion_id", s(p, "id"));
        }
        return list;
    }

    private Map<String, Object> standings(JsonObject c) {
        List<Map<String, Object>> rows = table(c);
        JsonObject stage = objs(c.get("stages")).get(0);
        if (i(c, "type") == 1)
            return m("id", i(c, "id"), "competition_id", i(c, "id"), "season_id", i(c, "season"), "year", s(c, "year"),
                    "promotions", c.get("promotions"), "tables", Collections.singletonList(m("id", i(stage, "id"), "stage_id", i(stage, "id"),
                            "group", 0, "conference", "", "rows", rows)));
        int leaderDiff = rows.isEmpty() ? 0 : (Integer) rows.get(0).get("won") - (Integer) rows.get(0).get("loss");
        List<Object> basketRows = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            int won = (Integer) row.get("won"), lost = (Integer) row.get("loss"), games = Math.max(1, won + lost);
            basketRows.add(m("team_id", row.get("team_id"), "position", row.get("position"), "won", won, "lost", lost,
                    "won_rate", won * 1f / games, "game_back", String.valueOf((leaderDiff - (won - lost)) / 2f),
                    "points_avg", (Integer) row.get("goals") * 1f / games, "points_against_avg", (Integer) row.get("goals_against") * 1f / games,
                    "diff_avg", (Integer) row.get("goal_diff") * 1f / games, "streaks", won - lost,
                    "home", row.get("home_won") + "-" + row.get("home_loss"), "away", row.get("away_won") + "-" + row.get("away_loss"),
                    "division", "", "conference", "", "last_10", won + "-" + lost));
        }
        return m("id", s(c, "id"), "season_id", s(c, "season"), "competition_id", s(c, "id"), "year", s(c, "year"), "promotions", null,
                "tables", Collections.singletonList(m("id", s(stage, "id"), "stage_id", s(stage, "id"), "name", s(stage, "name_zh"),
                        "scope", 5, "rows", basketRows)));
    }

    // ---- live data

    private Map<String, Object> incident(Game g, int[] ev, int home, int away) {
        Map<String, Object> x = m("type", ev[1], "time", ev[0], "position", ev[2], "home_score", home, "away_score", away, "second", 0);
        JsonObject p = g.player(ev[2], ev[3]);
        x.put("player_id", s(p, "id"));
        x.put("player_name", s(p, "name_zh"));
        if (ev[1] == 9) {
            JsonObject off = g.player(ev[2], ev[4]);
            x.putAll(m("in_player_id", s(p, "id"), "in_player_name", s(p, "name_zh"), "out_player_id", s(off, "id"), "out_player_name", s(off, "name_zh")));
        }
        return x;
    }

    private static final Map<Integer, String> INCIDENTS = new LinkedHashMap<>();

    static {
        String[] names = {"", "进球", "角球", "黄牌", "红牌", "", "", "", "点球", "换人", "比赛开始", "中场", "结束", "", "", "两黄变红", "点球未进", "乌龙球"};
        for (int k = 1; k < names.length; k++) INCIDENTS.put(k, names[k]);
    }

    private Object detail(Game g) {
        int status = g.status();
        int[] home = g.scores(1), away = g.scores(2);
        if (g.type == 2) return basketballDetail(g, status, home, away);
        List<Object> incidents = new ArrayList<>(), text = new ArrayList<>();
        if (status > 1) text.add(m("type", 10, "time", "0'", "data", "比赛开始", "position", 0));
        int h = 0, a = 0;
        for (int[] ev : g.events()) {
            boolean goal = ev[1] == 1 || ev[1] == 8 || ev[1] == 17;
            if (goal && (ev[1] == 17 ? ev[2] == 2 : ev[2] == 1)) h++;
            else if (goal) a++;
            Map<String, Object> x = incident(g, ev, h, a);
            incidents.add(x);
            text.add(m("type", ev[1], "time", ev[0] + "'", "position", ev[2], "data", ev[0] + "' " + INCIDENTS.get(ev[1]) + "，"
                    + s(g.team(ev[2]), "name_zh") + " " + x.get("player_name") + (goal ? "，比分" + h + "-" + a : "")));
        }
        if (status >= 3) text.add(m("type", 11, "time", "45'", "data", "上半场结束，比分" + home[1] + "-" + away[1], "position", 0));
        if (g.finished()) text.add(m("type", 12, "time", "90'", "data", "全场比赛结束，比分" + h + "-" + a, "position", 0));
        double f = g.minute() / 90.0;
        int x = g.hash(), possession = status > 1 ? 45 + x % 11 : 0;
        int[][] stats = {{2, home[4], away[4]}, {3, home[3], away[3]}, {4, home[2], away[2]},
                {21, home[0] * 2 + (int) (4 * f), away[0] * 2 + (int) (3 * f)}, {22, (int) (6 * f), (int) ((5 + x % 3) * f)},
                {23, (int) ((90 + x % 20) * f), (int) ((80 + x % 25) * f)}, {24, (int) ((45 + x % 10) * f), (int) ((40 + x % 12) * f)},
                {25, possession, status > 1 ? 100 - possession : 0}};
        List<Object> statList = new ArrayList<>();
        for (int[] s : stats) statList.add(m("type", s[0], "home", s[1], "away", s[2]));
        return m("id", Integer.parseInt(g.id), "score", Arrays.asList(g.id, status, home, away, g.start / 1000, ""),
                "stats", statList, "incidents", incidents, "tlive", text);
    }

    private Object basketballDetail(Game g, int status, int[] home, int[] away) {
        int quarter = Math.min(3, Math.max(0, (status - 2) / 2));
        long left = status > 1 && !g.finished() && status % 2 == 0 ? Math.round((1 - g.played(quarter)) * 720) : 0;
        List<Object> rounds = new ArrayList<>();
        int h = 0, a = 0;
        for (int k = 0; k < 4 && status > 1 && g.played(k) > 0; k++) {
            List<String> lines = new ArrayList<>();
            lines.add(k + "^12:00^0^0^" + h + "-" + a + "^第" + (k + 1) + "节开始");
            h += home[k];
            lines.add(k + "^--^1^0^" + h + "-" + a + "^" + s(g.home, "name_zh") + "本节得" + home[k] + "分");
            a += away[k];
            lines.add(k + "^--^2^0^" + h + "-" + a + "^" + s(g.away, "name_zh") + "本节得" + away[k] + "分");
            if (g.played(k) >= 1) lines.add(k + "^00:00^0^0^" + h + "-" + a + "^第" + (k + 1) + "节结束");
            rounds.add(lines);
        }
        List<Object> stats = new ArrayList<>();
        int[] totals = {h, a};
        int[][] made = new int[2][3];
        for (int side = 0; side < 2; side++) {
            made[side][0] = totals[side] * 3 / 10 / 3;
            made[side][1] = totals[side] / 2 / 2;
            made[side][2] = Math.max(0, totals[side] - 3 * made[side][0] - 2 * made[side][1]);
        }
        int on = status > 1 ? 1 : 0, fouls = (int) ((quarter + g.played(quarter)) * 5);
        int[][] rows = {{1, made[0][0], made[1][0]}, {2, made[0][1], made[1][1]}, {3, made[0][2], made[1][2]},
                {4, 7 - quarter * 2, 7 - quarter * 2 - on * (g.hash() % 2)}, {5, fouls, fouls + on * (g.hash() % 3)},
                {6, on * (70 + g.hash() % 15), on * (72 + g.hash() % 12)}, {7, 7, 7}};
        for (int[] row : rows) stats.add(Arrays.asList(row[0], row[1], row[2]));
        return m("id", g.id, "score", Arrays.asList(g.id, status, left, home, away, g.start / 1000),
                "tlive", rounds, "stats", stats, "players", Arrays.asList(boxScore(g, 1, h, h - a), boxScore(g, 2, a, a - h)));
    }

    /** Box-score rows [id, name, "", "", "", number, "secs^fg^3p^ft^oreb^dreb^reb^ast^stl^blk^to^pf^+/-^pts^0^0^start"], none before tip-off. */
    private List<Object> boxScore(Game g, int side, int points, int diff) {
        List<Object> rows = new ArrayList<>();
        List<JsonObject> players = g.status() == 1 ? new ArrayList<JsonObject>() : objs(g.team(side).get("players"));
        double share = g.finished() ? 1 : Math.max(0, g.secs() / 60.0 / 69);
        for (int k = 0; k < players.size(); k++) {
            JsonObject p = players.get(k);
            int pts = (int) (points * SHARES[k]) + (k == 0 ? points - sum(points) : 0), three = pts / 8, two = (pts - 3 * three) / 2,
                    ft = pts - 3 * three - 2 * two, reb = pts > 0 ? pts / 3 + k % 3 : 0, oreb = reb / 3;
            String line = (int) (share * (k < 5 ? 36 : 12) * 60) + "^" + (three + two) + "-" + (2 * (three + two) + 1) + "^" + three + "-" + (2 * three + 1)
                    + "^" + ft + "-" + (ft + 1) + "^" + oreb + "^" + (reb - oreb) + "^" + reb + "^" + (pts / 5 + (k == 0 && pts > 0 ? 3 : 0)) + "^" + k % 2
                    + "^" + (k == 4 ? 2 : 0) + "^" + k % 3 + "^" + (1 + k % 4) + "^" + diff * (k < 5 ? 1 : 0) / 3 + "^" + pts + "^0^0^" + (k < 5 ? 1 : 0);
            rows.add(Arrays.asList(s(p, "id"), s(p, "name_zh"), "", "", "", String.valueOf(i(p, "number")), line));
        }
        return rows;
    }

    private static int sum(int points) {
        int total = 0;
        for (double share : SHARES) total += (int) (points * share);
        return total;
    }

    // ---- analysis, odds, intelligence, line-ups

    /** The asia handicap line of a match (home's view), from its id. */
    private double line(Game g) {
        return ((g.hash() % 7) - 3) * 0.25;
    }

    private List<String> oddsRow(Game g, boolean initial) {
        double drift = initial || g.status() == 1 ? 0 : 0.05;
        String total = g.type == 1 ? "2.5" : "215.5";
        return Arrays.asList(String.format("%.2f,%.2f,%.2f", 0.9 + drift, line(g), 0.95 - drift), String.format("%.2f,%.2f,%.2f",
                2.1 + drift, 3.3, 3.4 - drift), String.format("%.2f,%s,%.2f", 0.92, total, 0.92));
    }

    private List<Object> matchRow(Game g) {
        List<Object> home = new ArrayList<>(), away = new ArrayList<>();
        home.add(s(g.home, "id"));
        home.add(0);
        away.add(s(g.away, "id"));
        away.add(0);
        int[] h = g.scores(1), a = g.scores(2);
        if (g.type == 1) {
            home.addAll(Arrays.asList(h[0], h[1]));
            away.addAll(Arrays.asList(a[0], a[1]));
            return Arrays.asList(g.id, s(g.comp, "id"), g.status(), g.start / 1000, 0, home, away, oddsRow(g, true));
        }
        for (int k = 0; k < 5; k++) {
            home.add(h[k]);
            away.add(a[k]);
        }
        return Arrays.asList(g.id, 0, s(g.comp, "id"), g.status(), g.start / 1000, 0, home, away, oddsRow(g, true));
    }

    /** Finished matches (newest first, at most 10) of a team, or between two teams. */
    private List<Game> history(JsonObject team, JsonObject other) {
        List<Game> list = new ArrayList<>();
        for (Game g : games()) {
            boolean plays = g.home == team || g.away == team;
            if (g.finished() && plays && (other == null || g.home == other || g.away == other)) list.add(0, g);
        }
        return page(list, 1, 10);
    }

    private Map<String, Object> analysis(Game g) {
        Map<String, Object> teams = new LinkedHashMap<>(), comps = new LinkedHashMap<>(), history = new LinkedHashMap<>();
        String[] keys = {"vs", "home", "away"};
        List<List<Game>> lists = Arrays.asList(history(g.home, g.away), history(g.home, null), history(g.away, null));
        for (int k = 0; k < 3; k++) {
            List<Object> rows = new ArrayList<>();
            for (Game x : lists.get(k)) {
                rows.add(matchRow(x));
                teams.put(s(x.home, "id"), m("name_zh", s(x.home, "name_zh"), "logo", s(x.home, "logo")));
                teams.put(s(x.away, "id"), m("name_zh", s(x.away, "name_zh"), "logo", s(x.away, "logo")));
                comps.put(s(x.comp, "id"), m("name_zh", s(x.comp, "name")));
            }
            history.put(keys[k], rows);
        }
        teams.put(s(g.home, "id"), m("name_zh", s(g.home, "name_zh"), "logo", s(g.home, "logo")));
        teams.put(s(g.away, "id"), m("name_zh", s(g.away, "name_zh"), "logo", s(g.away, "logo")));
        comps.put(s(g.comp, "id"), m("name_zh", s(g.comp, "name")));
        if (g.type == 2) return m("info", matchRow(g), "result", history, "teams", teams, "events", comps);
        List<Object> standing = new ArrayList<>();
        for (Map<String, Object> row : table(g.comp))
            standing.add(m("team_id", row.get("team_id"), "position", row.get("position"), "played", row.get("total"), "won", row.get("won"),
                    "drawn", row.get("draw"), "lost", row.get("loss"), "goals", row.get("goals"), "against", row.get("goals_against"),
                    "pts", row.get("points")));
        return m("info", matchRow(g), "table", m("data", m("all", standing)), "history", history, "teams", teams, "matchevents", comps);
    }

    private List<Object> odds(Game g) {
        List<Object> list = new ArrayList<>();
        String ts = String.valueOf(g.start / 1000 - 86400);
        for (int company : new int[]{2, 3, 5}) {
            for (int initial = 1; initial >= 0; initial--) {
                List<String> row = oddsRow(g, initial == 1);
                list.add(m("match_id", g.id, "id", g.id + "_" + company + "_" + initial, "company_id", company, "is_initial", initial,
                        "asia", Arrays.asList(ts, "0", row.get(0)), "eu", Arrays.asList(ts, "0", row.get(1)),
                        "bs", Arrays.asList(ts, "0", row.get(2)), "scores", g.total(1) + "-" + g.total(2)));
            }
        }
        return list;
    }

    /** Won, drawn, lost of a team in matches, and goals for. */
    private int[] form(JsonObject team, List<Game> matches) {
        int[] x = new int[4];
        for (Game g : matches) {
            int side = g.home == team ? 1 : 2, mine = g.total(side), theirs = g.total(3 - side);
            x[mine > theirs ? 0 : mine == theirs ? 1 : 2]++;
            x[3] += mine;
        }
        return x;
    }

    private Map<String, Object> intelligence(Game g) {
        Map<String, Object> good = m("home", new ArrayList<>(), "away", new ArrayList<>()), bad = m("home", new ArrayList<>(), "away", new ArrayList<>());
        for (int side = 1; side <= 2; side++) {
            List<Game> recent = history(g.team(side), null);
            int[] x = form(g.team(side), recent);
            String key = side == 1 ? "home" : "away", name = s(g.team(side), "name_zh");
            @SuppressWarnings("unchecked") List<Object> into = (List<Object>) (x[0] >= x[2] ? good : bad).get(key);
            into.add(Arrays.asList("1", name + "近" + recent.size() + "场比赛" + x[0] + "胜" + x[1] + "平" + x[2] + "负，"
                    + (x[0] >= x[2] ? "状态出色" : "近期状态低迷")));
            if (!recent.isEmpty()) into.add(Arrays.asList("2", name + "近期场均得分" + String.format("%.1f", x[3] * 1.0 / recent.size())));
        }
        List<Game> meetings = history(g.home, g.away);
        int[] x = form(g.home, meetings);
        List<Object> neutral = new ArrayList<>();
        neutral.add(Arrays.asList("1", "两队近" + meetings.size() + "次交锋，" + s(g.home, "name_zh") + x[0] + "胜" + x[1] + "平" + x[2] + "负"));
        neutral.add(Arrays.asList("2", "本场比赛为" + s(g.comp, "name_zh") + "赛事"));
        return m("id", g.id, "match_id", g.id, "updated_at", st.now() / 1000, "good", good, "bad", bad, "neutral", neutral);
    }

    private Map<String, Object> lineup(Game g) {
        Map<String, Object> out = new LinkedHashMap<>();
        int starters = g.type == 1 ? 11 : 5;
        for (int side = 1; side <= 2; side++) {
            List<JsonObject> players = objs(g.team(side).get("players"));
            Map<Character, Integer> lines = new LinkedHashMap<>(), seen = new LinkedHashMap<>();
            for (int k = 0; k < starters; k++) lines.merge(s(players.get(k), "position").charAt(0), 1, Integer::sum);
            List<Object> list = new ArrayList<>();
            for (int k = 0; k < players.size(); k++) {
                JsonObject p = players.get(k);
                char line = s(p, "position").charAt(0);
                int n = seen.merge(line, 1, Integer::sum), y = g.type == 1 ? "GDMF".indexOf(line) * 27 + 5 : "PSCGF".indexOf(line) * 15 + 15;
                list.add(m("id", s(p, "id"), "name", s(p, "name_zh"), "shirt_number", i(p, "number"), "position", s(p, "position"),
                        "first", k < starters ? 1 : 0, "x", k < starters ? n * 100 / (lines.get(line) + 1) : 0, "y", k < starters ? y : 0));
            }
            out.put(side == 1 ? "home" : "away", list);
            out.put(side == 1 ? "home_formation" : "away_formation", g.type == 1 ? formation(g.team(side)) : "");
        }
        return out;
    }

    /** Per-player figures of a football match so far: starters and substitutes who came on. */
    private List<Object> playerStats(Game g) {
        List<Object> list = new ArrayList<>();
        List<int[]> events = g.events();
        for (int side = 1; side <= 2; side++) {
            List<JsonObject> players = objs(g.team(side).get("players"));
            for (int k = 0; k < players.size(); k++) {
                int on = k < 11 ? 0 : -1, off = g.minute(), goals = 0, yellow = 0, red = 0;
                for (int[] ev : events) {
                    if (ev[2] != side) continue;
                    if (ev[1] == 9 && ev[3] == k) on = ev[0];
                    if (ev[1] == 9 && ev[4] == k) off = ev[0];
                    if (ev[3] == k && (ev[1] == 1 || ev[1] == 8)) goals++;
                    if (ev[3] == k && ev[1] == 3) yellow++;
                    if (ev[3] == k && (ev[1] == 4 || ev[1] == 15)) red++;
                }
                if (on < 0 || g.status() == 1) continue;
                int minutes = Math.max(0, off - on);
                list.add(m("player_id", s(players.get(k), "id"), "team_id", s(g.team(side), "id"), "first", k < 11 ? 1 : 0,
                        "minutes_played", minutes, "goals", goals, "shots", goals * 2 + k % 3, "shots_on_target", goals + k % 2,
                        "passes", minutes / 2 + k, "passes_accuracy", minutes / 3 + k, "tackles", k % 4, "saves", k == 0 ? minutes / 20 : 0,
                        "yellow_cards", yellow, "red_cards", red, "rating", 60 + goals * 10 + k % 7));
            }
        }
        return list;
    }

    // ---- season statistics

    private Map<String, Object> seasonStats(JsonObject c) {
        Map<String, Map<String, Object>> playerRows = new LinkedHashMap<>(), teamRows = new LinkedHashMap<>();
        for (Game g : games()) {
            if (g.comp != c || !g.finished()) continue;
            for (int side = 1; side <= 2; side++) {
                JsonObject t = g.team(side);
                Map<String, Object> teamRow = teamRows.computeIfAbsent(s(t, "id"), id -> m("team", m("id", id, "name_zh", s(t, "name_zh"),
                        "logo", s(t, "logo")), "team_id", id, "scope", 5));
                add(teamRow, "matches", 1);
                add(teamRow, i(c, "type") == 1 ? "goals" : "points", g.total(side));
                add(teamRow, i(c, "type") == 1 ? "goals_against" : "points_against", g.total(3 - side));
                if (i(c, "type") == 1) {
                    for (Object o : playerStats(g)) {
                        @SuppressWarnings("unchecked") Map<String, Object> p = (Map<String, Object>) o;
                        if (!s(t, "id").equals(p.get("team_id"))) continue;
                        JsonObject seed = st.players.get((String) p.get("player_id"));
                        Map<String, Object> row = playerRows.computeIfAbsent(s(seed, "id"), id -> m("player", m("id", id, "name_zh",
                                s(seed, "name_zh"), "name_en", s(seed, "name_en"), "logo", s(seed, "logo"), "position", s(seed, "position")),
                                "team", teamRow.get("team")));
                        add(row, "matches", 1);
                        for (String k : new String[]{"first", "minutes_played", "goals", "shots", "shots_on_target", "passes",
                                "passes_accuracy", "tackles", "saves", "yellow_cards", "red_cards"}) add(row, k, (Integer) p.get(k));
                        add(teamRow, "shots", (Integer) p.get("shots"));
                        add(teamRow, "yellow_cards", (Integer) p.get("yellow_cards"));
                    }
                } else {
                    int[] q = g.scores(side);
                    int pts = q[0] + q[1] + q[2] + q[3];
                    add(teamRow, "rebounds", pts / 2);
                    add(teamRow, "assists", pts / 4);
                    List<JsonObject> players = objs(t.get("players"));
                    for (int k = 0; k < players.size(); k++) {
                        JsonObject p = players.get(k);
                        Map<String, Object> row = playerRows.computeIfAbsent(s(p, "id"), id -> m("player_id", id, "team_id", s(t, "id"), "scope", 5));
                        int share = (int) (pts * SHARES[k]);
                        add(row, "matches", 1);
                        add(row, "first", k < 5 ? 1 : 0);
                        add(row, "minutes_played", k < 5 ? 34 : 14);
                        add(row, "point", share);
                        add(row, "rebounds", share / 3 + k % 3);
                        add(row, "assists", share / 5);
                        add(row, "free_throws_scored", share / 6);
                        add(row, "free_throws_total", share / 6 + 1);
                        add(row, "field_goals_total", share * 3 / 4 + 2);
                        add(row, "three_points_total", share / 6 + 1);
                        row.put("field_goals_accuracy", "45.5");
                        row.put("three_points_accuracy", "36.0");
                        row.put("free_throws_accuracy", "80.0");
                    }
                }
            }
        }
        if (i(c, "type") == 2)
            return m("team_stats", new ArrayList<>(teamRows.values()), "player_stats", new ArrayList<>(playerRows.values()));
        List<Map<String, Object>> shooters = new ArrayList<>();
        for (Map<String, Object> row : playerRows.values()) if ((Integer) row.get("goals") > 0) shooters.add(row);
        shooters.sort(Comparator.comparingInt((Map<String, Object> row) -> (Integer) row.get("goals")).reversed());
        return m("id", s(c, "id"), "season_id", s(c, "season"), "year", s(c, "year"), "competition_id", s(c, "id"),
                "updated_at", st.now() / 1000, "players_stats", new ArrayList<>(playerRows.values()),
                "teams_stats", new ArrayList<>(teamRows.values()), "shooters", shooters);
    }

    private static void add(Map<String, Object> row, String key, int value) {
        row.merge(key, value, (a, b) -> (Integer) a + (Integer) b);
    }
}
