// Stand-in for the live sports API server (see LiveServer): the seed data (stubs-data/live/*.json)
// and the in-memory state that writes change, with the list, paging and time helpers the areas share.
package stubs.server.live;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Loads the JSON seed resources once in the constructor, with every {host} replaced by the given
 * host, and indexes competitions, teams, rooms and customers in insertion-ordered maps. Each team
 * also gets a generated roster, which is why teamSeed is assigned before the team loop reads its
 * name and position lists. The mutable maps and lists after the seed fields hold what writes
 * change, in memory only, so they last as long as this object. Clock readings go through now(),
 * which adds shift, while seed times come from at(), measured from t0. The static helpers read
 * Gson values with a missing key or JSON null giving null or 0, cut pages, split id lists and
 * decrypt query values.
 */
class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final long MINUTE = 60_000L, DAY = 24 * 60 * MINUTE;

    final String host;
    /** The server's start, to the minute: seed times (day, min) count from it. */
    final long t0 = System.currentTimeMillis() / MINUTE * MINUTE;
    final JsonObject config, circle, teamSeed;
    final List<JsonObject> areas, countries, matchSeeds, groups;
    final Map<String, JsonObject> comps = new LinkedHashMap<>(), teams = new LinkedHashMap<>(),
            players = new LinkedHashMap<>(), rooms = new LinkedHashMap<>();

    final Map<Long, Customer> customers = new LinkedHashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, Integer> searches = new HashMap<>(), roomHeat = new HashMap<>();
    final Map<String, Set<String>> votes = new HashMap<>();
    final Set<String> likes = new LinkedHashSet<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>(), reports = new ArrayList<>();
    long nextId = 50000;

    static class Customer {
        long id;
        String phone, password, username, portrait, token;
        int balance, points, realStatus;
        double money;
        Map<String, Object> anchorApply;
        final Set<String> anchors = new LinkedHashSet<>(), leagues = new LinkedHashSet<>(), matches = new LinkedHashSet<>();
        final Map<String, Integer> tasks = new HashMap<>();
        final List<Map<String, Object>> bills = new ArrayList<>(), integrals = new ArrayList<>();
        final List<JsonObject> exchanges = new ArrayList<>();
    }

    /** An answer other than success: code and message go into the envelope. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    Store(String host) {
        this.host = host;
        config = load("config.json");
        circle = load("circle.json");
        teamSeed = load("teams.json");
        JsonObject leagues = load("leagues.json");
        areas = objs(leagues.get("areas"));
        countries = objs(leagues.get("countries"));
        for (JsonObject c : objs(leagues.get("competitions"))) comps.put(s(c, "id"), c);
        for (JsonObject t : objs(teamSeed.get("teams"))) {
            teams.put(s(t, "id"), t);
            makePlayers(t);
        }
        matchSeeds = objs(load("matches.json").get("matches"));
        JsonObject roomSeed = load("rooms.json");
        groups = objs(roomSeed.get("groups"));
        for (JsonObject r : objs(roomSeed.get("rooms"))) {
            r.addProperty("portrait", host + "/img/anchor" + s(r, "user_id") + ".png");
            rooms.put(s(r, "room_id"), r);
        }
        for (JsonObject u : objs(load("users.json").get("users"))) {
            Customer c = customer(u.get("phone").getAsString(), u.get("id").getAsLong());
            c.password = s(u, "password");
            c.username = s(u, "username");
            c.portrait = s(u, "portrait");
            c.balance = i(u, "balance");
            c.points = i(u, "points");
            c.money = u.get("balance_loose").getAsDouble();
            for (JsonObject e : objs(u.get("exchanges"))) {
                e.addProperty("time", time(t0 - e.remove("ago").getAsLong() * MINUTE, "yyyy-MM-dd HH:mm:ss"));
                c.exchanges.add(e);
            }
        }
    }

    private JsonObject load(String name) {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("stubs-data/live/" + name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8).replace("{host}", host)).getAsJsonObject();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("seed file missing: " + name, e);
        }
    }

    /** Rosters are generated from the team: names from the name lists, positions by sport. */
    private void makePlayers(JsonObject team) {
        int tid = i(team, "id"), type = i(team, "type");
        List<String> family = strings(teamSeed.get("names").getAsJsonObject().get("family"));
        List<String> given = strings(teamSeed.get("names").getAsJsonObject().get("given"));
        List<String> positions = strings(teamSeed.get(type == 1 ? "football_positions" : "basketball_positions"));
        JsonArray roster = new JsonArray();
        for (int k = 0; k < positions.size(); k++) {
            JsonObject p = new JsonObject();
            int seed = tid * 7 + k * 3;
            p.addProperty("id", String.valueOf(tid * 100 + k + 1));
            p.addProperty("team_id", s(team, "id"));
            p.addProperty("name_zh", family.get(seed % family.size()) + given.get((seed / 3 + k) % given.size()) + (k % 3 == 0 ? given.get((seed + 5) % given.size()) : ""));
            p.addProperty("name_en", "Player " + (tid * 100 + k + 1));
            p.addProperty("position", positions.get(k));
            p.addProperty("number", k + 1 + (k > 10 ? 10 : 0));
            p.addProperty("age", 20 + seed % 14);
            p.addProperty("height", (type == 1 ? 172 : 190) + seed % 20);
            p.addProperty("weight", (type == 1 ? 66 : 88) + seed % 18);
            p.addProperty("value", (seed % 9 + 1) * (type == 1 ? 5_000_000 : 3_000_000));
            p.addProperty("logo", host + "/img/player" + (tid * 100 + k + 1) + ".png");
            players.put(s(p, "id"), p);
            roster.add(p);
        }
        team.add("players", roster);
        team.addProperty("logo", host + "/img/team" + tid + ".png");
    }

    // ---- customers

    Customer customer(String phone, long id) {
        for (Customer c : customers.values()) if (c.phone.equals(phone)) return c;
        Customer c = new Customer();
        c.id = id > 0 && !customers.containsKey(id) ? id : nextId++;
        c.phone = phone;
        c.username = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        c.portrait = host + "/img/portrait.png";
        customers.put(c.id, c);
        return c;
    }

    /** The customer whose customer_id and token the request carries, or null. */
    Customer user(LiveServer.Req r) {
        Customer c = customers.get(r.l("customer_id"));
        return c != null && c.token != null && c.token.equals(r.s("token")) ? c : null;
    }

    Customer login(LiveServer.Req r) {
        Customer c = user(r);
        if (c == null) throw new Fail(401, "请先登录");
        return c;
    }

    void bill(Customer c, int type, String title, double money) {
        c.bills.add(0, m("id", String.valueOf(nextId++), "type", type, "title", title, "money", money, "time", now() / 1000));
    }

    void pay(long customerId, String chargeId) {
        Customer c = customers.get(customerId);
        JsonObject charge = find(objs(config.get("charges")), "id", chargeId);
        if (c == null || charge == null) throw new IllegalArgumentException("no such customer or top-up");
        c.balance += i(charge, "virtual_currency");
        bill(c, 1, "充值" + i(charge, "virtual_currency") + "球币", charge.get("money").getAsDouble());
    }

    // ---- time

    /** How far the clock has been moved on (LiveServer.passTime). */
    long shift;

    long now() {
        return System.currentTimeMillis() + shift;
    }

    static long dayStart(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A seed time: day days and min minutes from the server's start, kept inside that day. */
    long at(int day, int min) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t0);
        c.add(Calendar.DAY_OF_MONTH, day);
        long start = dayStart(c.getTimeInMillis()), t = c.getTimeInMillis() + min * MINUTE;
        return Math.max(start, Math.min(start + DAY - MINUTE, t));
    }

    static String time(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    /** "刚刚", "5分钟前", "2小时前", "3天前". */
    String ago(long ms) {
        long min = (now() - ms) / MINUTE;
        return min < 1 ? "刚刚" : min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前" : min / 1440 + "天前";
    }

    // ---- JSON, lists and paging

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) map.put((String) kv[k], kv[k + 1]);
        return map;
    }

    static List<JsonObject> objs(JsonElement e) {
        List<JsonObject> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) list.add(x.getAsJsonObject());
        return list;
    }

    static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) list.add(x.getAsString());
        return list;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static JsonObject find(List<JsonObject> list, String k, String v) {
        for (JsonObject o : list) if (v != null && v.equals(s(o, k))) return o;
        return null;
    }

    /** Page page (from 1) of size items; past the end an empty list. */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() || size <= 0 ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** Ids sent as a JSON list ("[\"1\",\"2\"]"), a comma list or one id. */
    static List<String> ids(String v) {
        List<String> list = new ArrayList<>();
        for (String x : v.replaceAll("[\\[\\]\"\\s]", "").split(",")) if (!x.isEmpty()) list.add(x);
        return list;
    }

    // ---- the AES setting shared with the app's stand-in (com.androidyuan.aesjni.AESEncrypt)

    /** The plain text of an encrypted query value; a value that does not decrypt is taken as sent. */
    static String decrypt(String v) {
        try {
            byte[] key = System.getProperty("stub.aes.key", "velvera-stub-key").getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(v)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return v;
        }
    }
}
