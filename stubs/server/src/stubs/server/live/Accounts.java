// Stand-in for the live sports API server (see LiveServer): SMS codes (printed as the SMS that would go
// out), logins and tokens, profile, real-name and anchor applications, follows, wallet, tasks, points,
// exchanges, gifts, feedback and reports, all kept in memory.
package stubs.server.live;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import stubs.server.live.LiveServer.Message;
import stubs.server.live.LiveServer.Req;
import stubs.server.live.Sports.Game;

import static stubs.server.live.Store.Customer;
import static stubs.server.live.Store.Fail;
import static stubs.server.live.Store.i;
import static stubs.server.live.Store.ids;
import static stubs.server.live.Store.m;
import static stubs.server.live.Store.objs;
import static stubs.server.live.Store.s;

class Accounts {
    private final Store st;
    private final Sports sports;
    private final Rooms rooms;
    private final SecureRandom random = new SecureRandom();

    Accounts(Store st, Sports sports, Rooms rooms) {
        this.st = st;
        this.sports = sports;
        this.rooms = rooms;
    }

    private static String phone(Req q, String key) {
        String phone = q.s(key).trim();
        if (!phone.matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号");
        return phone;
    }

    /** An SMS code is good for one use. */
    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(st.sms.get(phone))) throw new Fail(400, "验证码错误");
        st.sms.remove(phone);
    }

    private Map<String, Object> loginInfo(Customer c) {
        if (c.token == null) c.token = UUID.randomUUID().toString().replace("-", "");
        return m("customer_id", c.id, "identifier", c.phone, "token", c.token, "fastkey", "fk" + c.token.substring(0, 12),
                "free_id", (int) c.id, "score_h5_url", st.host + "/h5/index.html");
    }

    private static String required(Req q, String key, String msg) {
        String v = q.s(key).trim();
        if (v.isEmpty()) throw new Fail(400, msg);
        return v;
    }

    private JsonObject task(String id) {
        JsonObject task = Store.find(objs(st.config.get("tasks")), "id", id);
        if (task == null) throw new Fail(404, "任务不存在");
        return task;
    }

    /** A match key "id_type" of a match that exists. */
    private String matchKey(String key) {
        Game g = sports.game(key.split("_")[0]);
        return g.id + "_" + g.type;
    }

    void register(Map<String, Function<Req, Object>> r) {
        r.put("encryptionSendCode", q -> {
            String phone = phone(q, "phone"), code = String.format("%04d", random.nextInt(10_000));
            st.sms.put(phone, code);
            System.out.println("[live stand-in] SMS to " + phone + ": 【Velvera体育】您的验证码是" + code + "，请勿告诉他人。");
            return new Message("验证码已发送", null);
        });
        r.put("encryptionCustomerLogin", q -> {
            String phone = phone(q, "phone");
            if (!q.s("code").isEmpty()) {
                checkCode(phone, q.s("code"));
                return loginInfo(st.customer(phone, 0));
            }
            for (Customer c : st.customers.values())
                if (c.phone.equals(phone) && c.password != null && c.password.equals(q.s("password"))) return loginInfo(c);
            throw new Fail(400, "账号或密码错误");
        });
        r.put("encryptionCustomerLoginFree", q -> {
            String phone = phone(q, "phone");
            required(q, "fastkey", "登录已失效");
            return loginInfo(st.customer(phone, q.l("uid")));
        });
        r.put("encryptionTouristsFree", q -> m("customer_id", q.l("uid"), "identifier", required(q, "phone_code", "缺少设备标识"),
                "token", null, "fastkey", null, "free_id", null, "score_h5_url", st.host + "/h5/index.html"));
        r.put("encryptionPhoneCode", q -> {
            String phone = phone(q, "phone");
            checkCode(phone, q.s("code"));
            return loginInfo(st.customer(phone, 0));
        });
        r.put("encryptionShowCustomer", q -> {
            Customer c = st.login(q);
            return m("id", String.valueOf(c.id), "portrait", c.portrait, "phone", c.phone, "username", c.username, "token", c.token,
                    "balance", c.balance, "balance_loose", c.money, "event_id", String.join(",", c.matches), "real_status", c.realStatus);
        });
        r.put("encryptionEditName", q -> {
            Customer c = st.login(q);
            String name = required(q, "username", "昵称不能为空");
            if (name.length() > 12) throw new Fail(400, "昵称最多12个字");
            c.username = name;
            return true;
        });
        r.put("encryptionUpdatePortrait", q -> {
            Customer c = st.login(q);
            if (q.body == null || q.body.length == 0) throw new Fail(400, "图片为空");
            String name = st.nextId++ + ".jpg";
            st.uploads.put(name, q.body);
            c.portrait = st.host + "/upload/" + name;
            return true;
        });
        r.put("encryptionUpdateUserPwd", q -> {
            Customer c = st.login(q);
            String password = q.s("password");
            if (password.length() < 6 || password.length() > 20) throw new Fail(400, "密码长度为6-20位");
            if (!password.equals(q.s("other_password"))) throw new Fail(400, "两次输入的密码不一致");
            c.password = password;
            return new Message("密码设置成功", null);
        });
        r.put("encryptionRealName", q -> {
            Customer c = st.login(q);
            String card = q.s("id_card").trim();
            if (!card.matches("\\d{17}[\\dXx]|\\d{15}")) throw new Fail(400, "身份证号码格式错误");
            required(q, "name", "请填写真实姓名");
            checkCode(phone(q, "phone"), q.s("code"));
            c.realStatus = 1;
            return true;
        });
        r.put("encryptionHostRealDetail", q -> st.login(q).anchorApply);
        r.put("encryptionHostReal", q -> {
            Customer c = st.login(q);
            c.anchorApply = m("name", required(q, "name", "请填写姓名"), "contact", required(q, "contact", "请填写联系方式"),
                    "hobby", q.s("hobby"), "union", q.s("union"), "content", q.s("content"), "status", 0);
            return true;
        });
        r.put("encryptionCustomerBack", q -> {
            Customer c = st.login(q);
            st.feedback.add(m("customer_id", c.id, "content", required(q, "content", "请填写反馈内容"), "contact", q.s("contact"), "time", st.now()));
            return true;
        });
        r.put("encryptionRoomReport", q -> {
            Customer c = st.login(q);
            rooms.room(q.s("room_id"));
            st.reports.add(m("customer_id", c.id, "room_id", q.s("room_id"), "content", required(q, "content", "请填写举报内容"),
                    "image", ids(q.s("image")), "time", st.now()));
            return true;
        });
        r.put("checkGroupRule", q -> m("status", st.user(q) == null ? 0 : 1, "type", q.i("type", 0)));
        r.put("encryptionHeartLogCustomer", q -> st.login(q) != null);

        // ---- follows
        r.put("encryptionShowFocusHost", q -> {
            Customer c = st.login(q);
            return rooms.lives(rooms.rooms(room -> i(room, "live_type") == 1 && c.anchors.contains(s(room, "user_id"))));
        });
        r.put("encryptionFocusHost", q -> {
            Customer c = st.login(q);
            for (String id : ids(q.s("host_id"))) {
                if (rooms.rooms(room -> id.equals(s(room, "user_id"))).isEmpty()) throw new Fail(404, "主播不存在");
                if (q.i("del", 0) == 1) c.anchors.remove(id);
                else c.anchors.add(id);
            }
            return true;
        });
        r.put("encryptionShowFocusLeague", q -> {
            Customer c = st.login(q);
            List<Object> list = new ArrayList<>();
            for (String key : c.leagues) {
                JsonObject comp = sports.comp(key.split("_")[0]);
                List<Game> coming = new ArrayList<>();
                for (Game g : sports.games()) if (g.comp == comp && !g.finished()) coming.add(g);
                Map<String, Object> league = sports.league(comp);
                league.put("count", coming.size());
                league.put("match", sports.json(coming));
                list.add(league);
            }
            return list;
        });
        r.put("encryptionFocusLeague", q -> {
            Customer c = st.login(q);
            List<String> keys = new ArrayList<>();
            for (String key : ids(q.s("league_id"))) {
                JsonObject comp = sports.comp(key.split("_")[0]);
                keys.add(s(comp, "id") + "_" + i(comp, "type"));
            }
            c.leagues.clear();
            c.leagues.addAll(keys);
            return true;
        });
        r.put("encryptionShowFocusEvent", q -> {
            Customer c = st.login(q);
            List<Game> list = new ArrayList<>();
            for (Game g : sports.games(q.i("type_id", 0))) if (c.matches.contains(g.id + "_" + g.type)) list.add(g);
            return sports.json(list);
        });
        r.put("encryptionFocusEvent", q -> {
            Customer c = st.login(q);
            for (String key : ids(q.s("event_id"))) {
                if (q.i("del", 0) == 1) c.matches.remove(matchKey(key));
                else c.matches.add(matchKey(key));
            }
            return true;
        });

        // ---- wallet, tasks, points, gifts
        r.put("encryptionCustomerBill", q -> st.login(q).bills);
        r.put("encryptionCustomerWithdrawal", q -> {
            Customer c = st.login(q);
            required(q, "id_card", "请填写银行卡号");
            String bank = required(q, "card_address", "请填写开户行");
            required(q, "account_name", "请填写开户人");
            if (c.money <= 0) throw new Fail(400, "可提现余额不足");
            st.bill(c, 2, "提现到" + bank, c.money);
            c.money = 0;
            return true;
        });
        r.put("encryptionTask", q -> {
            Customer c = st.login(q);
            List<Object> list = new ArrayList<>();
            for (JsonObject task : objs(st.config.get("tasks")))
                list.add(m("id", s(task, "id"), "name", s(task, "name"), "icon", s(task, "icon"), "coin", i(task, "coin"),
                        "status", c.tasks.getOrDefault(s(task, "id"), 0)));
            return list;
        });
        r.put("encryptionTaskEnd", q -> {
            Customer c = st.login(q);
            c.tasks.putIfAbsent(s(task(q.s("task_id")), "id"), 1);
            return true;
        });
        r.put("encryptionReceiveTask", q -> {
            Customer c = st.login(q);
            JsonObject task = task(q.s("task_id"));
            int status = c.tasks.getOrDefault(s(task, "id"), 0);
            if (status != 1) throw new Fail(400, status == 2 ? "奖励已领取" : "任务未完成");
            c.tasks.put(s(task, "id"), 2);
            c.balance += i(task, "coin");
            c.points += i(task, "coin");
            c.integrals.add(0, m("id", String.valueOf(st.nextId++), "integral", "+" + i(task, "coin") + ".00积分", "title", s(task, "name"),
                    "time", Store.time(st.now(), "yyyy-MM-dd HH:mm:ss")));
            return true;
        });
        r.put("userLookOrSend", q -> {
            Customer c = st.login(q);
            for (JsonObject task : objs(st.config.get("tasks")))
                if (i(task, "look_type") == q.i("type", 0)) c.tasks.putIfAbsent(s(task, "id"), 1);
            return m("status", 1);
        });
        r.put("getIntegralList", q -> st.login(q).integrals);
        r.put("getGoodsList", q -> st.config.get("goods"));
        r.put("getExchangeList", q -> st.login(q).exchanges);
        r.put("exchangeGoods", q -> {
            Customer c = st.login(q);
            JsonObject goods = Store.find(objs(st.config.get("goods")), "id", q.s("goods_id"));
            if (goods == null) throw new Fail(404, "商品不存在");
            int price = i(goods, "integral");
            if (c.points < price) throw new Fail(400, "积分不足");
            c.points -= price;
            String time = Store.time(st.now(), "yyyy-MM-dd HH:mm:ss");
            JsonObject e = new JsonObject();
            e.addProperty("id", String.valueOf(st.nextId++));
            e.addProperty("goodName", s(goods, "goodsName"));
            e.addProperty("cover", s(goods, "cover"));
            e.addProperty("integral", price + "积分");
            e.addProperty("num", 1);
            e.addProperty("time", time);
            c.exchanges.add(0, e);
            c.integrals.add(0, m("id", String.valueOf(st.nextId++), "integral", "-" + price + ".00积分", "title", "兑换" + s(goods, "goodsName"), "time", time));
            return true;
        });
        r.put("encryptionCustomerInLive", q -> {
            st.login(q);
            if (rooms.rooms(room -> q.s("user_id").equals(s(room, "user_id"))).isEmpty()) throw new Fail(404, "主播不存在");
            return true;
        });
        r.put("encryptionGivingGift", q -> {
            Customer c = st.login(q);
            JsonObject gift = Store.find(objs(st.config.get("gifts")), "id", q.s("gift_id"));
            if (gift == null) throw new Fail(404, "礼物不存在");
            rooms.room(q.s("room_id"));
            if (c.balance < i(gift, "price")) throw new Fail(400, "球币不足，请先充值");
            c.balance -= i(gift, "price");
            st.roomHeat.merge(q.s("room_id"), i(gift, "price") * 10, Integer::sum);
            return true;
        });
    }
}
