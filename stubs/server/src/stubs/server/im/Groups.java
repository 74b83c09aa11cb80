// Part of the IM server stand-in (README: Stand-ins): groups (create, info, members, settings, admins,
// host, nicknames, join by QR code) and the live rooms' chat rooms (join, quit, messages, history,
// members, kick, mute, admins, ads).
package stubs.server.im;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.BaseMsgStruct.chat_msg;
import net.BaseMsgStruct.chat_room_info;
import net.BaseMsgStruct.group_base_info;
import net.BaseMsgStruct.group_nickname_info;
import net.ClientLogicMsg.*;

import stubs.server.im.ImState.Group;
import stubs.server.im.ImState.Room;
import stubs.server.im.ImState.User;

import static net.MsgDefine.CLIENT_MSG_ID.*;
import static stubs.server.im.ImState.bs;
import static stubs.server.im.ImState.now;
import static stubs.server.im.ImState.str;

class Groups {
    private final ImState st;

    Groups(ImState st) {
        this.st = st;
    }

    static group_base_info info(ImState st, Group g) {
        return group_base_info.newBuilder().setGroupkey(g.key).setChatmsgno(st.chats.getOrDefault((long) g.key, new ArrayList<>()).size())
                .setAttrversion(g.attrversion).setGrouphost(g.host).setGroupname(bs(g.name)).setGroupnotify(bs(g.notify))
                .setInfoLimits(g.infoLimits).setAddLimits(g.addLimits).setLookLimits(g.lookLimits).setSendMsgLimits(g.sendLimits)
                .setNotifyversion(g.notifyVersion).setForbidbegintm(g.forbidBegin).setForbidendtm(g.forbidEnd).setIsforbid(g.isforbid)
                .setMemberCnt(g.members.size()).setGroupheadurl(bs(g.headurl)).addAllGroupadmins(g.admins).build();
    }

    private List<net.BaseMsgStruct.base_info> users(Iterable<Integer> uids) {
        List<net.BaseMsgStruct.base_info> list = new ArrayList<>();
        for (int uid : uids) if (st.users.containsKey(uid)) list.add(st.info(st.users.get(uid), false));
        return list;
    }

    /** The group of a request when the sender may change it (a member; host or admin when managing). */
    private Group mine(int key, Session s, boolean manage) {
        Group g = st.groups.get(key);
        if (g == null || !g.members.contains(s.uid) || (manage && g.host != s.uid && !g.admins.contains(s.uid))) return null;
        return g;
    }

    /** The group of a request to rename it or set its notice, when its info_limits let the sender (1 host, 2 host or admins, else members). */
    private Group editable(int key, Session s) {
        Group g = mine(key, s, false);
        return g == null || g.infoLimits == 1 && g.host != s.uid || g.infoLimits == 2 && mine(key, s, true) == null ? null : g;
    }

    /** A group changed: a new attribute version, and the members are told to fetch it (red notice 3). */
    private void changed(Group g, int by) {
        g.attrversion++;
        for (int uid : g.members) if (uid != by) st.push(uid, S2C_MSG_RED_NTY, ImState.red(3, g.key, 0));
    }

    void register(Map<Integer, ImServer.Handler> h) {
        h.put(C2S_MSG_CREATE_GROUP_CHAT_VALUE, (s, b) -> {
            Group g = new Group();
            g.key = st.nextGroup++;
            g.host = s.uid;
            g.members.add(s.uid);
            for (int uid : msg_create_group_chat.parseFrom(b).getUidsList()) if (st.users.containsKey(uid)) g.members.add(uid);
            st.groups.put(g.key, g);
            changed(g, s.uid);
            s.send(S2C_MSG_CREATE_GROUP_CHAT_REP, msg_create_group_chat_rep.newBuilder().setGroupInfo(info(st, g)).addAllUsers(users(g.members)).build());
        });
        h.put(C2S_MSG_GET_GROUP_INFO_VALUE, (s, b) -> {
            msg_get_group_info r = msg_get_group_info.parseFrom(b);
            Group g = st.groups.get(r.getGroupkey());
            if (g != null) s.send(S2C_MSG_GET_GROUP_INFO_REP, msg_get_group_info_rep.newBuilder().setGroupInfo(info(st, g))
                    .addAllUsers(users(g.members)).setIsEnd(r.getIsEnd()).build());
        });
        h.put(C2S_MSG_GET_GROUP_MEMBER_LIST_VALUE, (s, b) -> {
            Group g = st.groups.get(msg_get_group_member_list.parseFrom(b).getGroupkey());
            if (g != null) s.send(S2C_MSG_GET_GROUP_MEMBER_LIST_REP, msg_get_group_member_list_rep.newBuilder().setGroupkey(g.key)
                    .setIsfirst(1).setIsend(1).addAllUsers(users(g.members)).build());
        });
        h.put(C2S_MSG_ADD_GROUP_MEMBER_VALUE, (s, b) -> {
            msg_add_group_member r = msg_add_group_member.parseFrom(b);
            Group g = mine(r.getGroupkey(), s, false);
            if (g != null) {
                for (int uid : r.getUidsList()) if (st.users.containsKey(uid)) g.members.add(uid);
                changed(g, s.uid);
            }
            s.send(S2C_MSG_ADD_GROUP_MEMBER_REP, msg_add_group_member_rep.newBuilder().setResult(g == null ? 43 : 1).build());
        });
        h.put(C2S_MSG_DEL_GROUP_MEMBER_VALUE, (s, b) -> {
            msg_del_group_member r = msg_del_group_member.parseFrom(b);
            boolean quit = r.getUidsList().size() == 1 && r.getUids(0) == s.uid;
            Group g = mine(r.getGroupkey(), s, !quit);
            msg_del_group_member_rep.Builder rep = msg_del_group_member_rep.newBuilder().setResult(g == null ? 2 : 1).setGroupkey(r.getGroupkey());
            if (g != null) {
                for (int uid : r.getUidsList())
                    if (g.members.contains(uid) && (quit || uid != g.host) && (quit || g.host == s.uid || !g.admins.contains(uid))) {
                        g.members.remove(uid);
                        g.admins.remove(uid);
                        g.nicknames.remove(uid);
                        rep.addUids(uid);
                    }
                if (quit && g.host == s.uid && !g.members.isEmpty()) g.host = g.members.iterator().next();
                changed(g, s.uid);
                for (int uid : rep.getUidsList()) if (uid != s.uid) st.push(uid, S2C_MSG_DEL_GROUP_MEMBER_REP, rep.build());
            }
            s.send(S2C_MSG_DEL_GROUP_MEMBER_REP, rep.build());
        });
        h.put(C2S_MSG_MODIFY_GROUPNAME_VALUE, (s, b) -> {
            msg_modify_groupname r = msg_modify_groupname.parseFrom(b);
            Group g = editable(r.getGroupkey(), s);
            if (g != null) {
                g.name = str(r.getNewName());
                changed(g, s.uid);
            }
            s.send(S2C_MSG_MODIFY_GROUPNAME_REP, msg_modify_groupname_rep.newBuilder().setResult(g == null ? 2 : 1).setGroupkey(r.getGroupkey()).build());
        });
        h.put(C2S_MSG_MODIFY_GROUPNOTIFY_VALUE, (s, b) -> {
            msg_modify_groupnotify r = msg_modify_groupnotify.parseFrom(b);
            Group g = editable(r.getGroupkey(), s);
            if (g != null) {
                g.notify = str(r.getNewNotify());
                g.notifyVersion++;
                changed(g, s.uid);
            }
            s.send(S2C_MSG_MODIFY_GROUPNOTIFY_REP, msg_modify_groupnotify_rep.newBuilder().setResult(g == null ? 2 : 1).setGroupkey(r.getGroupkey()).build());
        });
        h.put(C2S_MSG_READ_GROUP_NOTIFY_VALUE, (s, b) -> {
            Group g = mine(msg_read_group_notify.parseFrom(b).getGroupkey(), s, false);
            s.send(S2C_MSG_READ_GROUP_NOTIFY_REP, msg_read_group_notify_rep.newBuilder().setResult(g == null ? 2 : 1).build());
        });
        h.put(C2S_MSG_SET_GROUPADMIN_VALUE, (s, b) -> {
            msg_set_groupadmin r = msg_set_groupadmin.parseFrom(b);
            int result = admins(r.getGroupkey(), s, r.getUidsList(), true);
            s.send(S2C_MSG_SET_GROUPADMIN_REP, msg_set_groupadmin_rep.newBuilder().setResult(result).build());
        });
        h.put(C2S_MSG_DEL_GROUPADMIN_VALUE, (s, b) -> {
            msg_del_groupadmin r = msg_del_groupadmin.parseFrom(b);
            int result = admins(r.getGroupkey(), s, r.getUidsList(), false);
            s.send(S2C_MSG_DEL_GROUPADMIN_REP, msg_del_groupadmin_rep.newBuilder().setResult(result).build());
        });
        h.put(C2S_MSG_SET_GROUPHOST_VALUE, (s, b) -> {
            msg_set_grouphost r = msg_set_grouphost.parseFrom(b);
            Group g = mine(r.getGroupkey(), s, false);
            boolean ok = g != null && g.host == s.uid && g.members.contains(r.getUid());
            if (ok) {
                g.host = r.getUid();
                g.admins.remove(r.getUid());
                changed(g, s.uid);
            }
            s.send(S2C_MSG_SET_GROUPHOST_REP, msg_set_grouphost_rep.newBuilder().setResult(ok ? 1 : 2).setGroupkey(r.getGroupkey()).setUid(r.getUid()).build());
        });
        h.put(C2S_MSG_SET_GROUPINFO_LIMITS_VALUE, (s, b) -> {
            msg_set_groupinfo_limits r = msg_set_groupinfo_limits.parseFrom(b);
            Group g = mine(r.getGroupkey(), s, true);
            if (g != null) g.infoLimits = r.getLimits();
            s.send(S2C_MSG_SET_GROUPINFO_LIMITS_REP, msg_set_groupinfo_limits_rep.newBuilder().setResult(limited(g)).build());
        });
        h.put(C2S_MSG_SET_GROUPLOOK_LIMITS_VALUE, (s, b) -> {
            msg_set_grouplook_limits r = msg_set_grouplook_limits.parseFrom(b);
            Group g = mine(r.getGroupkey(), s, true);
            if (g != null) g.lookLimits = r.getLimits();
            s.send(S2C_MSG_SET_GROUPLOOK_LIMITS_REP, msg_set_grouplook_limits_rep.newBuilder().setResult(limited(g)).build());
        });
        h.put(C2S_MSG_SET_GROUPADD_LIMITS_VALUE, (s, b) -> {
            msg_set_groupadd_limits r = msg_set_groupadd_limits.parseFrom(b);
            Group g = mine(r.getGroupkey(), s, true);
            if (g != null) g.addLimits = r.getLimits();
            limited(g);
            s.send(S2C_MSG_SET_GROUPADD_LIMITS_REP, msg_set_groupadd_limits_rep.getDefaultInstance());
        });
        h.put(C2S_MSG_SET_GROUPSENDMSG_LIMIT_VALUE, (s, b) -> {
            msg_set_groupsendmsg_limit r = msg_set_groupsendmsg_limit.parseFrom(b);
            Group g = mine(r.getGroupkey(), s, true);
            if (g != null) g.sendLimits = r.getLimits();
            limited(g);
            s.send(S2C_MSG_SET_GROUPSENDMSG_LIMIT_REP, msg_set_groupsendmsg_limit_rep.getDefaultInstance());
        });
        h.put(C2S_MSG_SET_FORBID_TM_VALUE, (s, b) -> {
            msg_set_forbid_tm r = msg_set_forbid_tm.parseFrom(b);
            Group g = mine(r.getGroupkey(), s, true);
            if (g != null) {
                g.forbidBegin = r.getForbidbegintm();
                g.forbidEnd = r.getForbidendtm();
                g.isforbid = r.getIsforbid();
            }
            s.send(S2C_MSG_SET_FORBID_TM_REP, msg_set_forbid_tm_rep.newBuilder().setResult(limited(g)).build());
        });
        h.put(C2S_MSG_GET_GROUP_NICKNAME_LIST_VALUE, (s, b) -> {
            Group g = st.groups.get(msg_get_group_nickname_list.parseFrom(b).getGroupkey());
            if (g == null) return;
            msg_get_group_nickname_list_rep.Builder rep = msg_get_group_nickname_list_rep.newBuilder().setGroupkey(g.key);
            for (Map.Entry<Integer, String> n : g.nicknames.entrySet())
                rep.addNameList(group_nickname_info.newBuilder().setUid(n.getKey()).setNickname(bs(n.getValue())));
            s.send(S2C_MSG_GET_GROUP_NICKNAME_LIST_REP, rep.build());
        });
        h.put(C2S_MSG_SET_GROUP_NICKNAME_VALUE, (s, b) -> {
            msg_set_group_nickname r = msg_set_group_nickname.parseFrom(b);
            Group g = mine(r.getGroupkey(), s, false);
            if (g == null) return;
            g.nicknames.put(s.uid, str(r.getNickname()));
            changed(g, s.uid);
            s.send(S2C_MSG_SET_GROUP_NICKNAME_REP, msg_set_group_nickname_rep.newBuilder().setGroupkey(g.key).setUid(s.uid).setNickname(r.getNickname()).build());
        });
        h.put(C2S_MSG_SET_GROUP_HEADURL_VALUE, (s, b) -> {
            msg_set_group_headurl r = msg_set_group_headurl.parseFrom(b);
            Group g = mine(r.getGroupkey(), s, true);
            if (g == null) return;
            g.headurl = str(r.getGroupHeadurl());
            g.attrversion++;
            for (int uid : g.members) st.push(uid, S2C_MSG_SET_GROUP_HEADURL_REP, r);
        });
        h.put(C2S_MSG_JOINGROUP_BYQRCODE_VALUE, (s, b) -> {
            // 1 joined, 14 the group only takes invitations, 20 not this group's code, 21 expired.
            msg_joingroup_byqrcode r = msg_joingroup_byqrcode.parseFrom(b);
            Group g = st.groups.get(r.getGroupkey());
            int result = g == null || g.verify.isEmpty() || !g.verify.equals(str(r.getVerify())) ? 20 : g.addLimits == 1 ? 14
                    : g.verifyExpire < now() ? 21 : 1;
            if (result == 1 && g.members.add(s.uid)) changed(g, s.uid);
            s.send(S2C_MSG_JOINGROUP_BYQRCODE_REP, msg_joingroup_byqrcode_rep.newBuilder().setResult(result).build());
        });
        registerRooms(h);
    }

    private int admins(int key, Session s, List<Integer> uids, boolean add) {
        Group g = st.groups.get(key);
        if (g == null || g.host != s.uid) return 2;
        for (int uid : uids) if (!add) g.admins.remove(uid);
        else if (g.members.contains(uid) && uid != g.host) g.admins.add(uid);
        changed(g, s.uid);
        return 1;
    }

    private int limited(Group g) {
        if (g == null) return 2;
        changed(g, 0);
        return 1;
    }

    private chat_room_info info(Room r) {
        return chat_room_info.newBuilder().setRoomkey(r.key).setRoomhost(r.host).setRoomname(bs(r.name)).setPic(bs(r.pic))
                .setCreatetm(r.createtm).setUsercnt(r.members.size()).build();
    }

    private boolean manages(Room r, int uid) {
        return r.host == uid || r.admins.contains(uid);
    }

    private void registerRooms(Map<Integer, ImServer.Handler> h) {
        h.put(C2S_MSG_GET_CHATROOM_LIST_VALUE, (s, b) -> {
            msg_get_chatroom_list_rep.Builder rep = msg_get_chatroom_list_rep.newBuilder();
            for (Room r : st.rooms.values()) rep.addRoomlist(info(r));
            s.send(S2C_MSG_GET_CHATROOM_LIST_REP, rep.build());
        });
        h.put(C2S_MSG_GET_CHATROOM_MEMBERS_VALUE, (s, b) -> {
            msg_get_chatroom_members r = msg_get_chatroom_members.parseFrom(b);
            Room room = st.rooms.get(r.getRoomkey());
            List<Integer> members = room == null ? new ArrayList<>() : new ArrayList<>(room.members);
            int limit = r.getLimit() > 0 ? r.getLimit() : 20, from = Math.max(0, r.getPage()) * limit;
            s.send(S2C_MSG_GET_CHATROOM_MEMBERS_REP, msg_get_chatroom_members_rep.newBuilder()
                    .addAllUsers(users(members.subList(Math.min(from, members.size()), Math.min(from + limit, members.size())))).build());
        });
        h.put(C2S_MSG_JOIN_CHATROOM_VALUE, (s, b) -> {
            Room r = st.rooms.get(msg_join_chatroom.parseFrom(b).getRoomkey());
            int result = r == null ? 39 : r.kicked.contains(s.uid) ? 36 : r.members.contains(s.uid) ? 35 : 1;
            if (result == 1) {
                msg_join_chatroom_nty nty = msg_join_chatroom_nty.newBuilder().setRoomkey(r.key).setBaseData(st.info(st.users.get(s.uid), false)).build();
                for (int uid : r.members) st.push(uid, S2C_MSG_JOIN_CHATROOM_NTY, nty);
                r.members.add(s.uid);
            }
            msg_join_chatroom_rep.Builder rep = msg_join_chatroom_rep.newBuilder().setResult(result);
            if (r != null) rep.setRoomInfo(info(r));
            s.send(S2C_MSG_JOIN_CHATROOM_REP, rep.build());
            // The room's ads (MessageAd JSON: adType 1 in the chat, 2 over the video) go to whoever joins.
            if (result == 1 || result == 35) for (JsonElement ad : r.ads)
                s.send(S2C_MSG_SEND_CHATROOM_AD_REP, msg_send_chatroom_ad_rep.newBuilder().setRoomkey(r.key).setContent(bs(ad.toString())).build());
        });
        h.put(C2S_MSG_QUIT_CHATROOM_VALUE, (s, b) -> {
            Room r = st.rooms.get(msg_quit_chatroom.parseFrom(b).getRoomkey());
            if (r != null) r.members.remove(s.uid);
            s.send(S2C_MSG_QUIT_CHATROOM_REP, msg_quit_chatroom_rep.getDefaultInstance());
        });
        h.put(C2S_MSG_SEND_CHATROOM_MSG_VALUE, (s, b) -> {
            msg_send_chatroom_msg q = msg_send_chatroom_msg.parseFrom(b);
            Room r = st.rooms.get(q.getRoomkey());
            User me = st.users.get(s.uid);
            int result = r == null ? 39 : !r.members.contains(s.uid) ? 36 : r.muted.contains(s.uid) ? 38 : 1;
            chat_msg.Builder m = chat_msg.newBuilder().setChatkey(q.getRoomkey()).setUid(s.uid).setMsgtype(q.getMsgType()).setMsgtime(now())
                    .setContent(q.getContent()).setNickname(bs(me.nickname)).setHeadurl(bs(me.headurl)).setViplevel(me.viplevel);
            if (result != 1) {
                s.send(S2C_MSG_SEND_CHATROOM_MSG_REP, msg_send_chatroom_msg_rep.newBuilder().setResult(result).setMsgInfo(m).build());
                return;
            }
            chat_msg msg = m.setChatmsgno(r.nextNo++).setIsadmin(manages(r, s.uid) ? 1 : 0).build();
            r.history.add(msg);
            if (r.history.size() > 50) r.history.remove(0);
            msg_send_chatroom_msg_rep rep = msg_send_chatroom_msg_rep.newBuilder().setResult(1).setMsgInfo(msg).build();
            for (int uid : r.members) st.push(uid, S2C_MSG_SEND_CHATROOM_MSG_REP, rep);
        });
        h.put(C2S_MSG_GET_CHATROOM_HISTORY_MSG_VALUE, (s, b) -> {
            Room r = st.rooms.get(msg_get_chatroom_history_msg.parseFrom(b).getRoomkey());
            s.send(S2C_MSG_GET_CHATROOM_HISTORY_MSG_REP, msg_get_chatroom_history_msg_rep.newBuilder()
                    .addAllMsgList(r == null ? new ArrayList<>() : r.history).build());
        });
        h.put(C2S_MSG_CHATROOM_KICKOUT_VALUE, (s, b) -> {
            msg_chatroom_kickout q = msg_chatroom_kickout.parseFrom(b);
            Room r = st.rooms.get(q.getRoomkey());
            boolean ok = r != null && manages(r, s.uid) && q.getKickuid() != r.host && q.getKickuid() != s.uid;
            if (ok) {
                r.members.remove(q.getKickuid());
                r.kicked.add(q.getKickuid());
            }
            s.send(S2C_MSG_CHATROOM_KICKOUT_REP, msg_chatroom_kickout_rep.newBuilder().setResult(ok ? 1 : 2).setKickuid(q.getKickuid()).build());
        });
        h.put(C2S_MSG_CHATROOM_FORBID_VALUE, (s, b) -> {
            msg_chatroom_forbid q = msg_chatroom_forbid.parseFrom(b);
            Room r = st.rooms.get(q.getRoomkey());
            boolean ok = r != null && manages(r, s.uid) && q.getUid() != r.host;
            if (ok && q.getIsSet() == 1) r.muted.add(q.getUid());
            else if (ok) r.muted.remove(q.getUid());
            s.send(S2C_MSG_CHATROOM_FORBID_REP, msg_chatroom_forbid_rep.newBuilder().setResult(ok ? 1 : 2).build());
        });
        h.put(C2S_MSG_CHATROOM_SET_ADMIN_VALUE, (s, b) -> {
            msg_chatroom_admin q = msg_chatroom_admin.parseFrom(b);
            Room r = st.rooms.get(q.getRoomkey());
            boolean ok = r != null && r.host == s.uid && st.users.containsKey(q.getUid());
            if (ok && q.getIsSet() == 1) r.admins.add(q.getUid());
            else if (ok) r.admins.remove(q.getUid());
            s.send(S2C_MSG_CHATROOM_SET_ADMIN_REP, msg_chatroom_admin_rep.newBuilder().setResult(ok ? 1 : 2).build());
        });
        h.put(C2S_MSG_DEL_CHATROOM_MSG_VALUE, (s, b) -> {
            msg_del_chatroom_msg q = msg_del_chatroom_msg.parseFrom(b);
            Room r = st.rooms.get(q.getRoomkey());
            if (r == null) return;
            for (chat_msg m : r.history)
                if (m.getChatmsgno() == q.getMsgno() && (manages(r, s.uid) || m.getUid() == s.uid)) {
                    r.history.remove(m);
                    msg_del_chatroom_msg_rep rep = msg_del_chatroom_msg_rep.newBuilder().setRoomkey(r.key).setMsgno(q.getMsgno()).build();
                    for (int uid : r.members) st.push(uid, S2C_MSG_DEL_CHATROOM_MSG_REP, rep);
                    return;
                }
        });
    }
}
