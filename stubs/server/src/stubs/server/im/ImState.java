// Stand-in for the IM server's data (README: Stand-ins): users, friends, chats, groups, chat rooms, red
// packets and issued codes, kept in memory and seeded from stubs-data/im/*.json. Not the real server.
package stubs.server.im;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.java_websocket.WebSocket;

import net.BaseMsgStruct.base_info;
import net.BaseMsgStruct.chat_msg;
import net.BaseMsgStruct.coin_info;
import net.BaseMsgStruct.red_info;
import net.ClientLogicMsg.msg_red_nty;
import net.MsgDefine.CLIENT_MSG_ID;

import static net.MsgDefine.CLIENT_MSG_ID.S2C_MSG_RED_NTY;

class ImState {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    final String host;
    final int wsPort;
    final Random random = new Random();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Session> online = new HashMap<>();
    /** Sockets a later login replaced: closed once the state's lock is let go (closing takes the socket's own lock). */
    final List<WebSocket> kicked = new ArrayList<>();
    final Map<Long, List<chat_msg>> chats = new HashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Integer, Room> rooms = new LinkedHashMap<>();
    final Map<Integer, RedBag> redbags = new HashMap<>();
    /** Per chat: snapchat seconds and the screenshot notice flag. */
    final Map<Long, Integer> snaps = new HashMap<>(), screenshots = new HashMap<>();
    /** Voice calls by chat key: the ringing notice (caller, callee, token). */
    final Map<Long, net.ClientLogicMsg.msg_voice_call_nty> calls = new HashMap<>();
    /** Phone -> the SMS code last sent to it. */
    final Map<String, String> sms = new HashMap<>();
    /** Pay-auth code -> the uid it was issued to (used once, by a red packet). */
    final Map<String, Integer> payCodes = new HashMap<>();
    /** QR codes by id: what IMTools.getQRCodeContent answers for the link in the code. */
    final List<Map<String, Object>> qrcodes = new ArrayList<>();
    /** PC logins by pcflow: {pckey, authorising uid ("0" while waiting), expiry}. */
    final Map<Integer, String[]> pcLogins = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<Map<String, Object>> complaints = new ArrayList<>();
    int nextGroup = 100001, nextRedbag = 1;

    static class User {
        int uid, fid, usertype, customerType, coins, viplevel, privacy, lastLogout, regtime, inviter, friendVersion, qr = -1;
        String phone = "", zone = "86", nickname = "", headurl = "", sign = "", region = "", fname = "";
        String loginPwd = "", payPwd = "", fastkey, device = "", pushid = "";
        Set<Integer> friends = new LinkedHashSet<>();
        final transient Set<String> oldKeys = new HashSet<>();
        final transient Set<Integer> blacklist = new LinkedHashSet<>();
        /** {version, friend uid, 1 added / 0 removed} */
        final transient List<int[]> friendLog = new ArrayList<>();
        final transient Map<Integer, String> aliases = new LinkedHashMap<>();
        /** Friend requests to this user, by applicant. */
        final transient Map<Integer, Apply> applies = new LinkedHashMap<>();
        /** Per chat: last message number read, and cleared (deleted) up to. */
        final transient Map<Long, Integer> read = new HashMap<>(), cleared = new HashMap<>(), tops = new LinkedHashMap<>();
        final transient Set<Long> mutes = new HashSet<>();
        transient JsonArray addressBook = new JsonArray(), pendingBook = new JsonArray();
    }

    static class Apply {
        int uid, state, time;
        String hello;
    }

    static class Group {
        int key, host, attrversion = 1, notifyVersion, infoLimits, addLimits, lookLimits, sendLimits;
        int forbidBegin, forbidEnd, isforbid, verifyExpire;
        String name = "", notify = "", headurl = "", verify = "";
        Set<Integer> members = new LinkedHashSet<>(), admins = new LinkedHashSet<>();
        Map<Integer, String> nicknames = new LinkedHashMap<>();
    }

    static class Room {
        int key, host, createtm, nextNo = 1;
        String name = "", pic = "";
        Set<Integer> admins = new LinkedHashSet<>();
        JsonArray ads = new JsonArray();
        final transient Set<Integer> members = new LinkedHashSet<>(), kicked = new HashSet<>(), muted = new HashSet<>();
        final transient List<chat_msg> history = new ArrayList<>();
    }

    static class RedBag {
        int id, uid, chatmsgno, type, value, num, cointype, time;
        long chatkey;
        List<Integer> shares = new ArrayList<>();
        List<net.BaseMsgStruct.redbag_get_record> records = new ArrayList<>();
    }

    ImState(String host, int wsPort) {
        this.host = host;
        this.wsPort = wsPort;
        JsonObject seed = read("users.json");
        for (User u : GSON.fromJson(seed.get("users"), User[].class)) {
            u.headurl = u.headurl.replace("{host}", host);
            u.fastkey = newKey();
            users.put(u.uid, u);
        }
        for (User u : users.values()) for (int f : u.friends) users.get(f).friends.add(u.uid);
        for (Group g : GSON.fromJson(seed.get("groups"), Group[].class)) {
            groups.put(g.key, g);
            nextGroup = Math.max(nextGroup, g.key + 1);
        }
        for (Room r : GSON.fromJson(read("rooms.json").get("rooms"), Room[].class)) {
            r.pic = r.pic.replace("{host}", host);
            r.ads = GSON.fromJson(GSON.toJson(r.ads).replace("{host}", host), JsonArray.class);
            rooms.put(r.key, r);
        }
    }

    private static JsonObject read(String name) {
        try (Reader in = new InputStreamReader(ImState.class.getResourceAsStream("/stubs-data/im/" + name), StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, JsonObject.class);
        } catch (Exception e) {
            throw new IllegalStateException("seed " + name, e);
        }
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    static ByteString bs(String s) {
        return ByteString.copyFromUtf8(s == null ? "" : s);
    }

    static String str(ByteString b) {
        return b.toStringUtf8();
    }

    String newKey() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    static boolean isGroup(long chatkey) {
        return chatkey < Integer.MAX_VALUE;
    }

    static long chatKey(long a, long b) {
        return a < b ? (a << 32) + b : (b << 32) + a;
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (!phone.isEmpty() && phone.equals(u.phone)) return u;
        return null;
    }

    User byFid(int fid) {
        for (User u : users.values()) if (fid != 0 && u.fid == fid) return u;
        return null;
    }

    User newUser(String phone, String nickname, int inviterFid) {
        User u = new User();
        u.uid = 20001;
        while (users.containsKey(u.uid)) u.uid++;
        u.fid = 300000 + u.uid;
        u.phone = phone;
        u.nickname = nickname;
        u.headurl = host + "/img/u" + u.uid + ".png";
        u.regtime = now();
        User inviter = byFid(inviterFid);
        u.inviter = inviter == null ? 0 : inviter.uid;
        users.put(u.uid, u);
        return u;
    }

    /** Who takes part in a chat: a private chat's two users or a group's members. */
    Collection<Integer> parties(long chatkey) {
        if (!isGroup(chatkey)) return Arrays.asList((int) (chatkey >> 32), (int) chatkey);
        Group g = groups.get((int) chatkey);
        return g == null ? Collections.<Integer>emptySet() : g.members;
    }

    int customerType(int uid) {
        User u = users.get(uid);
        return u == null ? 0 : u.customerType;
    }

    /** Stores a message as the chat's next one and tells the other parties (red notice) to fetch it. */
    chat_msg post(long chatkey, User from, int type, String content, String clientkey) {
        List<chat_msg> list = chats.computeIfAbsent(chatkey, k -> new ArrayList<>());
        chat_msg m = chat_msg.newBuilder().setChatkey(chatkey).setChatmsgno(list.size() + 1).setUid(from.uid)
                .setMsgtype(type).setMsgtime(now()).setClientkey(bs(clientkey)).setContent(bs(content))
                .setNickname(bs(from.nickname)).setHeadurl(bs(from.headurl)).setSnaptime(snaps.getOrDefault(chatkey, 0))
                .setViplevel(from.viplevel).build();
        list.add(m);
        for (int uid : parties(chatkey)) if (uid != from.uid) push(uid, S2C_MSG_RED_NTY, red(isGroup(chatkey) ? 2 : 1, chatkey, 0));
        return m;
    }

    static msg_red_nty red(int type, long chatkey, int applies) {
        return msg_red_nty.newBuilder().setRed(red_info.newBuilder().setRedtype(type).setChatkey(chatkey).setUnreadApplyNum(applies)).build();
    }

    /** A wallet notice (message type 17) from the wallet account, as the money log shows it. */
    void moneyLog(User u, int amount, int moneytype, User other, String remarks) {
        for (User sys : users.values()) {
            if (sys.customerType != 2) continue;
            Map<String, Object> log = new LinkedHashMap<>();
            log.put("orderid", "RB" + System.currentTimeMillis() + u.uid);
            log.put("remarks", remarks);
            log.put("amount", amount);
            log.put("cointype", 0);
            log.put("moneytype", moneytype);
            log.put("otheruid", other.uid);
            log.put("othername", other.nickname);
            log.put("uid", u.uid);
            log.put("outcointype", 0);
            log.put("ptime", now());
            post(chatKey(sys.uid, u.uid), sys, 17, GSON.toJson(log), "");
            return;
        }
    }

    void push(int uid, CLIENT_MSG_ID cmd, MessageLite msg) {
        Session s = online.get(uid);
        if (s != null) s.send(cmd, msg);
    }

    base_info info(User u, boolean self) {
        base_info.Builder b = base_info.newBuilder().setUid(u.uid).setFid(u.fid).setNickname(bs(u.nickname))
                .setHeadurl(bs(u.headurl)).setPhonenum(bs(u.phone)).setZone(bs(u.zone)).setSign(bs(u.sign))
                .setRegion(bs(u.region)).setQrcode(bs(userQr(u))).setLastlogouttime(online.containsKey(u.uid) ? 0 : u.lastLogout)
                .setViplevel(u.viplevel).setUsertype(u.usertype).setPrivacy(u.privacy);
        if (self) b.setFreezecoin(0).setShopcoin(0).addCoinList(coin_info.newBuilder().setCointype(0).setCoin(u.coins));
        return b.build();
    }

    /** Issues a QR code: its content (a ScanResult) and the link the code holds; returns the id. */
    int qr(Map<String, Object> content) {
        content.put("key", "freelan");
        qrcodes.add(content);
        return qrcodes.size() - 1;
    }

    String qrLink(int id) {
        return host + "/qr?key=freelan&type=" + qrcodes.get(id).get("type") + "&id=" + id;
    }

    String qrImage(int id) {
        return host + "/qrcode/" + id + ".png";
    }

    /** The user's own QR code image (type 1: opens the profile). */
    String userQr(User u) {
        if (u.qr < 0) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("type", 1);
            c.put("uid", u.uid);
            c.put("fid", u.fid);
            c.put("phonenum", u.phone);
            u.qr = qr(c);
        }
        return qrImage(u.qr);
    }

    /** Called when a socket closes: the user goes offline and leaves the chat rooms. */
    void offline(Session s) {
        if (s.uid == 0 || online.get(s.uid) != s) return;
        online.remove(s.uid);
        users.get(s.uid).lastLogout = now();
        for (Room r : rooms.values()) r.members.remove(s.uid);
    }
}
