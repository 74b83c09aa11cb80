// Stand-in for the live sports API server (see LiveServer): anchors and their rooms, home content
// (config, banners, recommendations, news, the ball circle), search, uploads and room interactions.
package stubs.server.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import stubs.server.live.LiveServer.Message;
import stubs.server.live.LiveServer.Req;
import stubs.server.live.Sports.Game;

import static stubs.server.live.Store.Customer;
import static stubs.server.live.Store.Fail;
import static stubs.server.live.Store.MINUTE;
import static stubs.server.live.Store.i;
import static stubs.server.live.Store.m;
import static stubs.server.live.Store.objs;
import static stubs.server.live.Store.page;
import static stubs.server.live.Store.s;

class Rooms {
    private final Store st;
    private final Sports sports;

    Rooms(Store st, Sports sports) {
        this.st = st;
        this.sports = sports;
    }

    JsonObject room(String id) {
        JsonObject room = st.rooms.get(id);
        if (room == null) throw new Fail(404, "直播间不存在");
        return room;
    }

    private Game game(JsonObject room) {
        return room.has("match") ? sports.game(s(room, "match")) : null;
    }

    private int fans(JsonObject room) {
        int n = i(room, "fans");
        for (Customer c : st.customers.values()) if (c.anchors.contains(s(room, "user_id"))) n++;
        return n;
    }

    private List<String> urls(String id) {
        return Arrays.asList(st.host + "/live/" + id + ".m3u8", st.host + "/live/" + id + ".flv");
    }

    /** A room as the app's Live reads it. */
    Map<String, Object> live(JsonObject room) {
        boolean on = sports.onAir(room);
        String id = s(room, "room_id");
        Game g = game(room);
        return m("match_id", s(room, "match"), "user_id", room.get("user_id").getAsLong(), "live_type", i(room, "live_type"),
                "live_url", urls(id).get(0), "live_url_data", "", "live_url_list", urls(id), "live_status", on ? 1 : 2,
                "push_status", on ? 1 : 0, "play_time", (g == null ? st.t0 : g.start) / 1000, "is_hot", i(room, "hot"),
                "nickName", s(room, "nickname"), "nickname", s(room, "nickname"), "room_title", s(room, "title"), "room_id", id,
                "screen_shots", on ? st.host + "/img/shot" + id + ".png" : null, "room_cover", st.host + "/img/cover" + id + ".png",
                "fans_number", fans(room), "heat", sports.heat(room), "groupId", s(room, "groupId"), "portrait", s(room, "portrait"),
                "tag", s(room, "tag"), "tag2", s(room, "tag2"), "match_type", g == null ? 0 : g.type);
    }

    List<Object> lives(List<JsonObject> rooms) {
        List<Object> list = new ArrayList<>();
        for (JsonObject room : rooms) list.add(live(room));
        return list;
    }

    /** Rooms that keep, on air first, then by heat. */
    List<JsonObject> rooms(Function<JsonObject, Boolean> keep) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject room : st.rooms.values()) if (keep.apply(room)) list.add(room);
        list.sort(Comparator.comparing((JsonObject room) -> sports.onAir(room)).thenComparingInt(sports::heat).reversed());
        return list;
    }

    private List<Object> anchors(List<JsonObject> rooms) {
        List<Object> list = new ArrayList<>();
        for (JsonObject room : rooms) list.add(sports.anchor(room));
        return list;
    }

    private Map<String, Object> roomInfo(JsonObject room) {
        boolean on = sports.onAir(room);
        String id = s(room, "room_id");
        Game g = game(room);
        JsonObject config = st.config.getAsJsonObject("server_config");
        Map<String, Object> marquee = m("pmd_content", s(config, "pmd_content"), "pmd_url", s(config, "pmd_url"), "private_img", "",
                "private_title", "", "private_info", "", "private_url", "", "private_status", 0);
        return m("id", Integer.parseInt(id), "type", i(room, "live_type"), "type_id", g == null ? 1 : g.type, "room_id", id,
                "match_id", s(room, "match"), "room_title", s(room, "title"), "nickname", s(room, "nickname"), "portrait", s(room, "portrait"),
                "room_status", 1, "cover_status", 1, "live_status", on ? 1 : 2, "push_status", on ? 1 : 0, "phone", "", "language", 1,
                "desc", s(room, "desc"), "home_name", g == null ? null : s(g.home, "name_zh"), "home_logo", g == null ? null : s(g.home, "logo"),
                "away_name", g == null ? null : s(g.away, "name_zh"), "away_logo", g == null ? null : s(g.away, "logo"),
                "home_team_id", g == null ? null : s(g.home, "id"), "away_team_id", g == null ? null : s(g.away, "id"),
                "heat", sports.heat(room), "fans_number", fans(room), "max_online", sports.heat(room) / 10,
                "room_cover", st.host + "/img/cover" + id + ".png", "copy_content", s(room, "desc"), "live_trailer", s(room, "notice"),
                "user_id", room.get("user_id").getAsLong(), "update_time", st.t0 / 1000, "free_id", room.get("free_id").getAsLong(),
                "set_data", marquee, "live_url", urls(id).get(0), "live_url_data", "", "live_url_list", urls(id), "groupId", s(room, "groupId"));
    }

    private List<Object> groups(String type, boolean videos) {
        List<Object> list = new ArrayList<>();
        for (JsonObject group : st.groups) {
            List<JsonObject> rooms = rooms(room -> Store.strings(room.get("groups")).contains(s(group, "type"))
                    && (videos || i(room, "live_type") != 3));
            if (type == null) list.add(m("title", s(group, "title"), "type", s(group, "type"), "show_type", i(group, "show_type"), "list", lives(rooms)));
            else if (type.equals(s(group, "type"))) list.addAll(lives(rooms));
        }
        return list;
    }

    private void searched(String word) {
        if (!word.isEmpty()) st.searches.merge(word, 1, Integer::sum);
    }

    /** Comparing dotted versions: negative when a is older than b. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int d = num(x, k) - num(y, k);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String[] parts, int k) {
        try {
            return k < parts.length ? Integer.parseInt(parts[k].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    void register(Map<String, Function<Req, Object>> r) {
        JsonObject config = st.config;
        r.put("encryptionConfig", q -> config.get("share_config"));
        r.put("encryptionServerConfig", q -> config.get("server_config"));
        r.put("encryptionShare", q -> config.get("share_info"));
        r.put("encryptionMsgShield", q -> config.get("banned_words"));
        r.put("encryptionBanner", q -> config.get("banners"));
        r.put("encryptionTxtShuff", q -> config.get("news"));
        r.put("encryptionGiftList", q -> config.get("gifts"));
        r.put("encryptionTopUpList", q -> config.get("charges"));
        r.put("encryptionVersion", q -> m("version", s(config.getAsJsonObject("version"), "latest")));
        r.put("encryptionVersionApp", q -> {
            JsonObject v = config.getAsJsonObject("version");
            String version = q.s("version");  // an app that does not know its version is not told to update
            return m("system_version", s(v, "latest"), "is_up", !version.isEmpty() && compare(version, s(v, "latest")) < 0 ? 1 : 0,
                    "is_force", !version.isEmpty() && compare(version, s(v, "min")) < 0 ? 1 : 0, "up_notice", s(v, "notice"), "up_url", s(v, "url"));
        });
        r.put("encryptionHotSearch", q -> {
            List<String> words = Store.strings(config.get("hot_search"));
            List<String> all = new ArrayList<>(words);
            for (String w : st.searches.keySet()) if (!all.contains(w)) all.add(w);
            all.sort(Comparator.comparingInt((String w) -> (words.contains(w) ? words.size() - words.indexOf(w) : 0)
                    + st.searches.getOrDefault(w, 0)).reversed());
            List<Object> list = new ArrayList<>();
            for (String w : page(all, 1, 10)) list.add(m("id", String.valueOf(list.size() + 1), "title", w));
            return list;
        });
        r.put("encryptionSystemMessage", q -> {
            List<Object> list = new ArrayList<>();
            for (JsonObject msg : objs(config.get("system_messages")))
                list.add(m("id", i(msg, "id"), "content", s(msg, "content"), "add_time", (st.t0 - i(msg, "ago") * MINUTE) / 1000));
            return list;
        });
        r.put("encryptionHeartLog", q -> true);
        r.put("encryptionSign", q -> "sig" + Integer.toHexString((q.s("id") + st.host).hashCode()));

        r.put("encryptionHostInfo", q -> roomInfo(room(q.s("room_id"))));
        r.put("encryptionHostRecomm", q -> anchors(rooms(room -> room.get("recommend").getAsBoolean())));
        r.put("encryptionHostPaiHang", q -> {
            List<JsonObject> list = rooms(room -> i(room, "live_type") == 1);
            list.sort(Comparator.comparingInt(sports::heat).reversed());
            return anchors(list);
        });
        r.put("encryptionTypeHostRecomm", q -> groups(q.q.containsKey("type") ? q.s("type") : null, !q.s("is_has_video").equals("0")));
        r.put("encryptionHostLive", q -> lives(rooms(room -> i(room, "live_type") == 1 && sports.onAir(room))));
        r.put("encryptionHostMatch", q -> {
            Game g = sports.game(q.s("id"));
            List<Object> list = lives(rooms(room -> g.id.equals(s(room, "match")) && i(room, "live_type") == 1));
            if (g.living()) {
                String url = st.host + "/live/nami" + g.id + ".m3u8";
                list.add(m("match_id", g.id, "user_id", 0, "live_type", 2, "live_url", url, "live_url_data", "", "live_url_list",
                        Collections.singletonList(url), "live_status", 1, "push_status", 1, "play_time", g.start / 1000,
                        "room_title", s(g.home, "name_zh") + " vs " + s(g.away, "name_zh"), "room_id", "0", "nickname", "视频源",
                        "nickName", "视频源", "heat", 0, "match_type", g.type, "groupId", "nami" + g.id));
            }
            return list;
        });
        r.put("encryptionRecommLive", q -> lives(rooms(room -> {
            Game g = game(room);
            return g != null && i(room, "live_type") == 1 && s(g.comp, "id").equals(q.s("com_id"));
        })));
        r.put("encryptionHostRoom", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (String id : Store.ids(q.s("room_id"))) if (st.rooms.containsKey(id)) list.add(st.rooms.get(id));
            return lives(list);
        });
        r.put("encryptionHostSearch", q -> {
            String word = q.s("search_title");
            searched(word);
            return m("live", lives(rooms(room -> !word.isEmpty() && sports.onAir(room) && (s(room, "title") + s(room, "tag")).contains(word))),
                    "host", lives(rooms(room -> !word.isEmpty() && i(room, "live_type") == 1 && s(room, "nickname").contains(word))));
        });
        r.put("encryptionMatchCheckHost", q -> {
            for (JsonObject room : rooms(room -> q.s("match_id").equals(s(room, "match")) && i(room, "live_type") == 1))
                if (sports.onAir(room)) return Integer.parseInt(s(room, "room_id"));
            throw new Fail(404, "该比赛暂无主播直播");
        });
        r.put("encryptionLiveLog", q -> {
            room(q.s("room_id"));
            st.roomHeat.merge(q.s("room_id"), 1, Integer::sum);
            return true;
        });
        r.put("encryptionInGroup", q -> true);
        r.put("encryptionQrcode", q -> {
            String id = s(room(q.s("room_id")), "room_id");
            return m("url", st.host + "/qrcode/" + id + ".png", "content", st.host + "/h5/download.html?room=" + id);
        });
        r.put("checkHostZanInfo", q -> zan(q, false));
        r.put("hostZan", q -> zan(q, true));
        r.put("uploadImage", q -> {
            if (q.body == null || q.body.length == 0) throw new Fail(400, "图片为空");
            String name = st.nextId++ + ".jpg";
            st.uploads.put(name, q.body);
            return st.host + "/upload/" + name;
        });

        r.put("ballNewsListHome", q -> m("status", objs(st.circle.get("posts")).size(), "list", news(1, 4),
                "hot_list", st.circle.get("hot_list")));
        r.put("ballNewsList", q -> {
            Customer c = st.user(q);
            List<Object> list = new ArrayList<>();
            for (JsonObject post : page(posts(), q.i("page", 1), q.i("limit", 20))) list.add(post(post, c));
            return m("total", posts().size(), "list", list, "banner_list", st.circle.get("banner_list"), "hot_list", st.circle.get("hot_list"));
        });
        r.put("ballNewsDetail", q -> post(post(q.i("id", 0)), st.user(q)));
        r.put("ballNewsZan", q -> {
            Customer c = st.login(q);
            String key = (q.i("type", 1) == 2 ? "comment:" : "post:") + q.i("id", 0) + ":" + c.id;
            if (q.i("type", 1) == 2) comment(q.i("id", 0));
            else post(q.i("id", 0));
            boolean like = q.i("zan_type", 1) == 1;
            if (like) st.likes.add(key);
            else st.likes.remove(key);
            String msg = like ? "点赞成功" : "已取消点赞";
            return new Message(msg, m("msg", msg));
        });
        r.put("ballNewsComment", q -> {
            Customer c = st.login(q);
            if (q.s("content").trim().isEmpty()) throw new Fail(400, "评论内容不能为空");
            JsonObject post = post(q.i("id", 0));
            JsonObject comment = new JsonObject();
            comment.addProperty("id", st.nextId++);
            comment.addProperty("name", c.username);
            comment.addProperty("head", c.portrait);
            comment.addProperty("content", q.s("content"));
            comment.addProperty("zan", 0);
            comment.addProperty("created", st.now());
            comment.add("replies", new JsonArray());
            (q.i("comment_id", 0) == 0 ? post.getAsJsonArray("comments") : comment(q.i("comment_id", 0)).getAsJsonArray("replies")).add(comment);
            return new Message("评论成功", m("msg", "评论成功"));
        });
        r.put("ballNewsCommentList", q -> {
            Customer c = st.user(q);
            int postId = q.i("id", 0);
            List<JsonObject> list = objs(q.i("comment_id", 0) == 0 ? post(postId).get("comments") : comment(q.i("comment_id", 0)).get("replies"));
            List<Object> out = new ArrayList<>();
            for (JsonObject x : page(list, q.i("page", 1), q.i("limit", 20))) {
                long created = created(x);
                out.add(m("bid", postId, "comment_id", i(x, "id"), "comment_num", objs(x.get("replies")).size(), "create_time", created / 1000,
                        "update_time", created / 1000, "is_zan", liked("comment:", i(x, "id"), c) ? 1 : 0,
                        "zan", i(x, "zan") + likes("comment:", i(x, "id")), "content", s(x, "content"), "time", st.ago(created),
                        "name", s(x, "name"), "head", s(x, "head")));
            }
            return m("total", list.size(), "list", out);
        });
        r.put("encryptionNewsData", q -> news(q.i("pageNum", 1), q.i("pageSize", 20)));
        r.put("encryptionNewsContent", q -> {
            for (JsonObject a : objs(st.circle.get("articles")))
                if (s(a, "id").equals(q.s("id")))
                    return m("id", s(a, "id"), "title", s(a, "title"), "content", s(a, "content"), "imgUrl", s(a, "img"),
                            "createdDate", Store.time(created(a), "yyyy-MM-dd HH:mm"));
            throw new Fail(404, "资讯不存在");
        });
    }

    /** The home team (type 1) and away team (type 2) support counts of a chat room; hostZan votes. */
    private Map<String, Object> zan(Req q, boolean vote) {
        String fid = q.s("free_fid"), group = q.s("groupId");
        if (fid.isEmpty()) throw new Fail(400, "缺少用户");
        Set<String> home = st.votes.computeIfAbsent(group + ":1", k -> new HashSet<>()), away = st.votes.computeIfAbsent(group + ":2", k -> new HashSet<>());
        if (vote) {
            if (q.i("type", 0) != 1 && q.i("type", 0) != 2) throw new Fail(400, "支持类型错误");
            home.remove(fid);
            away.remove(fid);
            (q.i("type", 0) == 1 ? home : away).add(fid);
        }
        return m("home_num", home.size(), "guest_num", away.size(), "type", home.contains(fid) ? 1 : away.contains(fid) ? 2 : 0);
    }

    // ---- ball circle and news

    private long created(JsonObject o) {
        return o.has("created") ? o.get("created").getAsLong() : st.t0 - i(o, "ago") * MINUTE;
    }

    private List<JsonObject> posts() {
        List<JsonObject> list = objs(st.circle.get("posts"));
        list.sort(Comparator.comparingLong(this::created).reversed());
        return list;
    }

    private JsonObject post(int id) {
        for (JsonObject post : posts()) if (i(post, "id") == id) return post;
        throw new Fail(404, "帖子不存在");
    }

    private JsonObject comment(int id) {
        for (JsonObject post : posts())
            for (JsonObject c : objs(post.get("comments"))) {
                if (i(c, "id") == id) return c;
                for (JsonObject reply : objs(c.get("replies"))) if (i(reply, "id") == id) return reply;
            }
        throw new Fail(404, "评论不存在");
    }

    private int likes(String kind, int id) {
        int n = 0;
        for (String key : st.likes) if (key.startsWith(kind + id + ":")) n++;
        return n;
    }

    private boolean liked(String kind, int id, Customer c) {
        return c != null && st.likes.contains(kind + id + ":" + c.id);
    }

    private Map<String, Object> post(JsonObject post, Customer c) {
        int id = i(post, "id"), comments = 0;
        for (JsonObject x : objs(post.get("comments"))) comments += 1 + objs(x.get("replies")).size();
        return m("id", id, "title", s(post, "title"), "content", s(post, "content"), "name", s(post, "name"), "cover", s(post, "cover"),
                "imgs", post.get("imgs"), "likes", i(post, "likes") + likes("post:", id), "is_zan", liked("post:", id, c) ? 1 : 0,
                "comment_num", comments, "tag", s(post, "tag"), "time", st.ago(created(post)), "create_time", created(post) / 1000);
    }

    private Map<String, Object> news(int pageNum, int pageSize) {
        List<JsonObject> all = objs(st.circle.get("articles"));
        all.sort(Comparator.comparingLong(this::created).reversed());
        List<Object> list = new ArrayList<>();
        for (JsonObject a : page(all, pageNum, pageSize)) {
            String id = s(a, "id");
            list.add(m("id", id, "categoryId", id, "title", s(a, "title"), "content", s(a, "content"), "imgUrl", s(a, "img"),
                    "coverPicture", s(a, "img"), "listImgUrl", s(a, "img"), "createdDate", Store.time(created(a), "yyyy-MM-dd HH:mm"),
                    "commentCount", 0, "likeCount", 0, "pageViews", 100 + id.hashCode() % 900, "showType", 1, "mediaType", 1, "status", 1,
                    "webShareUrl", st.host + "/h5/news.html?id=" + id));
        }
        return m("pageNum", pageNum, "pageSize", pageSize, "totalCount", all.size(),
                "totalPage", pageSize <= 0 ? 0 : (all.size() + pageSize - 1) / pageSize, "list", list);
    }
}
