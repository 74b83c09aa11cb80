// Part of the IM server stand-in (README: Stand-ins): websocket login and heartbeat, user info and
// profile, friends and their requests, aliases, blacklist, address book and PC-login authorisation.
package stubs.server.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.BaseMsgStruct.alias_info;
import net.BaseMsgStruct.customer_info;
import net.BaseMsgStruct.friend_apply;
import net.ClientLogicMsg.*;

import stubs.server.im.ImState.Apply;
import stubs.server.im.ImState.User;

import static net.MsgDefine.CLIENT_MSG_ID.*;
import static stubs.server.im.ImState.bs;
import static stubs.server.im.ImState.now;
import static stubs.server.im.ImState.str;

class Contacts {
    private final ImState st;

    Contacts(ImState st) {
        this.st = st;
    }

    private User me(Session s) {
        return st.users.get(s.uid);
    }

    void register(Map<Integer, ImServer.Handler> h) {
        h.put(C2S_MSG_HEART_VALUE, (s, b) -> s.send(C2S_MSG_HEART, msg_heart_test.newBuilder().setSvrTime(now()).build()));
        h.put(C2S_MSG_LOGIN_VALUE, (s, b) -> login(s, msg_login_req.parseFrom(b)));
        h.put(C2S_MSG_GET_USER_INFO_VALUE, (s, b) -> {
            msg_get_user_info r = msg_get_user_info.parseFrom(b);
            User u = r.getUid() != 0 ? st.users.get(r.getUid()) : r.getFid() != 0 ? st.byFid(r.getFid()) : st.byPhone(str(r.getPhonenum()));
            s.send(S2C_MSG_GET_USER_INFO_REP, msg_get_user_info_rep.newBuilder()
                    .setUserInfo(u == null ? net.BaseMsgStruct.base_info.getDefaultInstance() : st.info(u, u.uid == s.uid)).build());
        });
        h.put(C2S_MSG_SET_HEADURL_VALUE, (s, b) -> {
            me(s).headurl = str(msg_set_headurl.parseFrom(b).getHeadurl());
            s.send(S2C_MSG_SET_HEADURL_REP, msg_set_headurl_rep.newBuilder().setHeadurl(bs(me(s).headurl)).build());
        });
        h.put(C2S_MSG_SET_NAME_VALUE, (s, b) -> {
            me(s).nickname = str(msg_set_name.parseFrom(b).getName());
            s.send(S2C_MSG_SET_NAME_REP, msg_set_name_rep.newBuilder().setName(bs(me(s).nickname)).build());
        });
        h.put(C2S_MSG_SET_SIGN_VALUE, (s, b) -> {
            me(s).sign = str(msg_set_sign.parseFrom(b).getSign());
            s.send(S2C_MSG_SET_SIGN_REP, msg_set_sign_rep.newBuilder().setSign(bs(me(s).sign)).build());
        });
        h.put(C2S_MSG_SET_REGION_VALUE, (s, b) -> {
            me(s).region = str(msg_set_region.parseFrom(b).getRegion());
            s.send(S2C_MSG_SET_REGION_REP, msg_set_region_rep.newBuilder().setRegion(bs(me(s).region)).build());
        });
        h.put(C2S_MSG_SET_PHONENUM_VALUE, (s, b) -> {
            msg_set_phonenum r = msg_set_phonenum.parseFrom(b);
            String phone = str(r.getPhonenum()), code = str(r.getVerifycode());
            if (!code.isEmpty() && code.equals(st.sms.get(phone)) && st.byPhone(phone) == null) {
                st.sms.remove(phone);
                me(s).phone = phone;
                me(s).zone = str(r.getZone());
            }
            s.send(S2C_MSG_SET_PHONENUM_REP, msg_set_phonenum_rep.getDefaultInstance());
        });
        h.put(C2S_MSG_SET_PRIVACY_VALUE, (s, b) -> {
            msg_set_privacy r = msg_set_privacy.parseFrom(b);
            int bit = 1 << (r.getPtype() & 31);
            me(s).privacy = r.getFlagval() != 0 ? me(s).privacy | bit : me(s).privacy & ~bit;
            s.send(S2C_MSG_SET_PRIVACY_REP, msg_set_privacy_rep.getDefaultInstance());
        });
        h.put(C2S_MSG_UPLOAD_PUSHID_VALUE, (s, b) -> me(s).pushid = str(msg_upload_pushid.parseFrom(b).getPushid()));
        h.put(C2S_MSG_SET_BACKGROUND_VALUE, (s, b) -> msg_set_background.parseFrom(b));
        h.put(C2S_MSG_ADD_FRIEND_VALUE, (s, b) -> {
            msg_add_friend r = msg_add_friend.parseFrom(b);
            s.send(S2C_MSG_ADD_FRIEND_REP, msg_add_friend_rep.newBuilder()
                    .setResult(apply(me(s), st.byPhone(str(r.getPhonenum())), str(r.getHellomsg()))).build());
        });
        h.put(C2S_MSG_ADD_FRIEND_BYFID_VALUE, (s, b) -> {
            msg_add_friend_byfid r = msg_add_friend_byfid.parseFrom(b);
            apply(me(s), st.byFid(r.getFid()), str(r.getHellomsg()));
            s.send(S2C_MSG_ADD_FRIEND_BYFID_REP, r);
        });
        h.put(C2S_MSG_FRIEND_APPLY_LIST_VALUE, (s, b) -> {
            msg_friend_apply_list_rep.Builder rep = msg_friend_apply_list_rep.newBuilder();
            for (Apply a : me(s).applies.values())
                rep.addApplyList(friend_apply.newBuilder().setInfo(st.info(st.users.get(a.uid), false))
                        .setApplyState(a.state).setApplytime(a.time).setHellomsg(bs(a.hello)));
            s.send(S2C_MSG_FRIEND_APPLY_LIST_REP, rep.build());
        });
        h.put(C2S_MSG_HANDLE_FRIEND_APPLY_VALUE, (s, b) -> handleApply(s, msg_handle_friend_apply.parseFrom(b)));
        h.put(C2S_MSG_FRIEND_LIST_VALUE, (s, b) -> {
            User u = me(s);
            msg_friend_list_rep.Builder rep = msg_friend_list_rep.newBuilder().setIsfirst(1).setVersion(u.friendVersion);
            int n = 0;
            for (int f : u.friends) {
                rep.addFlist(st.info(st.users.get(f), false));
                if (++n % 100 == 0 && n < u.friends.size()) {
                    s.send(S2C_MSG_FRIEND_LIST_REP, rep.setIsend(0).build());
                    rep = msg_friend_list_rep.newBuilder().setIsfirst(0).setVersion(u.friendVersion);
                }
            }
            s.send(S2C_MSG_FRIEND_LIST_REP, rep.setIsend(1).build());
        });
        h.put(C2S_MSG_GET_FRIEND_INCR_LIST_VALUE, (s, b) -> {
            int since = msg_get_friend_incr_list.parseFrom(b).getVersion();
            User u = me(s);
            msg_get_friend_incr_list_rep.Builder rep = msg_get_friend_incr_list_rep.newBuilder().setVersion(u.friendVersion).setIsend(1);
            for (int[] change : u.friendLog) {
                if (change[0] <= since) continue;
                if (change[2] == 0) rep.addDellist(change[1]);
                else if (u.friends.contains(change[1])) rep.addAddlist(st.info(st.users.get(change[1]), false));
            }
            s.send(S2C_MSG_GET_FRIEND_INCR_LIST_REP, rep.build());
        });
        h.put(C2S_MSG_DELETE_FRIEND_VALUE, (s, b) -> {
            int f = msg_delete_friend.parseFrom(b).getFrienduid();
            boolean was = me(s).friends.contains(f);
            if (was) befriend(me(s), f, false);
            s.send(S2C_MSG_DELETE_FRIEND_REP, msg_delete_friend_rep.newBuilder().setResult(was ? 1 : 2).setFrienduid(f).build());
        });
        h.put(C2S_MSG_SET_ALIAS_VALUE, (s, b) -> {
            msg_set_alias r = msg_set_alias.parseFrom(b);
            boolean known = st.users.containsKey(r.getFuid());
            if (known) me(s).aliases.put(r.getFuid(), str(r.getAlias()));
            s.send(S2C_MSG_SET_ALIAS_REP, msg_set_alias_rep.newBuilder().setResult(known ? 1 : 2).setFuid(r.getFuid()).setAlias(r.getAlias()).build());
        });
        h.put(C2S_MSG_GET_ALIAS_LIST_VALUE, (s, b) -> {
            msg_getalias_list_rep.Builder rep = msg_getalias_list_rep.newBuilder();
            for (Map.Entry<Integer, String> a : me(s).aliases.entrySet())
                rep.addAliasList(alias_info.newBuilder().setFuid(a.getKey()).setAliasname(bs(a.getValue())));
            s.send(S2C_MSG_GET_ALIAS_LIST_REP, rep.build());
        });
        h.put(C2S_MSG_SET_BLACK_LIST_VALUE, (s, b) -> {
            msg_set_black_list r = msg_set_black_list.parseFrom(b);
            boolean known = st.users.containsKey(r.getOtheruid()) && r.getOtheruid() != s.uid;
            if (known && r.getOpertype() == 1) me(s).blacklist.add(r.getOtheruid());
            else me(s).blacklist.remove(r.getOtheruid());
            s.send(SC2_MSG_SET_BLACK_LIST_REP, msg_set_black_list_rep.newBuilder().setResult(known ? 1 : 2).setOpertype(r.getOpertype()).build());
        });
        h.put(C2S_MSG_GET_BLACK_LIST_VALUE, (s, b) -> {
            msg_get_black_list_rep.Builder rep = msg_get_black_list_rep.newBuilder();
            for (int u : me(s).blacklist) rep.addBlacklist(st.info(st.users.get(u), false));
            s.send(SC2_MSG_GET_BLACK_LIST_REP, rep.build());
        });
        h.put(C2S_MSG_UPLOAD_ADDRESSBOOK_VALUE, (s, b) -> {
            msg_upload_addressbook r = msg_upload_addressbook.parseFrom(b);
            User u = me(s);
            int result = 1;
            try {
                u.pendingBook.addAll(ImState.GSON.fromJson(str(r.getAddressbook()), JsonArray.class));
            } catch (RuntimeException e) {
                result = 2;
            }
            if (r.getIsEnd() == 1) {
                u.addressBook = u.pendingBook;
                u.pendingBook = new JsonArray();
            }
            s.send(S2C_MSG_UPLOAD_ADDRESSBOOK_REP, msg_upload_addressbook_rep.newBuilder().setResult(result).build());
        });
        h.put(C2S_MSG_GET_ADDRESSBOOK_VALUE, (s, b) -> {
            // Each uploaded contact {p, n}, with u/h/k (uid, head, nickname) when the number is a user's.
            JsonArray book = new JsonArray();
            for (JsonElement e : me(s).addressBook) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                String digits = c.has("p") ? c.get("p").getAsString().replaceAll("\\D", "") : "";
                User u = st.byPhone(digits.length() > 11 && digits.startsWith("86") ? digits.substring(2) : digits);
                if (u != null) {
                    c.addProperty("u", u.uid);
                    c.addProperty("h", u.headurl);
                    c.addProperty("k", u.nickname);
                }
                book.add(c);
            }
            s.send(S2C_MSG_GET_ADDRESSBOOK_REP, msg_get_addressbook_rep.newBuilder().setAddressbook(bs(book.toString())).build());
        });
        h.put(C2S_MSG_PCAUTH_VALUE, (s, b) -> {
            msg_pcauth r = msg_pcauth.parseFrom(b);
            String[] login = st.pcLogins.get(r.getPcflow());
            boolean ok = login != null && login[0].equals(str(r.getPckey())) && login[1].equals("0") && Integer.parseInt(login[2]) >= now();
            if (ok) login[1] = "" + s.uid;
            s.send(S2C_MSG_PCAUTH_REP, msg_pcauth_rep.newBuilder().setResult(ok ? 1 : 2).build());
        });
    }

    /**
     * Socket login with the uid and fast key of the HTTP login. A second login of the same user tells
     * the first socket (login-other notice with the new device) and closes it.
     */
    private void login(Session s, msg_login_req r) {
        User u = st.users.get(r.getUid());
        String key = str(r.getFastkey());
        int result = u == null ? 2 : key.equals(u.fastkey) ? 1 : u.oldKeys.contains(key) ? 9 : 2;
        msg_login_rep.Builder rep = msg_login_rep.newBuilder().setResult(result).setMsTime(System.currentTimeMillis());
        for (User c : st.users.values())
            if (c.customerType > 0) rep.addCustomerList(customer_info.newBuilder().setUid(c.uid).setCustomerType(c.customerType));
        if (result != 1) {
            s.send(S2C_MSG_LOGIN_REP, rep.build());
            return;
        }
        if (s.uid != 0 && s.uid != u.uid) st.offline(s);
        s.device = str(r.getDeviceid());
        Session old = st.online.put(u.uid, s);
        if (old != null && old != s) {
            old.send(S2C_MSG_LOGIN_OTHER_NTY, msg_login_other_nty.newBuilder().setDeviceid(bs(s.device)).build());
            old.uid = 0;
            new Thread(old.conn::close).start(); // outside the ImState lock, which the socket's own close takes
        }
        s.uid = u.uid;
        s.send(S2C_MSG_LOGIN_REP, rep.build());
        s.send(S2C_MSG_USER_INFO, msg_user_data_rep.newBuilder().setBaseData(st.info(u, true)).build());
    }

    /** A friend request from me to target: 1 sent, 25 already friends, 3 no such user. */
    private int apply(User me, User target, String hello) {
        if (target == null || target == me) return 3;
        if (target.friends.contains(me.uid) && me.friends.contains(target.uid)) return 25;
        Apply a = new Apply();
        a.uid = me.uid;
        a.time = now();
        a.hello = hello;
        target.applies.remove(me.uid);
        target.applies.put(me.uid, a);
        int waiting = 0;
        for (Apply x : target.applies.values()) if (x.state == 0) waiting++;
        st.push(target.uid, S2C_MSG_RED_NTY, ImState.red(4, 0, waiting));
        return 1;
    }

    private void handleApply(Session s, msg_handle_friend_apply r) {
        User me = me(s), other = st.users.get(r.getOtheruid());
        Apply a = me.applies.get(r.getOtheruid());
        int result = a == null || other == null ? 2 : 1;
        if (result == 1) {
            a.state = r.getHandletype();
            if (a.state == 1) {
                if (!me.friends.contains(other.uid)) befriend(me, other.uid, true);
                if (!other.friends.contains(me.uid)) befriend(other, me.uid, true);
                other.applies.remove(me.uid);
                st.push(other.uid, S2C_MSG_HANDLE_FRIEND_NTY, msg_handle_friend_nty.newBuilder().setFriendInfo(st.info(me, false)).build());
            }
        }
        s.send(S2C_MSG_HANDLE_FRIEND_APPLY_REP, msg_handle_friend_apply_rep.newBuilder()
                .setResult(result).setOtheruid(r.getOtheruid()).setHandletype(r.getHandletype()).build());
    }

    private void befriend(User u, int friend, boolean add) {
        if (add) u.friends.add(friend);
        else u.friends.remove(friend);
        u.friendLog.add(new int[]{++u.friendVersion, friend, add ? 1 : 0});
    }
}
