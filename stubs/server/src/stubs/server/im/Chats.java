// Part of the IM server stand-in (README: Stand-ins): private and group messages (stored, numbered per
// chat, announced to the other parties with a red notice, fetched by number), offline data, read receipts,
// conversation settings, the pay-auth code, red packets paid from coins and voice-call signalling.
package stubs.server.im;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.BaseMsgStruct.chat_msg;
import net.BaseMsgStruct.chat_top_info;
import net.BaseMsgStruct.redbag_get_record;
import net.BaseMsgStruct.snap_info;
import net.ClientLogicMsg.*;

import stubs.server.im.ImState.Group;
import stubs.server.im.ImState.RedBag;
import stubs.server.im.ImState.User;

import static net.MsgDefine.CLIENT_MSG_ID.*;
import static stubs.server.im.ImState.bs;
import static stubs.server.im.ImState.isGroup;
import static stubs.server.im.ImState.now;
import static stubs.server.im.ImState.str;

class Chats {
    private final ImState st;

    Chats(ImState st) {
        this.st = st;
    }

    private User me(Session s) {
        return st.users.get(s.uid);
    }

    private boolean takesPart(Session s, long chatkey) {
        return st.parties(chatkey).contains(s.uid);
    }

    void register(Map<Integer, ImServer.Handler> h) {
        h.put(C2S_MSG_SEND_PRIVATE_MSG_VALUE, (s, b) -> {
            msg_send_private_msg r = msg_send_private_msg.parseFrom(b);
            User to = st.users.get(r.getRecvuid());
            long chatkey = ImState.chatKey(s.uid, r.getRecvuid());
            int result = to == null ? 2 : to.blacklist.contains(s.uid) ? 28
                    : to.friends.contains(s.uid) || st.customerType(s.uid) > 0 || st.customerType(to.uid) > 0 || r.getMsgType() >= 10000 ? 1 : 6;
            send(s, chatkey, result, r.getMsgType(), str(r.getContent()), str(r.getClientkey()), str(r.getAuthcode()), true);
        });
        h.put(C2S_MSG_SEND_GROUP_MSG_VALUE, (s, b) -> {
            msg_send_group_msg r = msg_send_group_msg.parseFrom(b);
            Group g = st.groups.get(r.getGroupkey());
            int result = g == null || !g.members.contains(s.uid) ? 43 : muted(g, s.uid, r.getMsgType(), str(r.getContent())) ? 44 : 1;
            send(s, r.getGroupkey(), result, r.getMsgType(), str(r.getContent()), str(r.getClientkey()), str(r.getAuthcode()), false);
        });
        h.put(C2S_MSG_GET_MSG_LIST_VALUE, (s, b) -> {
            msg_get_msg_list r = msg_get_msg_list.parseFrom(b);
            if (!takesPart(s, r.getChatkey())) return;
            List<chat_msg> list = st.chats.getOrDefault(r.getChatkey(), new ArrayList<>());
            int from = Math.max(Math.max(0, r.getChatmsgno()), me(s).cleared.getOrDefault(r.getChatkey(), 0));
            // Frames carry at most 32767 body bytes: a long backlog goes out in several replies.
            msg_get_msg_list_rep.Builder rep = msg_get_msg_list_rep.newBuilder();
            for (chat_msg m : list.subList(Math.min(from, list.size()), list.size())) {
                if (rep.getMsgListCount() > 0 && rep.build().getSerializedSize() + m.getSerializedSize() > 30000) {
                    s.send(S2C_MSG_GET_MSG_LIST_REP, rep.build());
                    rep = msg_get_msg_list_rep.newBuilder();
                }
                rep.addMsgList(m);
            }
            s.send(S2C_MSG_GET_MSG_LIST_REP, rep.build());
        });
        h.put(C2S_MSG_GET_OFFLINE_DATA_VALUE, (s, b) -> {
            User me = me(s);
            for (Map.Entry<Long, List<chat_msg>> c : st.chats.entrySet()) {
                if (isGroup(c.getKey()) || !takesPart(s, c.getKey())) continue;
                int seen = Math.max(me.read.getOrDefault(c.getKey(), 0), me.cleared.getOrDefault(c.getKey(), 0));
                for (chat_msg m : c.getValue().subList(Math.min(seen, c.getValue().size()), c.getValue().size()))
                    if (m.getUid() != s.uid) {
                        s.send(S2C_MSG_RED_NTY, ImState.red(1, c.getKey(), 0));
                        break;
                    }
            }
            msg_group_base_nty.Builder groups = msg_group_base_nty.newBuilder();
            for (Group g : st.groups.values()) if (g.members.contains(s.uid)) groups.addGrouplist(Groups.info(st, g));
            s.send(S2C_MSG_GROUP_BASE_NTY, groups.build());
            int waiting = 0;
            for (ImState.Apply a : me.applies.values()) if (a.state == 0) waiting++;
            if (waiting > 0) s.send(S2C_MSG_RED_NTY, ImState.red(4, 0, waiting));
        });
        h.put(C2S_MSG_CONFIRM_READ_MSG_VALUE, (s, b) -> {
            msg_confirm_read_msg r = msg_confirm_read_msg.parseFrom(b);
            me(s).read.merge(r.getChatkey(), r.getChatmsgno(), Math::max);
            s.send(S2C_MSG_CONFIRM_READ_MSG_REP, msg_confirm_read_msg_rep.newBuilder().setResult(1).build());
        });
        h.put(C2S_MSG_CONFIRM_HASREAD_MSG_VALUE, (s, b) -> {
            msg_confirm_hasread_msg r = msg_confirm_hasread_msg.parseFrom(b);
            msg_confirm_hasread_msg_rep rep = msg_confirm_hasread_msg_rep.newBuilder().setResult(1).setChatkey(r.getChatkey())
                    .addAllChatmsgnoList(r.getChatmsgnoListList()).build();
            s.send(S2C_MSG_CONFIRM_HASREAD_MSG_REP, rep);
            List<chat_msg> list = st.chats.getOrDefault(r.getChatkey(), new ArrayList<>());
            Set<Integer> senders = new HashSet<>();
            for (int no : r.getChatmsgnoListList()) if (no >= 1 && no <= list.size()) senders.add(list.get(no - 1).getUid());
            senders.remove(s.uid);
            if (takesPart(s, r.getChatkey())) for (int uid : senders) st.push(uid, S2C_MSG_CONFIRM_HASREAD_MSG_REP, rep);
        });
        h.put(C2S_MSG_DEL_CHAT_MSG_VALUE, (s, b) -> {
            long chatkey = msg_del_chat_msg.parseFrom(b).getChatkey();
            s.send(S2C_MSG_DEL_CHAT_MSG_REP, msg_del_chat_msg_rep.newBuilder().setResult(1).setChatkey(chatkey)
                    .setChatmsgno(st.chats.getOrDefault(chatkey, new ArrayList<>()).size()).build());
        });
        h.put(C2S_MSG_CONFIRM_DEL_MSG_VALUE, (s, b) -> {
            msg_confirm_del_msg r = msg_confirm_del_msg.parseFrom(b);
            me(s).cleared.merge(r.getChatkey(), r.getChatmsgno(), Math::max);
        });
        h.put(C2S_MSG_SET_MUTE_NOTIFICATIONS_VALUE, (s, b) -> {
            msg_set_mute_notifications r = msg_set_mute_notifications.parseFrom(b);
            if (r.getOpertype() == 1) me(s).mutes.add(r.getChatkey());
            else me(s).mutes.remove(r.getChatkey());
            s.send(S2C_MSG_SET_MUTE_NOTIFICATIONS_REP, msg_set_mute_notifications_rep.newBuilder().setChatkey(r.getChatkey()).setOpertype(r.getOpertype()).build());
        });
        h.put(C2S_MSG_GET_MUTE_NOTIFY_LIST_VALUE, (s, b) -> s.send(S2C_MSG_GET_MUTE_NOTIFY_LIST_REP, msg_get_mute_notify_list_rep.getDefaultInstance()));
        h.put(C2S_MSG_SET_CHAT_ON_TOP_VALUE, (s, b) -> {
            msg_set_chat_on_top r = msg_set_chat_on_top.parseFrom(b);
            if (r.getOpertype() == 1) me(s).tops.put(r.getChatkey(), now());
            else me(s).tops.remove(r.getChatkey());
            s.send(S2C_MSG_SET_CHAT_ON_TOP_REP, msg_set_chat_on_top_rep.newBuilder().setChatkey(r.getChatkey())
                    .setOpertype(r.getOpertype()).setOpertime(now()).build());
        });
        h.put(C2S_MSG_GET_CHAT_ON_TOP_LIST_VALUE, (s, b) -> {
            msg_get_chat_on_top_list_rep.Builder rep = msg_get_chat_on_top_list_rep.newBuilder();
            for (Map.Entry<Long, Integer> t : me(s).tops.entrySet())
                rep.addChatkeys(chat_top_info.newBuilder().setChatkey(t.getKey()).setOpertime(t.getValue()));
            s.send(S2C_MSG_GET_CHAT_ON_TOP_LIST_REP, rep.build());
        });
        h.put(C2S_MSG_SET_SNAPCHAT_VALUE, (s, b) -> {
            msg_set_snapchat r = msg_set_snapchat.parseFrom(b);
            boolean ok = takesPart(s, r.getChatkey());
            if (ok) st.snaps.put(r.getChatkey(), r.getSnaptime());
            msg_set_snapchat_rep rep = msg_set_snapchat_rep.newBuilder().setResult(ok ? 1 : 2).setChatkey(r.getChatkey()).setSnaptime(r.getSnaptime()).build();
            toParties(s, r.getChatkey(), S2C_MSG_SET_SNAPCHAT_REP, rep, ok);
        });
        h.put(C2S_MSG_GET_SNAPCHAT_LIST_VALUE, (s, b) -> {
            msg_get_snap_list_rep.Builder rep = msg_get_snap_list_rep.newBuilder();
            for (Map.Entry<Long, Integer> e : st.snaps.entrySet())
                if (e.getValue() > 0 && takesPart(s, e.getKey())) rep.addSnaplist(snap_info.newBuilder().setChatkey(e.getKey()).setSnaptime(e.getValue()));
            s.send(S2C_MSG_GET_SNAPCHAT_LIST_REP, rep.build());
        });
        h.put(C2S_MSG_SET_SCREENSHOT_VALUE, (s, b) -> {
            msg_set_screenshot r = msg_set_screenshot.parseFrom(b);
            boolean ok = takesPart(s, r.getChatkey());
            if (ok) st.screenshots.put(r.getChatkey(), r.getFlag());
            msg_set_screenshot_rep rep = msg_set_screenshot_rep.newBuilder().setResult(ok ? 1 : 2).setChatkey(r.getChatkey())
                    .setScreenshot(r.getFlag()).setUid(s.uid).build();
            toParties(s, r.getChatkey(), S2C_MSG_SET_SCREENSHOT_REP, rep, ok);
        });
        h.put(C2S_MSG_GET_SCREENSHOT_VALUE, (s, b) -> {
            long chatkey = msg_get_screenshot.parseFrom(b).getChatkey();
            s.send(S2C_MSG_GET_SCREENSHOT_REP, msg_get_screenshot_rep.newBuilder().setChatkey(chatkey)
                    .setScreenshot(st.screenshots.getOrDefault(chatkey, 0)).build());
        });
        h.put(C2S_MSG_GET_PAY_AUTH_CODE_VALUE, (s, b) -> {
            String pwd = str(msg_get_pay_auth_code.parseFrom(b).getPaypasswd());
            User me = me(s);
            int result = me.payPwd.isEmpty() ? 13 : me.payPwd.equalsIgnoreCase(pwd) ? 1 : 11;
            String code = result == 1 ? st.newKey() : "";
            if (result == 1) st.payCodes.put(code, s.uid);
            s.send(S2C_MSG_GET_PAY_AUTH_CODE_REP, msg_get_pay_auth_code_rep.newBuilder().setResult(result).setAuthCode(bs(code)).build());
        });
        h.put(C2S_MSG_GET_REDBAG_INFO_VALUE, (s, b) -> {
            int id = msg_get_redbag_info.parseFrom(b).getRedbagId();
            RedBag r = st.redbags.get(id);
            msg_get_redbag_info_rep.Builder rep = msg_get_redbag_info_rep.newBuilder().setRedbagId(id);
            if (r != null) {
                User from = st.users.get(r.uid);
                rep.setChatkey(r.chatkey).setChatmsgno(r.chatmsgno).setUid(r.uid).setNickname(bs(from.nickname)).setHeadurl(bs(from.headurl))
                        .setCointype(r.cointype).setRedbagtype(r.type).setRedbagvalue(r.value).setRedbagnum(r.num)
                        .setLeftnum(r.shares.size()).setRedbagtime(r.time).addAllRecords(r.records);
            }
            s.send(S2C_MSG_GET_REDBAG_INFO_REP, rep.build());
        });
        h.put(C2S_MSG_GET_REDBAG_VALUE, (s, b) -> {
            int id = msg_get_redbag.parseFrom(b).getRedbagId();
            s.send(S2C_MSG_GET_REDBAG_REP, msg_get_redbag_rep.newBuilder().setResult(open(me(s), st.redbags.get(id))).setRedbagId(id).build());
        });
        h.put(C2S_MSG_VOICE_CALL_VALUE, (s, b) -> {
            msg_voice_call r = msg_voice_call.parseFrom(b);
            s.send(S2C_MSG_VOICE_CALL_REP, msg_voice_call_rep.getDefaultInstance());
            int other = other(r.getChatkey(), s.uid);
            if (isGroup(r.getChatkey()) || !takesPart(s, r.getChatkey()) || !st.online.containsKey(other) || st.calls.containsKey(r.getChatkey())) {
                s.send(S2C_MSG_OPER_VOICE_CALL_REP, msg_oper_voice_call_rep.newBuilder().setChatkey(r.getChatkey()).setOpertype(2).build());
                return;
            }
            msg_voice_call_nty ring = msg_voice_call_nty.newBuilder().setChatkey(r.getChatkey()).setSrcuid(s.uid).setDestuid(other)
                    .setState(1).setToken(r.getToken()).build();
            st.calls.put(r.getChatkey(), ring);
            s.send(S2C_MSG_VOICE_CALL_NTY, ring);
            st.push(other, S2C_MSG_VOICE_CALL_NTY, ring);
        });
        h.put(C2S_MSG_OPER_VOICE_CALL_VALUE, (s, b) -> {
            msg_oper_voice_call r = msg_oper_voice_call.parseFrom(b);
            msg_voice_call_nty call = st.calls.get(r.getChatkey());
            if (call == null || !takesPart(s, r.getChatkey())) return;
            msg_oper_voice_call_rep rep = msg_oper_voice_call_rep.newBuilder().setChatkey(r.getChatkey()).setOpertype(r.getOpertype()).build();
            msg_voice_call_nty join = call.toBuilder().setState(2).build();
            for (int uid : new int[]{call.getSrcuid(), call.getDestuid()}) {
                st.push(uid, S2C_MSG_OPER_VOICE_CALL_REP, rep);
                if (r.getOpertype() == 1) st.push(uid, S2C_MSG_VOICE_CALL_NTY, join);
            }
            if (r.getOpertype() != 1) st.calls.remove(r.getChatkey());
        });
    }

    private static int other(long chatkey, int uid) {
        int a = (int) (chatkey >> 32), b = (int) chatkey;
        return a == uid ? b : a;
    }

    private void toParties(Session s, long chatkey, net.MsgDefine.CLIENT_MSG_ID cmd, com.google.protobuf.MessageLite rep, boolean ok) {
        if (!ok) s.send(cmd, rep);
        else for (int uid : st.parties(chatkey)) st.push(uid, cmd, rep);
    }

    /**
     * A group's member may not send this: a type the group forbids (send_msg_limits bits: 1 files, 2 images,
     * 4 videos, 8 links), or anything but tips inside the daily mute window (minutes of the day, both ends in).
     */
    private static boolean muted(Group g, int uid, int type, String content) {
        if (g.host == uid || g.admins.contains(uid) || type >= 10000) return false;
        int bit = type == 15 ? 1 : type == 4 ? 2 : type == 3 ? 4 : type == 1 && content.matches("(?s).*https?://.*") ? 8 : 0;
        if ((g.sendLimits & bit) != 0) return true;
        Calendar c = Calendar.getInstance();
        int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        return g.isforbid == 1 && (g.forbidBegin <= g.forbidEnd ? minute >= g.forbidBegin && minute <= g.forbidEnd
                : minute >= g.forbidBegin || minute <= g.forbidEnd);
    }

    /** Stores and relays a private or group message; the sender gets the stored message (or the refusal). */
    private void send(Session s, long chatkey, int result, int type, String content, String clientkey, String authcode, boolean priv) {
        User me = me(s);
        if (result == 1 && type == 5) try {
            JsonObject c = ImState.GSON.fromJson(content, JsonObject.class);
            result = pay(me, chatkey, c, authcode);
            content = c.toString();
        } catch (RuntimeException e) {
            result = 12;
        }
        chat_msg msg = result != 1 || type == 101 ? chat_msg.newBuilder().setChatkey(chatkey).setUid(s.uid).setMsgtype(type).setMsgtime(now())
                .setClientkey(bs(clientkey)).setContent(bs(content)).setNickname(bs(me.nickname)).setHeadurl(bs(me.headurl)).build()
                : st.post(chatkey, me, type, content, clientkey);
        com.google.protobuf.MessageLite rep = priv ? msg_send_private_msg_rep.newBuilder().setResult(result).setMsgInfo(msg).build()
                : msg_send_group_msg_rep.newBuilder().setResult(result).setMsgInfo(msg).build();
        net.MsgDefine.CLIENT_MSG_ID cmd = priv ? S2C_MSG_SEND_PRIVATE_MSG_REP : S2C_MSG_SEND_GROUP_MSG_REP;
        // A read receipt (101) is not stored: it goes to every party as it is.
        if (type == 101 && result == 1) for (int uid : st.parties(chatkey)) st.push(uid, cmd, rep);
        else s.send(cmd, rep);
    }

    /**
     * Pays a red packet (content {redbagtype 1 lucky / 2 normal, redbagvalue, redbagnum, redbagname}) from
     * the sender's coins with a pay-auth code, and gives the content its redbag_id: 1 paid, 12 bad auth
     * code or amounts, 10 not enough coins.
     */
    private int pay(User me, long chatkey, JsonObject c, String authcode) {
        Integer owner = st.payCodes.remove(authcode);
        int type = c.get("redbagtype").getAsInt(), value = c.get("redbagvalue").getAsInt();
        int num = isGroup(chatkey) ? c.get("redbagnum").getAsInt() : 1;
        int total = type == 1 ? value : value * num;
        if (owner == null || owner != me.uid || value <= 0 || num <= 0 || (type == 1 && value < num)) return 12;
        if (total > me.coins) return 10;
        me.coins -= total;
        RedBag r = new RedBag();
        r.id = st.nextRedbag++;
        r.uid = me.uid;
        r.chatkey = chatkey;
        r.chatmsgno = st.chats.getOrDefault(chatkey, new ArrayList<>()).size() + 1;
        r.type = type;
        r.value = value;
        r.num = num;
        r.cointype = c.has("cointype") ? c.get("cointype").getAsInt() : 0;
        r.time = now();
        for (int left = total, i = num; i > 0; i--) {
            int share = type != 1 ? value : i == 1 ? left : Math.min(1 + st.random.nextInt(2 * (left - i) / i + 1), left - (i - 1));
            r.shares.add(share);
            left -= share;
        }
        st.redbags.put(r.id, r);
        c.addProperty("redbag_id", r.id);
        st.moneyLog(me, -total, 3, isGroup(chatkey) ? me : st.users.get(other(chatkey, me.uid)), "发送红包");
        return 1;
    }

    /** Opens a red packet: 1 got a share, 5 already got one, 4 none left, 8 expired or unknown. */
    private int open(User me, RedBag r) {
        if (r == null || !st.parties(r.chatkey).contains(me.uid) || now() > r.time + 86400) return 8;
        for (redbag_get_record g : r.records) if (g.getUid() == me.uid) return 5;
        if (r.shares.isEmpty()) return 4;
        int share = r.shares.remove(0);
        me.coins += share;
        r.records.add(0, redbag_get_record.newBuilder().setUid(me.uid).setNickname(bs(me.nickname)).setHeadurl(bs(me.headurl))
                .setGetvalue(share).setGettime(now()).build());
        User from = st.users.get(r.uid);
        JsonObject tip = new JsonObject();
        tip.addProperty("redbag_id", r.id);
        tip.addProperty("senduid", from.uid);
        tip.addProperty("sendname", from.nickname);
        tip.addProperty("recvuid", me.uid);
        tip.addProperty("recvname", me.nickname);
        st.post(r.chatkey, me, 8, tip.toString(), "");
        st.moneyLog(me, share, 3, from, "红包收入");
        return 1;
    }
}
