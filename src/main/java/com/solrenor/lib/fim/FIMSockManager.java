/*
 * Handles the chat client's socket connection and reacts to the server messages that `onData`
 * routes. Each handler updates local stores (user, friend, group, conversation, message and
 * chat-room managers) and posts EventBus events for the screens, and many send follow-up requests.
 * Together those requests form a login chain: connect, login, user data, then alias, mute, top,
 * snapchat, blacklist, friend and chat-room pulls, with offline messages requested from the
 * chat-on-top reply. The class also runs the connection lifecycle, meaning a connect to the
 * default server, a backoff reconnect thread after a close, and a quick reconnect after a
 * heartbeat timeout. Static flags coordinate these paths. Commands sent while offline are queued
 * in `netBeanList` and replayed once the user-data reply arrives.
 */
package com.solrenor.lib.fim;

import android.util.Log;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.solrenor.im.chat.VoiceChatActivity;
import com.solrenor.im.login.LoginActivity;
import com.solrenor.lib.BackgroundTasks;
import com.solrenor.lib.FIMApp;
import com.solrenor.lib.FIMKitConfigs;
import com.solrenor.lib.FIMLog;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.contact.Contact;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.data.MessageAd;
import com.solrenor.lib.data.MessageJoinGroupConfirm;
import com.solrenor.lib.data.NickInfo;
import com.solrenor.lib.data.RedBagInfo;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.data.VoiceCall;
import com.solrenor.lib.db.ConversationManager;
import com.solrenor.lib.db.GroupMananger;
import com.solrenor.lib.db.MessageManager;
import com.solrenor.lib.db.UserManager;
import com.solrenor.lib.entity.AdUser;
import com.solrenor.lib.entity.ChatRoom;
import com.solrenor.lib.entity.Conversation;
import com.solrenor.lib.entity.ConversationUser;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.FriendApply;
import com.solrenor.lib.entity.Group;
import com.solrenor.lib.entity.GroupUser;
import com.solrenor.lib.entity.IMChatTop;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageJoinGroup;
import com.solrenor.lib.entity.MessageRedBag;
import com.solrenor.lib.entity.MessageTipsReCall;
import com.solrenor.lib.entity.MessageTipsRedBag;
import com.solrenor.lib.entity.OtherInfo;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.event.AdMessageEvent;
import com.solrenor.lib.event.AddFriendEvent;
import com.solrenor.lib.event.AliasChangeEvent;
import com.solrenor.lib.event.ApplyFriendEvent;
import com.solrenor.lib.event.ApplyHandleEvent;
import com.solrenor.lib.event.ApplyRedNty;
import com.solrenor.lib.event.BlackListEvent;
import com.solrenor.lib.event.ChatMessageDelEvent;
import com.solrenor.lib.event.ChatRoomAdminEvent;
import com.solrenor.lib.event.ChatRoomDelMsgEvent;
import com.solrenor.lib.event.ChatRoomEvent;
import com.solrenor.lib.event.ChatRoomForbidEvent;
import com.solrenor.lib.event.ChatRoomHistoryMsgEvent;
import com.solrenor.lib.event.ChatRoomJoinEvent;
import com.solrenor.lib.event.ChatRoomKickOutEvent;
import com.solrenor.lib.event.ChatRoomMessageEvent;
import com.solrenor.lib.event.ContactListEvent;
import com.solrenor.lib.event.ConversationEvent;
import com.solrenor.lib.event.ConversationRemoveEvent;
import com.solrenor.lib.event.CreateGroupEvent;
import com.solrenor.lib.event.ForBidSetEvent;
import com.solrenor.lib.event.FriendListEvent;
import com.solrenor.lib.event.GroupAddMemberEvent;
import com.solrenor.lib.event.GroupAdminAddEvent;
import com.solrenor.lib.event.GroupAdminDelEvent;
import com.solrenor.lib.event.GroupChangeInfoEvent;
import com.solrenor.lib.event.GroupDelMemberEvent;
import com.solrenor.lib.event.GroupHostEvent;
import com.solrenor.lib.event.GroupJoinConfirmEvent;
import com.solrenor.lib.event.GroupNickNameEvent;
import com.solrenor.lib.event.GroupNoticeModifyEvent;
import com.solrenor.lib.event.JoinBlackListEvent;
import com.solrenor.lib.event.LimitsGroupEvent;
import com.solrenor.lib.event.MemberListEvent;
import com.solrenor.lib.event.NetEvent;
import com.solrenor.lib.event.PCAuthEvent;
import com.solrenor.lib.event.PayAuthEvent;
import com.solrenor.lib.event.RedBagGetEvent;
import com.solrenor.lib.event.RedBagInfoEvent;
import com.solrenor.lib.event.RoomJoinNtyEvent;
import com.solrenor.lib.event.RoomMembersEvent;
import com.solrenor.lib.event.SnapChatChangeEvent;
import com.solrenor.lib.event.UserChangeEvent;
import com.solrenor.lib.event.UserInfoEvent;
import com.solrenor.lib.event.VoiceCallEvent;
import com.solrenor.lib.http.api.been.CoinInfo;
import com.solrenor.lib.http.api.been.CustomService;
import com.solrenor.lib.http.api.been.ServerBeen;
import com.solrenor.lib.http.api.been.UserInfo;
import com.solrenor.lib.utils.DateTimeUtil;
import com.solrenor.lib.utils.MediaUtil;
import com.solrenor.lib.utils.MessageInfoUtil;
import com.solrenor.lib.utils.ToastUtil;
import com.solrenor.lib.voice.VoiceUtil;
import com.solrenor.lib.websocket.HeartBeat;
import com.solrenor.lib.websocket.MessageUtils;
import com.solrenor.lib.websocket.NetBean;
import com.solrenor.lib.websocket.NetCallBack;
import com.solrenor.lib.websocket.NetMgr;
import com.solrenor.lib.websocket.NetUtils;
import com.solrenor.lib.websocket.QueueMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvirex.Push;
import com.melvirex.PushUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.BaseMsgStruct;
import net.ClientLogicMsg;
import net.ErrorCode;
import net.MsgDefine;

import org.greenrobot.eventbus.EventBus;

/**
 * Single callback object for the network layer: `connectWebSocket` passes `this` to
 * `NetMgr.connect`, so connection events and decoded messages come back to this instance's
 * `onConnected`, `onData` and `onClose`.
 */
public class FIMSockManager implements NetCallBack {
    private static final String TAG = "FIMSockManager";

    /**
     * Created eagerly when the class loads, so `getInstance` returns the same object on every call
     * and needs no locking.
     */
    private static FIMSockManager _instance = new FIMSockManager();

    public static FIMSockManager getInstance() {
        return _instance;
    }

    /**
     * Guards the reconnect loop. `onClose` starts `startThreadConnect` only while this is false,
     * then sets it. `onConnected` and a successful loop iteration clear it. `forceClose` sets it
     * to true, so a later close does not start a loop until the next `onConnected`.
     */
    private static boolean isRepeatConnected = false;
    /**
     * True only while `heartTimeOutConnect` is running its reconnect. During that window `onClose`
     * returns right after clearing `isConnecting`, which keeps the normal close path from starting
     * a second reconnect at the same time.
     */
    private static boolean isHeartTimeOutConnected = false;
    /**
     * Set by `connectWebSocket` and `startThreadConnect` and cleared only in `onClose`. `sendData`
     * reads it so that a burst of sends while offline triggers at most one `forceReconnect` until
     * the next close.
     */
    private static boolean isConnecting = false;
    /**
     * Offline command queue shared through a static field. `addCacheCmd` appends to it, skipping
     * heartbeats and removing identical earlier entries first. `msg_user_data_rep` resends every
     * entry in insertion order and then empties it.
     */
    private static LinkedList<NetBean> netBeanList = new LinkedList<>();

    /**
     * Returns false without touching any flag when no default server is stored. Otherwise it posts
     * `NetEvent` code 4 and returns whatever `NetMgr.connect` reports. The reconnect loop treats
     * false as a failed attempt and backs off.
     */
    public boolean connectWebSocket() {
        ServerBeen server = UserData.INSTANCE.getDefaultServer();
        if (server == null)
            return false;

        // Set before the blocking connect, so a `sendData` call made while the connect is in
        // progress sees a connection attempt under way and does not call `forceReconnect` again.
        isConnecting = true;
        EventBus.getDefault().post(NetEvent.getInstance(4));
        boolean isConnected = NetMgr.getInstance().connect(server.getSvrip(), server.getWebsvrport(), this);
        return isConnected;
    }

    /**
     * Clearing `isRepeatConnected` here lets the next `onClose` start a fresh reconnect loop. The
     * heartbeat starts before login so the socket is kept alive while the login reply is awaited.
     */
    @Override
    public void onConnected() {
        FIMSockManager.isRepeatConnected = false;
        HeartBeat.start();

        //登录
        UserInfo userInfo = UserData.INSTANCE.getUser();
        // Login is sent only when a user profile is stored. The device id passed here,
        // `FUIKit.getUniqueId()`, is the same value `msg_login_other_nty` compares against to
        // decide whether another device took over the account.
        if (userInfo != null) {
            MessageUtils.msg_login_req(userInfo.getUid(), UserData.INSTANCE.getFastKey(), userInfo.getPhonenum(), FUIKit.getUniqueId(), FUIKit.getVersion());
        }

        // Code 5 is posted after the login request is queued, and does not wait for the login
        // reply.
        EventBus.getDefault().post(NetEvent.getInstance(5));
    }

    /**
     * Dispatches on the message id alone. Each handler casts `data` to the reply class for that
     * id, so an id paired with a different payload type ends in a `ClassCastException`. Ids
     * without a case are ignored without any log.
     */
    @Override
    public void onData(MsgDefine.CLIENT_MSG_ID msgId, Object data) {
        switch (msgId) {
            // Heartbeat replies refresh the clock fields used by `FIMApp` and `HeartBeat`; see
            // `msg_heart_test`.
            case C2S_MSG_HEART: {
                msg_heart_test(data);
                break;
            }
            // First step of the login chain. The login reply configures push and time, and the
            // server's user-info reply (handled next) triggers the queued-command replay and the
            // pull requests.
            case S2C_MSG_LOGIN_REP: {
                msg_login_rep(data);
                break;
            }
            case S2C_MSG_USER_INFO: {
                msg_user_data_rep(data);
                break;
            }
            case S2C_MSG_GET_ALIAS_LIST_REP: {
                msg_getalias_list_rep(data);
                break;
            }
            case S2C_MSG_GET_MSG_LIST_REP: {
                msg_get_msg_list_rep(data);
                break;
            }
            case S2C_MSG_RED_NTY: {
                msg_red_nty(data);
                break;
            }
            case S2C_MSG_GET_CHAT_ON_TOP_LIST_REP: {
                msg_get_chat_on_top_list_rep(data);
                break;
            }
            case S2C_MSG_GET_MUTE_NOTIFY_LIST_REP: {
                msg_get_mute_notify_list_rep(data);
                break;
            }
            case S2C_MSG_GROUP_BASE_NTY: {
                msg_group_base_nty(data);
                break;
            }
            case S2C_MSG_GET_GROUP_INFO_REP: {
                msg_get_group_info_rep(data);
                break;
            }
            case S2C_MSG_SEND_GROUP_MSG_REP: {
                msg_send_group_msg_rep(data);
                break;
            }
            case S2C_MSG_SEND_PRIVATE_MSG_REP: {
                msg_send_private_msg_rep(data);
                break;
            }
            case S2C_MSG_FRIEND_LIST_REP: {
                msg_friend_list_rep(data);
                break;
            }
            case S2C_MSG_GET_FRIEND_INCR_LIST_REP: {
                msg_get_friend_incr_list_rep(data);
                break;
            }
            case S2C_MSG_SET_ALIAS_REP: {
                msg_set_alias_rep(data);
                break;
            }
            case S2C_MSG_FRIEND_APPLY_LIST_REP: {
                msg_friend_apply_list_rep(data);
                break;
            }
            case S2C_MSG_HANDLE_FRIEND_APPLY_REP: {
                msg_handle_friend_apply_rep(data);
                break;
            }
            case S2C_MSG_ADD_GROUP_MEMBER_REP: {
                msg_add_group_member_rep(data);
                break;
            }
            case S2C_MSG_DEL_GROUP_MEMBER_REP: {
                msg_del_group_member_rep(data);
                break;
            }
            case S2C_MSG_MODIFY_GROUPNAME_REP: {
                msg_modify_groupname_rep(data);
                break;
            }
            case S2C_MSG_CONFIRM_HASREAD_MSG_REP: {
                msg_confirm_hasread_msg_rep(data);
                break;
            }
            case S2C_MSG_CONFIRM_READ_MSG_REP: {
                msg_confirm_read_msg_rep(data);
                break;
            }
            case S2C_MSG_DELETE_FRIEND_REP: {
                msg_delete_friend_rep(data);
                break;
            }
            case S2C_MSG_CREATE_GROUP_CHAT_REP: {
                msg_create_group_chat_rep(data);
                break;
            }
            case S2C_MSG_GET_ADDRESSBOOK_REP: {
                msg_get_addressbook_rep(data);
                break;
            }
            case S2C_MSG_UPLOAD_ADDRESSBOOK_REP: {
                msg_upload_addressbook_rep(data);
                break;
            }
            case SC2_MSG_GET_BLACK_LIST_REP: {
                msg_get_black_list_rep(data);
                break;
            }
            case S2C_MSG_DEL_CHAT_MSG_REP: {
                msg_del_chat_msg_rep(data);
                break;
            }
            case S2C_MSG_SET_CHAT_ON_TOP_REP: {
                msg_set_chat_on_top_rep(data);
                break;
            }
            case S2C_MSG_SET_MUTE_NOTIFICATIONS_REP: {
                msg_set_mute_notifications_rep(data);
                break;
            }
            case S2C_MSG_SET_SCREENSHOT_REP: {
                msg_set_screenshot_rep(data);
                break;
            }
            case S2C_MSG_GET_SCREENSHOT_REP: {
                msg_get_screenshot_rep(data);
                break;
            }
            case S2C_MSG_READ_GROUP_NOTIFY_REP: {
                msg_read_group_notify_rep(data);
                break;
            }
            case S2C_MSG_MODIFY_GROUPNOTIFY_REP: {
                msg_modify_groupnotify_rep(data);
                break;
            }
            case S2C_MSG_GET_SNAPCHAT_LIST_REP: {
                msg_get_snap_list_rep(data);
                break;
            }
            case S2C_MSG_SET_SNAPCHAT_REP: {
                msg_set_snapchat_rep(data);
                break;
            }
            case S2C_MSG_SET_GROUP_NICKNAME_REP: {
                msg_set_group_nickname_rep(data);
                break;
            }
            case SC2_MSG_SET_BLACK_LIST_REP: {
                msg_set_black_list_rep(data);
                break;
            }
            case S2C_MSG_ADD_FRIEND_REP: {
                msg_add_friend_rep(data);
                break;
            }
            case S2C_MSG_GET_USER_INFO_REP: {
                msg_get_user_info_rep(data);
                break;
            }
            case S2C_MSG_SET_HEADURL_REP: {
                msg_set_headurl_rep(data);
                break;
            }
            case S2C_MSG_SET_NAME_REP: {
                msg_set_name_rep(data);
                break;
            }
            case S2C_MSG_SET_SIGN_REP: {
                msg_set_sign_rep(data);
                break;
            }
            case S2C_MSG_SET_REGION_REP: {
                msg_set_region_rep(data);
                break;
            }
            case S2C_MSG_SET_GROUPLOOK_LIMITS_REP: {
                msg_set_grouplook_limits_rep(data);
                break;
            }
            case S2C_MSG_SET_GROUPINFO_LIMITS_REP: {
                msg_set_groupinfo_limits_rep(data);
                break;
            }
            case S2C_MSG_GET_CHATROOM_LIST_REP: {
                msg_get_chatroom_list_rep(data);
                break;
            }
            case S2C_MSG_GET_CHATROOM_MEMBERS_REP: {
                msg_get_chatroom_members_rep(data);
                break;
            }
            case S2C_MSG_JOIN_CHATROOM_REP: {
                msg_join_chatroom_rep(data);
                break;
            }
            case S2C_MSG_QUIT_CHATROOM_REP: {
                msg_quit_chatroom_rep(data);
                break;
            }
            case S2C_MSG_SEND_CHATROOM_MSG_REP: {
                msg_send_chatroom_msg_rep(data);
                break;
            }
            case S2C_MSG_CHATROOM_KICKOUT_REP: {
                msg_chatroom_kickout_rep(data);
                break;
            }
            case S2C_MSG_CHATROOM_FORBID_REP: {
                msg_chatroom_forbid_rep(data);
                break;
            }
            case S2C_MSG_DEL_CHATROOM_MSG_REP: {
                msg_del_chatroom_msg_rep(data);
                break;
            }
            case S2C_MSG_CHATROOM_SET_ADMIN_REP: {
                msg_chatroom_admin_rep(data);
                break;
            }
            case S2C_MSG_JOIN_CHATROOM_NTY: {
                msg_join_chatroom_nty(data);
                break;
            }
            case S2C_MSG_JOINGROUP_BYQRCODE_REP: {
                msg_joingroup_byqrcode_rep(data);
                break;
            }
            case S2C_MSG_GET_GROUP_NICKNAME_LIST_REP: {
                msg_get_group_nickname_list_rep(data);
                break;
            }
            case S2C_MSG_GET_GROUP_MEMBER_LIST_REP: {
                msg_get_group_member_list_rep(data);
                break;
            }
            case S2C_MSG_SET_GROUPHOST_REP: {
                msg_set_grouphost_rep(data);
                break;
            }
            case S2C_MSG_DEL_GROUPADMIN_REP: {
                msg_del_groupadmin_rep(data);
                break;
            }
            case S2C_MSG_SET_GROUPADMIN_REP: {
                msg_set_groupadmin_rep(data);
                break;
            }
            case S2C_MSG_PCAUTH_REP: {
                msg_pcauth_rep(data);
                break;
            }
            case S2C_MSG_SET_GROUPSENDMSG_LIMIT_REP: {
                msg_set_groupsendmsg_limit_rep(data);
                break;
            }
            case S2C_MSG_HANDLE_FRIEND_NTY: {
                msg_handle_friend_nty(data);
                break;
            }
            case S2C_MSG_SET_FORBID_TM_REP: {
                msg_set_forbid_tm_rep(data);
                break;
            }
            case S2C_MSG_GET_CHATROOM_HISTORY_MSG_REP: {
                msg_get_chatroom_history_msg_rep(data);
                break;
            }
            case S2C_MSG_SEND_CHATROOM_AD_REP: {
                msg_send_chatroom_ad_rep(data);
                break;
            }
            case S2C_MSG_GET_PAY_AUTH_CODE_REP: {
                msg_get_pay_auth_code_rep(data);
                break;
            }
            case S2C_MSG_GET_REDBAG_INFO_REP: {
                msg_get_redbag_info_rep(data);
                break;
            }
            case S2C_MSG_GET_REDBAG_REP: {
                msg_get_redbag_rep(data);
                break;
            }
            case S2C_MSG_ADD_FRIEND_BYFID_REP: {
                msg_add_friend_byfid(data);
                break;
            }
            case S2C_MSG_VOICE_CALL_NTY: {
                msg_voice_call_nty(data);
                break;
            }
            case S2C_MSG_VOICE_DATA_NTY: {
                msg_voice_data_nty(data);
                break;
            }
            case S2C_MSG_VOICE_CALL_REP: {
                msg_voice_call_rep(data);
                break;
            }
            case S2C_MSG_OPER_VOICE_CALL_REP: {
                msg_oper_voice_call_rep(data);
                break;
            }
            case S2C_MSG_LOGIN_OTHER_NTY: {
                msg_login_other_nty(data);
                break;
            }
            case S2C_MSG_SET_GROUP_HEADURL_REP: {
                msg_set_group_headurl(data);
                break;
            }
        }
    }

    //设置群头像
    private void msg_set_group_headurl(Object data) {
        // Applies the new avatar only to a group already in the local store. For an unknown group
        // key the reply is dropped, and no group-info request is made.
        ClientLogicMsg.msg_set_group_headurl  rep = (ClientLogicMsg.msg_set_group_headurl)data;
        Group gp = GroupMananger.getInstance().getGroup(rep.getGroupkey());
        if (gp != null) {
            gp.setGroupheadurl(NetUtils.byteStringToString(rep.getGroupHeadurl()));
            GroupMananger.getInstance().addOrUpdateGroup(gp);
            GroupMananger.getInstance().postGroup(gp);
        }
    }

    //别的设备登录
    private void msg_login_other_nty(Object data) {
        // The forced logout happens only when the reply carries a device id that is non-null and
        // differs from this device's. A reply naming this device is ignored. `forceClose` runs
        // before the login screen opens, which stops the reconnect loop and marks
        // `isRepeatConnected` so the following close does not reconnect.
        ClientLogicMsg.msg_login_other_nty rep = (ClientLogicMsg.msg_login_other_nty)data;
        String id = NetUtils.byteStringToString(rep.getDeviceid());
        if (id != null && !id.equals(FUIKit.getUniqueId())){
            forceClose();
            LoginActivity.Companion.start(FUIKit.getApplicationContext());
            ToastUtil.toastLongMessage("账号在其他设备登录,请重新登录");
        }
    }

    private void msg_oper_voice_call_rep(Object data){
        ClientLogicMsg.msg_oper_voice_call_rep rep = (ClientLogicMsg.msg_oper_voice_call_rep)data;
        if (rep.getOpertype() == 1){

        }else if(rep.getOpertype() == 2){
            //拒绝接听
            VoiceUtil.refuseCall();
        }
        // Posted for every operation type, including type 1 which does nothing else here, with the
        // chat key so the voice screen can match the event to its own call.
        EventBus.getDefault().post(VoiceCallEvent.getInstance(rep.getOpertype(),rep.getChatkey()));
    }
    private void msg_voice_call_rep(Object data){
        ClientLogicMsg.msg_voice_call_rep rep = (ClientLogicMsg.msg_voice_call_rep)data;
    }
    private void msg_voice_data_nty(Object data){
        ClientLogicMsg.msg_voice_data_nty rep = (ClientLogicMsg.msg_voice_data_nty)data;
        FIMApp.getCurTime();
        rep.getPtime();
    }

    private void msg_voice_call_nty(Object data){
        ClientLogicMsg.msg_voice_call_nty rep = (ClientLogicMsg.msg_voice_call_nty)data;

        // Call state 2 with a voice screen active joins the audio channel using the call's token.
        // Without an active screen it answers with operation 2, the same code this class's
        // operation reply handles with `VoiceUtil.refuseCall`. State 1 opens the call screen only
        // when no voice chat is in progress. Other states are ignored.
        final VoiceCall call = EntityUtil.loadVoiceCall(rep);
        if (call.getState() == 2) {
            if (FIMApp.isChatVoiceIng)
                VoiceUtil.joinChannel(call.getToken(),call.getChatKey());
            else
                MessageUtils.msg_oper_voice_call(call.getChatKey(),2);
        }else if (call.getState() == 1) {
            if (!FIMApp.isChatVoiceIng) {
                //0 为主叫，1 为被叫
                int roleType = call.getSrcUid() == UserData.INSTANCE.getUid() ? 0 : 1;
                int uid = roleType == 0 ? call.getDestUid() : call.getSrcUid();
                VoiceChatActivity.Companion.start(FUIKit.getApplicationContext(), uid, roleType, call.getToken(), rep.getChatkey());
            }
        }
    }
    private void msg_get_redbag_rep(Object data) {
        ClientLogicMsg.msg_get_redbag_rep rep = (ClientLogicMsg.msg_get_redbag_rep) data;
        // Carries only the result code and red-bag id. Screens receiving `RedBagGetEvent` decide
        // what the result means.
        EventBus.getDefault().post(RedBagGetEvent.getInstance(rep.getResult(), rep.getRedbagId()));
    }

    private void msg_get_redbag_info_rep(Object data) {
        ClientLogicMsg.msg_get_redbag_info_rep rep = (ClientLogicMsg.msg_get_redbag_info_rep) data;
        // The reply is converted in one step by `EntityUtil.loadRedBagInfo`, and nothing is stored
        // locally.
        RedBagInfo info = EntityUtil.loadRedBagInfo(rep);
        EventBus.getDefault().post(RedBagInfoEvent.getInstance(info));
    }

    private void msg_get_pay_auth_code_rep(Object data) {
        ClientLogicMsg.msg_get_pay_auth_code_rep rep = (ClientLogicMsg.msg_get_pay_auth_code_rep) data;
        // The auth code bytes are converted to a string before posting, and the result code is
        // passed alongside unchanged.
        String authCode = NetUtils.byteStringToString(rep.getAuthCode());
        EventBus.getDefault().post(PayAuthEvent.getInstance(rep.getResult(), authCode));
    }

    private void msg_send_chatroom_ad_rep(Object data) {
        ClientLogicMsg.msg_send_chatroom_ad_rep rep = (ClientLogicMsg.msg_send_chatroom_ad_rep) data;
        // The ad is carried as text in the reply's content and parsed by
        // `EntityUtil.getAdMessage`. The ad type then picks between a private conversation (type
        // 3) and a room-level event (types 1 and 2). Any other type is dropped.
        MessageAd messageAd = EntityUtil.getAdMessage(NetUtils.byteStringToString(rep.getContent()));

        if (messageAd.getAdType() == 3) {
            AdUser adUser = messageAd.getUser();
            // Requests the ad user's profile so the user store and later `UserInfoEvent` listeners
            // get the full record. The conversation below is built from the ad's own name until
            // that reply arrives.
            MessageUtils.msg_get_user_info("", (int)adUser.getUid(),adUser.getFid(),0);

            // The private conversation key comes from `FUIKit.createKey` on the ad user's uid
            // alone, so every ad from the same user lands in the same conversation.
            long id = FUIKit.createKey(adUser.getUid());
            Conversation conversation = ConversationManager.getInstance().getConversation(id);
            if (conversation == null) {
                conversation = new Conversation();
                conversation.setId(id);
                conversation.setExtData(messageAd.getContent());
                // A new conversation gets the current time in seconds as its operation time, and
                // its display time is formatted from that value. An existing conversation only has
                // its preview text replaced and keeps its old time.
                conversation.setOpertime(System.currentTimeMillis() / 1000);
                conversation.setConversionTime(DateTimeUtil.getConversationOperTime(conversation.getOpertime()));
                conversation.setIsGroup(false);
                conversation.setConversationName(adUser.getName());
            } else {
                conversation.setExtData(messageAd.getContent());
            }
            // Runs for new and existing conversations alike. The last message number is reset to 0
            // and unread goes up by one for each ad, so an existing conversation with 2 unread
            // shows 3.
            conversation.setLastMsgNo(0);
            conversation.setUnreadCount(conversation.getUnreadCount() + 1);

            ConversationManager.getInstance().addOrUpdateConversation(conversation);

            Message message = new Message();
            message.setIsRead(0);
            message.setChatkey(id);
            message.setMsgtype(1);
            message.setMsgtime(System.currentTimeMillis() / 1000);
            message.setContent(messageAd.getContent());
            // The client key comes from the current millisecond clock cast to int, so it is unique
            // only as far as that truncated value differs between ads.
            message.setClientkey(FIMUtils.getClientKey((int) System.currentTimeMillis()));

            // Stored with `addMsg` and pushed to any open chat view before the sticky conversation
            // event, so the list and the chat screen both reflect the new ad.
            MessageManager.getInstance().addMsg(message);
            MessageManager.getInstance().notifyMessageChanged(message);
            ConversationEvent.postSticky(conversation);
        } else if (messageAd.getAdType() == 1 || messageAd.getAdType() == 2) {
            // Types 1 and 2 do not touch local storage. They are forwarded with the room key for
            // the chat-room screen to display.
            EventBus.getDefault().post(AdMessageEvent.getInstance(rep.getRoomkey(), messageAd));
        }
    }

    private void msg_get_chatroom_history_msg_rep(Object data) {
        ClientLogicMsg.msg_get_chatroom_history_msg_rep rep = (ClientLogicMsg.msg_get_chatroom_history_msg_rep) data;
        //消息列表
        List<Message> mMessageList = new ArrayList<>();
        for (int i = 0; i < rep.getMsgListCount(); i++) {
            Message message = EntityUtil.loadFromMessage(rep.getMsgList(i));
            message.setIsSelf(message.getUid() == UserData.INSTANCE.getUid());
            //消息
            MessageManager.getInstance().addMessage(message);
            mMessageList.add(message);
        }
        EventBus.getDefault().post(ChatRoomHistoryMsgEvent.getInstance(mMessageList));
    }

    private void msg_join_chatroom_nty(Object data) {
        ClientLogicMsg.msg_join_chatroom_nty rep = (ClientLogicMsg.msg_join_chatroom_nty) data;
        User user = EntityUtil.loadFromBaseInfo(rep.getBaseData());
        // Only a room already cached by `ChatRoomManager` has its user count bumped by one. The
        // join event is posted even when the room is unknown, with the new member's profile.
        ChatRoom chatRoom = ChatRoomManager.getChatRoom(rep.getRoomkey());
        if (chatRoom != null) {
            chatRoom.setUsercnt(chatRoom.getUsercnt() + 1);
        }
        EventBus.getDefault().post(RoomJoinNtyEvent.getInstance(rep.getRoomkey(), user));
    }

    private void msg_set_forbid_tm_rep(Object data) {
        ClientLogicMsg.msg_set_forbid_tm_rep rep = (ClientLogicMsg.msg_set_forbid_tm_rep) data;
        EventBus.getDefault().post(ForBidSetEvent.getInstance(rep.getResult()));
    }

    private void msg_handle_friend_nty(Object data) {
        ClientLogicMsg.msg_handle_friend_nty rep = (ClientLogicMsg.msg_handle_friend_nty) data;
        // A notification carrying friend info triggers a full friend-list refetch. The list is
        // rebuilt later by `msg_friend_list_rep`. Without friend info nothing happens.
        if (rep.hasFriendInfo())
            MessageUtils.msg_friend_list();
    }

    private void msg_set_groupsendmsg_limit_rep(Object data) {
        ClientLogicMsg.msg_set_groupsendmsg_limit_rep rep = (ClientLogicMsg.msg_set_groupsendmsg_limit_rep) data;
    }

    private void msg_pcauth_rep(Object data) {
        ClientLogicMsg.msg_pcauth_rep rep = (ClientLogicMsg.msg_pcauth_rep) data;
        EventBus.getDefault().post(PCAuthEvent.getInstance(rep.getResult()));
    }

    private void msg_set_groupadmin_rep(Object data) {
        ClientLogicMsg.msg_set_groupadmin_rep rep = (ClientLogicMsg.msg_set_groupadmin_rep) data;
        EventBus.getDefault().post(GroupAdminAddEvent.getInstance(rep.getResult()));
    }

    private void msg_del_groupadmin_rep(Object data) {
        ClientLogicMsg.msg_del_groupadmin_rep rep = (ClientLogicMsg.msg_del_groupadmin_rep) data;
        EventBus.getDefault().post(GroupAdminDelEvent.getInstance(rep.getResult()));
    }

    private void msg_set_grouphost_rep(Object data) {
        ClientLogicMsg.msg_set_grouphost_rep rep = (ClientLogicMsg.msg_set_grouphost_rep) data;
        // On result 1 a type-10000 tip naming the new owner is sent to the group, using the
        // nickname the user store holds for that uid. The host event is posted for every result,
        // so listeners must check the code themselves.
        if (rep.getResult() == 1 ){
            Message message = MessageInfoUtil.buildMessage(10000, UserManager.getInstance().getChatUser(rep.getUid()).getNickName()+"成为了群主", rep.getGroupkey());
            MessageUtils.msg_send_group_msg(message);
        }
        EventBus.getDefault().post(GroupHostEvent.getInstance(rep.getResult()));
    }

    private void msg_get_group_member_list_rep(Object data) {
        ClientLogicMsg.msg_get_group_member_list_rep rep = (ClientLogicMsg.msg_get_group_member_list_rep) data;
        // Member lists arrive in pages. The first page (isfirst 1) clears the group's stored
        // membership, every page saves users and links them to the group, and only the last page
        // (isend 1) reads the full list back and posts it. For three pages flagged
        // first/middle/last, the event fires once, after the third.
        if (rep.getIsfirst() == 1){
            GroupMananger.getInstance().clearGroupUser(rep.getGroupkey());
        }
        for (int i = 0 ;i< rep.getUsersCount();i++){
            User user = EntityUtil.loadFromBaseInfo(rep.getUsers(i));
            UserManager.getInstance().addOrUpdateUser(user);
            GroupUser groupUser = new GroupUser();
            groupUser.setGroupId(rep.getGroupkey());
            groupUser.setUserId(user.getId());
            GroupMananger.getInstance().addGroupUser(groupUser);
        }
        if (rep.getIsend() == 1){
            List<User> users = FIMManager.getInstance().getGroupMemberList(rep.getGroupkey());
            EventBus.getDefault().post(MemberListEvent.getInstance(users,rep.getGroupkey()));
        }
    }

    private void msg_get_group_nickname_list_rep(Object data) {
        ClientLogicMsg.msg_get_group_nickname_list_rep rep = (ClientLogicMsg.msg_get_group_nickname_list_rep) data;
        // Builds the complete nickname list for the group from this reply and hands it to
        // `setGroupNickNames`, keyed by group key.
        ArrayList<NickInfo> list = new ArrayList<>();
        for (int i = 0; i < rep.getNameListCount(); i++){
            NickInfo nickInfo = new NickInfo();
            nickInfo.setNickName(NetUtils.byteStringToString(rep.getNameList(i).getNickname()));
            nickInfo.setUid(rep.getNameList(i).getUid());
            list.add(nickInfo);
        }
        GroupMananger.getInstance().setGroupNickNames(rep.getGroupkey(), list);
    }

    private void msg_joingroup_byqrcode_rep(Object data) {
        ClientLogicMsg.msg_joingroup_byqrcode_rep rep = (ClientLogicMsg.msg_joingroup_byqrcode_rep) data;
        // Only forwards the result code. Group membership is refreshed by other replies.
        EventBus.getDefault().post(GroupJoinConfirmEvent.getInstance(rep.getResult()));
    }

    private void msg_get_chatroom_members_rep(Object data) {
        ClientLogicMsg.msg_get_chatroom_members_rep rep = (ClientLogicMsg.msg_get_chatroom_members_rep) data;

        // The room member list is replaced wholesale: cleared first, then refilled from this
        // reply. The posted list is exactly these users.
        ChatRoomManager.clearUser();
        for (int i = 0; i < rep.getUsersCount(); i++) {
            User user = EntityUtil.loadFromBaseInfo(rep.getUsers(i));
            ChatRoomManager.addRoomUser(user);
        }
        EventBus.getDefault().post(RoomMembersEvent.getInstance(ChatRoomManager.getRoomUserList()));
    }

    private void msg_join_chatroom_rep(Object data) {
        ClientLogicMsg.msg_join_chatroom_rep join = (ClientLogicMsg.msg_join_chatroom_rep) data;
        // Results 1 and 35 both produce a join event built from the returned room info. Any other
        // result is dropped without feedback.
        if (join.getResult() == 1 || join.getResult() == 35) {
            ChatRoom chatRoom = EntityUtil.loadChatRoom(join.getRoomInfo());
            EventBus.getDefault().post(ChatRoomJoinEvent.getInstance(chatRoom));
        }
    }

    private void msg_quit_chatroom_rep(Object data) {
        ClientLogicMsg.msg_quit_chatroom_rep rep = (ClientLogicMsg.msg_quit_chatroom_rep) data;
    }

    private void msg_send_chatroom_msg_rep(Object data) {
        ClientLogicMsg.msg_send_chatroom_msg_rep rep = (ClientLogicMsg.msg_send_chatroom_msg_rep) data;
        // The message is built before the result checks so its type can be validated first. An
        // invalid type returns before any of the failure toasts below can show.
        Message message = EntityUtil.loadFromMessage(rep.getMsgInfo());
        message.setIsSelf(message.getUid() == UserData.INSTANCE.getUid());

        if (!FIMMessageType.checkValidMsg(message.getMsgtype())) {
            return;
        }
        if (rep.getResult() == 36) {
            ToastUtil.toastLongMessage("您已被踢出群聊");
            return;
        }
        if (rep.getResult() == 38) {
            ToastUtil.toastLongMessage("您已被禁言");
            return;
        }
        if (rep.getResult() == 39) {
            ToastUtil.toastLongMessage("聊天室不存在");
            return;
        }
        // On success the screen event is posted only when the content is non-empty. The room
        // summary, message store and room-list event are updated only for a room already cached in
        // `ChatRoomManager`, so messages for an unknown room are not persisted here.
        if (rep.getResult() == 1) {
            if (!message.getContent().isEmpty()) {
                EventBus.getDefault().post(ChatRoomMessageEvent.getInstance(message));
            } else {
                Log.i("TAG","message content is null"+message.getChatkey());
            }
            // The chat key is cast to int to look up the room, matching the int room keys
            // `ChatRoomManager` uses elsewhere in this class.
            ChatRoom chatRoom = ChatRoomManager.getChatRoom((int) message.getChatkey());
            if (chatRoom != null) {
                chatRoom.setLastMsgName(message.getNickname());
                chatRoom.setLastMsgContent(message.getContent());
                chatRoom.setOpertime(message.getMsgtime());
                ChatRoomManager.addOrUpdateChatRoom(chatRoom);

                MessageManager.getInstance().addMessage(message);
                MessageManager.getInstance().notifyMessageChanged(message);
                EventBus.getDefault().post(ChatRoomEvent.getInstance(ChatRoomManager.getChatRoomList()));
            }
        }
    }

    private void msg_chatroom_kickout_rep(Object data) {
        ClientLogicMsg.msg_chatroom_kickout_rep rep = (ClientLogicMsg.msg_chatroom_kickout_rep) data;
        // The kick result is posted first. The kicked uid is then removed from the cached member
        // list and the list re-posted whatever the result code was.
        EventBus.getDefault().post(ChatRoomKickOutEvent.getInstance(rep.getResult()));

        ChatRoomManager.removeUser(rep.getKickuid());
        EventBus.getDefault().post(RoomMembersEvent.getInstance(ChatRoomManager.getRoomUserList()));
    }

    private void msg_chatroom_forbid_rep(Object data) {
        ClientLogicMsg.msg_chatroom_forbid_rep rep = (ClientLogicMsg.msg_chatroom_forbid_rep) data;
        EventBus.getDefault().post(ChatRoomForbidEvent.getInstance(rep.getResult()));
    }

    private void msg_chatroom_admin_rep(Object data) {
        ClientLogicMsg.msg_chatroom_admin_rep chatRoom = (ClientLogicMsg.msg_chatroom_admin_rep) data;
        EventBus.getDefault().post(ChatRoomAdminEvent.getInstance(chatRoom.getResult()));
    }

    private void msg_del_chatroom_msg_rep(Object data) {
        ClientLogicMsg.msg_del_chatroom_msg_rep rep = (ClientLogicMsg.msg_del_chatroom_msg_rep) data;
        //数据库删除数据
        MessageManager.getInstance().removeMessage(rep.getRoomkey(), rep.getMsgno());
        //界面删除消息
        ChatManagerKit.getInstance().removeMessage(rep.getRoomkey(), rep.getMsgno());
        //界面事件通知
        EventBus.getDefault().post(ChatRoomDelMsgEvent.getInstance(rep.getRoomkey(), rep.getMsgno()));
    }

    private void msg_get_chatroom_list_rep(Object data) {
        ClientLogicMsg.msg_get_chatroom_list_rep rep = (ClientLogicMsg.msg_get_chatroom_list_rep) data;

        // Replaces the cached room list. Each room defaults to the current time in seconds as its
        // operation time. When the message store already holds messages for that room (max number
        // non-zero), the newest one supplies the preview name, text and time. One history request
        // is sent per room. Those replies arrive in `msg_get_chatroom_history_msg_rep`.
        ChatRoomManager.clear();
        for (int i = 0; i < rep.getRoomlistCount(); i++) {
            BaseMsgStruct.chat_room_info room = rep.getRoomlist(i);
            ChatRoom chatRoom = EntityUtil.loadChatRoom(room);
            chatRoom.setOpertime(System.currentTimeMillis() / 1000);
            int maxNo = MessageManager.getInstance().getMaxMessageNo(chatRoom.getRoomKey());
            if (maxNo != 0) {
                Message message = MessageManager.getInstance().queryMessage(chatRoom.getRoomKey(), maxNo);
                chatRoom.setLastMsgName(message.getNickname());
                chatRoom.setLastMsgContent(message.getContent());
                chatRoom.setOpertime(message.getMsgtime());
            }
            ChatRoomManager.addOrUpdateChatRoom(chatRoom);
            MessageUtils.msg_get_chatroom_history_msg(room.getRoomkey());
        }

        // Posted once after the whole list is rebuilt, before any history reply arrives.
        EventBus.getDefault().post(ChatRoomEvent.getInstance(ChatRoomManager.getChatRoomList()));
    }

    private void msg_set_groupinfo_limits_rep(Object data) {
        ClientLogicMsg.msg_set_groupinfo_limits_rep rep = (ClientLogicMsg.msg_set_groupinfo_limits_rep) data;
        // Info-limit and look-limit replies post the same event with the same second argument, so
        // listeners cannot tell them apart from the event alone.
        EventBus.getDefault().post(LimitsGroupEvent.getInstance(rep.getResult(), 1));
    }

    private void msg_set_grouplook_limits_rep(Object data) {
        ClientLogicMsg.msg_set_grouplook_limits_rep rep = (ClientLogicMsg.msg_set_grouplook_limits_rep) data;
        EventBus.getDefault().post(LimitsGroupEvent.getInstance(rep.getResult(), 1));
    }

    private void msg_set_region_rep(Object data) {
        ClientLogicMsg.msg_set_region_rep rep = (ClientLogicMsg.msg_set_region_rep) data;
        // Changes only the in-memory profile held by `UserData` and posts it. It relies on a user
        // being logged in, because `getUser()` is dereferenced directly.
        UserData.INSTANCE.getUser().setRegion(NetUtils.byteStringToString(rep.getRegion()));
        EventBus.getDefault().post(UserChangeEvent.getInstance(UserData.INSTANCE.getUser()));
    }

    private void msg_set_sign_rep(Object data) {
        ClientLogicMsg.msg_set_sign_rep rep = (ClientLogicMsg.msg_set_sign_rep) data;
        // Same pattern as the region reply: overwrite the field on the stored profile, then post
        // the whole profile.
        UserData.INSTANCE.getUser().setSign(NetUtils.byteStringToString(rep.getSign()));
        EventBus.getDefault().post(UserChangeEvent.getInstance(UserData.INSTANCE.getUser()));
    }

    private void msg_set_name_rep(Object data) {
        ClientLogicMsg.msg_set_name_rep rep = (ClientLogicMsg.msg_set_name_rep) data;
        // The old nickname is read before it is overwritten, because the loop below needs it to
        // rewrite conversation names.
        String oldName = UserData.INSTANCE.getUser().getNickname();
        String newName = NetUtils.byteStringToString(rep.getName());
        UserData.INSTANCE.getUser().setNickname(newName);
        EventBus.getDefault().post(UserChangeEvent.getInstance(UserData.INSTANCE.getUser()));

        List<Conversation> conversationList = ConversationManager.getInstance().getConversations();
        // Every conversation name containing the old nickname as a substring has it replaced. For
        // example, with old "Ann" and new "Amy", "Ann.Bob" becomes "Amy.Bob" and "Annie" becomes
        // "Amyie". The changes are made on the returned list objects, and nothing here writes them
        // back through `addOrUpdateConversation`.
        for (int i = 0; i < conversationList.size(); i++) {
            String groupName = conversationList.get(i).getConversationName();
            if (groupName.contains(oldName)) {
                groupName = groupName.replace(oldName, newName);
                conversationList.get(i).setConversationName(groupName);
            }
        }

        // Posts one sticky event built from the full conversation list, so list screens that
        // subscribe later also see the renamed entries.
        ConversationEvent event = ConversationEvent.getInstance(ConversationEvent.getConversationInfo(conversationList));
        EventBus.getDefault().postSticky(event);
    }

    private void msg_set_headurl_rep(Object data) {
        ClientLogicMsg.msg_set_headurl_rep rep = (ClientLogicMsg.msg_set_headurl_rep) data;
        // Like the other profile replies, the new avatar URL is applied to the stored user and the
        // whole profile is posted.
        UserData.INSTANCE.getUser().setHeadurl(NetUtils.byteStringToString(rep.getHeadurl()));
        EventBus.getDefault().post(UserChangeEvent.getInstance(UserData.INSTANCE.getUser()));
    }

    private void msg_get_user_info_rep(Object data) {
        ClientLogicMsg.msg_get_user_info_rep rep = (ClientLogicMsg.msg_get_user_info_rep) data;
        // Saves the fetched profile before posting, so listeners reading the user store get the
        // new values.
        User user = EntityUtil.loadFromBaseInfo(rep.getUserInfo());
        UserManager.getInstance().addOrUpdateUser(user);
        EventBus.getDefault().post(UserInfoEvent.getInstance(user));
    }

    private void msg_add_friend_byfid(Object data) {
        ClientLogicMsg.msg_add_friend_byfid rep = (ClientLogicMsg.msg_add_friend_byfid) data;
        // Reports a fixed result of 1 whatever the reply contains, unlike the plain add-friend
        // reply, which forwards the server's result.
        EventBus.getDefault().post(AddFriendEvent.getInstance(1));
    }
    private void msg_add_friend_rep(Object data) {
        ClientLogicMsg.msg_add_friend_rep rep = (ClientLogicMsg.msg_add_friend_rep) data;
        EventBus.getDefault().post(AddFriendEvent.getInstance(rep.getResult()));
    }

    private void msg_set_black_list_rep(Object data) {
        ClientLogicMsg.msg_set_black_list_rep rep = (ClientLogicMsg.msg_set_black_list_rep) data;
        // On success the blacklist is refetched so the store matches the server. The event carries
        // true when opertype is 1 and false for any other type.
        if (rep.getResult() == 1) {
            MessageUtils.msg_get_black_list();
            EventBus.getDefault().post(JoinBlackListEvent.getInstance(rep.getOpertype() == 1));
        }
    }

    private void msg_get_black_list_rep(Object data) {
        ClientLogicMsg.msg_get_black_list_rep rep = (ClientLogicMsg.msg_get_black_list_rep) data;

        // Builds users from the reply and hands the batch to `addBlackUser`. The sticky post lets
        // screens opened later still read the last blacklist.
        List<User> blackList = new ArrayList<>();
        for (int i = 0; i < rep.getBlacklistCount(); i++) {
            User user = EntityUtil.loadFromBaseInfo(rep.getBlacklist(i));
            blackList.add(user);
        }
        UserManager.getInstance().addBlackUser(blackList);
        EventBus.getDefault().postSticky(BlackListEvent.getInstance(blackList));
    }

    private void msg_set_group_nickname_rep(Object data) {
        ClientLogicMsg.msg_set_group_nickname_rep rep = (ClientLogicMsg.msg_set_group_nickname_rep) data;
        // The alias is stored per group and uid, and the same decoded nickname is posted so the
        // screen can show it without a lookup.
        UserManager.getInstance().addGroupAlias(rep.getGroupkey(), rep.getUid(), NetUtils.byteStringToString(rep.getNickname()));
        EventBus.getDefault().post(GroupNickNameEvent.getInstance(NetUtils.byteStringToString(rep.getNickname())));
    }

    private void msg_set_snapchat_rep(Object data) {
        ClientLogicMsg.msg_set_snapchat_rep rep = (ClientLogicMsg.msg_set_snapchat_rep) data;

        // Local snapchat state changes only when the result is 1. The event is posted for any
        // result, carrying the snap time from the reply.
        if (rep.getResult() == 1) {
            ConversationManager.getInstance().updateSnapChatConversation(rep.getChatkey(), rep.getSnaptime());
        }
        EventBus.getDefault().post(SnapChatChangeEvent.getInstance(rep.getSnaptime()));
    }

    private void msg_get_snap_list_rep(Object data) {
        ClientLogicMsg.msg_get_snap_list_rep rep = (ClientLogicMsg.msg_get_snap_list_rep) data;
        // Reuses `IMChatTop` as a holder, putting the snap time in its operation-time field.
        // Entries are only added, so chats missing from this reply are not removed locally.
        for (int i = 0; i < rep.getSnaplistCount(); i++) {
            IMChatTop top = new IMChatTop();
            top.setChatKey(rep.getSnaplist(i).getChatkey());
            top.setOperTime(rep.getSnaplist(i).getSnaptime());
            ConversationManager.getInstance().addSnapChatConversation(top);
        }
    }

    private void msg_modify_groupnotify_rep(Object data) {
        ClientLogicMsg.msg_modify_groupnotify_rep rep = (ClientLogicMsg.msg_modify_groupnotify_rep) data;
        // On success a type-10000 tip quoting the notice currently held by `GroupMananger` and
        // signed with the own nickname is sent to the group. The event carries whether the result
        // was 1.
        if (rep.getResult() == 1) {
            String nickname = UserData.INSTANCE.getUser().getNickname();
            Message message = MessageInfoUtil.buildMessage(10000, "群公告：'" + GroupMananger.getInstance().getGroupNotice() + "' --" + nickname, rep.getGroupkey());
            MessageUtils.msg_send_group_msg(message);
        }
        EventBus.getDefault().post(GroupNoticeModifyEvent.getInstance(rep.getResult() == 1));
    }

    private void msg_read_group_notify_rep(Object data) {
        ClientLogicMsg.msg_read_group_notify_rep rep = (ClientLogicMsg.msg_read_group_notify_rep) data;
        rep.getResult();
    }

    private void msg_get_screenshot_rep(Object data) {
        ClientLogicMsg.msg_get_screenshot_rep rep = (ClientLogicMsg.msg_get_screenshot_rep) data;
        // Only flag 1 adds the chat to the screenshot set. Any other value leaves local state
        // unchanged, including an entry that was added earlier.
        if (rep.getScreenshot() == 1) {
            IMChatTop top = new IMChatTop();
            top.setChatKey(rep.getChatkey());
            ConversationManager.getInstance().addScreenShotConversation(top);
        }
    }

    private void msg_set_screenshot_rep(Object data) {
        ClientLogicMsg.msg_set_screenshot_rep rep = (ClientLogicMsg.msg_set_screenshot_rep) data;
        // On success the chat is added to or removed from the screenshot set according to the
        // flag. Only the client whose uid matches the reply's uid sends the tip, so one tip is
        // sent per change. The tip goes through the group or private send according to
        // `FIMUtils.isGroup` on the chat key.
        if (rep.getResult() == 1) {
            if (rep.getScreenshot() == 1) {
                IMChatTop top = new IMChatTop();
                top.setChatKey(rep.getChatkey());
                ConversationManager.getInstance().addScreenShotConversation(top);
            } else {
                ConversationManager.getInstance().removeScreenShotConversation(rep.getChatkey());
            }
            if (rep.getUid() == UserData.INSTANCE.getUid()) {
                Message message = MessageInfoUtil.buildMessage(10008, MessageInfoUtil.buildScreenShotText(UserData.INSTANCE.getUid(), rep.getScreenshot()), rep.getChatkey());
                if (FIMUtils.isGroup(rep.getChatkey())) {
                    MessageUtils.msg_send_group_msg(message);
                } else {
                    MessageUtils.msg_send_private_msg(message);
                }
            }
        }
    }

    private void msg_set_mute_notifications_rep(Object data) {
        ClientLogicMsg.msg_set_mute_notifications_rep rep = (ClientLogicMsg.msg_set_mute_notifications_rep) data;
        // Opertype 1 adds the chat to the mute set, and any other value removes it. Then
        // `ConversationEvent.updateMute` refreshes that one conversation.
        if (rep.getOpertype() == 1) {//免打扰
            IMChatTop top = new IMChatTop();
            top.setChatKey(rep.getChatkey());
            ConversationManager.getInstance().addMuteConversation(top);
        } else {
            ConversationManager.getInstance().removeMuteConversation(rep.getChatkey());
        }

        ConversationEvent.updateMute(rep.getChatkey());
    }

    private void msg_set_chat_on_top_rep(Object data) {
        ClientLogicMsg.msg_set_chat_on_top_rep rep = (ClientLogicMsg.msg_set_chat_on_top_rep) data;

        // Opertype 1 pins the chat with the server's operation time (kept for ordering), and any
        // other value unpins it. Only that chat key is refreshed afterwards.
        if (rep.getOpertype() == 1) {//置顶
            IMChatTop top = new IMChatTop();
            top.setChatKey(rep.getChatkey());
            top.setOperTime(rep.getOpertime());
            ConversationManager.getInstance().addChatTopConversation(top);
        } else {
            ConversationManager.getInstance().removeChatTopConversation(rep.getChatkey());
        }
        ConversationEvent.updateChatTop(rep.getChatkey());
    }

    private void msg_del_chat_msg_rep(Object data) {
        ClientLogicMsg.msg_del_chat_msg_rep rep = (ClientLogicMsg.msg_del_chat_msg_rep) data;

        // Runs regardless of the result code. It confirms the deletion to the server, clears the
        // stored messages, clears the open chat view when it shows this chat, then removes the
        // conversation and posts its removal.
        MessageUtils.msg_confirm_del_msg(rep.getChatkey(), rep.getChatmsgno());
        MessageManager.getInstance().clearChatMessage(rep.getChatkey());

        ChatInfo chatInfo = ChatManagerKit.getInstance().getCurrentChatInfo();
        if (chatInfo != null && chatInfo.getChatId() == rep.getChatkey()) {
            ChatManagerKit.getInstance().clearAllMessage();
            EventBus.getDefault().post(ChatMessageDelEvent.getInstance(rep.getResult()));
        }

        ConversationManager.getInstance().removeConversation(rep.getChatkey());
        EventBus.getDefault().post(ConversationRemoveEvent.getInstance(rep.getChatkey()));
    }

    private void msg_upload_addressbook_rep(Object data) {
        ClientLogicMsg.msg_upload_addressbook_rep rep = (ClientLogicMsg.msg_upload_addressbook_rep) data;
        // The reply is only logged, and no state changes.
        Log.i("upload_addressbook", "" + rep.getResult());

    }

    private void msg_get_addressbook_rep(Object data) {
        ClientLogicMsg.msg_get_addressbook_rep rep = (ClientLogicMsg.msg_get_addressbook_rep) data;
        // The address book comes back as a JSON array of `Contact`. When `Gson` yields null (for
        // example for empty text), an empty list is posted instead.
        String str = NetUtils.byteStringToString(rep.getAddressbook());
        Contact[] contacts = new Gson().fromJson(str, Contact[].class);
        List<Contact> mData = new ArrayList<>();
        if (contacts != null) {
            for (int i = 0; i < contacts.length; i++) {
                mData.add(contacts[i]);
            }
        }
        EventBus.getDefault().post(ContactListEvent.getInstance(mData));
    }


    private void msg_create_group_chat_rep(Object data) {
        ClientLogicMsg.msg_create_group_chat_rep rep = (ClientLogicMsg.msg_create_group_chat_rep) data;

        // Returns early when the group is already in the local store, so a repeated create reply
        // does not send a second join announcement or rebuild the conversation.
        boolean isExist = GroupMananger.getInstance().getGroup(rep.getGroupInfo().getGroupkey()) == null;
        if (!isExist)
            return;

        Group group = EntityUtil.loadFromGroup(rep.getGroupInfo());
        // When the server gave no name and a name was typed at creation (`FIMApp.createGroupName`
        // non-empty), that name is applied locally and sent to the server through
        // `changeGroupName`.
        if (FIMApp.createGroupName.length() > 0 && group.getGroupname().isEmpty()) {
            group.setGroupname(FIMApp.createGroupName);
            FIMManager.getInstance().changeGroupName(group.getId(),FIMApp.createGroupName);
        }

        GroupMananger.getInstance().addOrUpdateGroup(group);
        GroupMananger.getInstance().postGroup(group);

        User user ;
        StringBuilder usserNames = new StringBuilder();
        List<String> urls = new ArrayList<>();
        // Each member is saved and linked to the group, and their avatar URL is collected for the
        // conversation icon. Nicknames are joined with "." and no separator follows the last one,
        // so members "A", "B", "C" give "A.B.C".
        for (int i = 0; i < rep.getUsersCount(); i++) {
            user = EntityUtil.loadFromBaseInfo(rep.getUsers(i));
            UserManager.getInstance().addOrUpdateUser(user);
            urls.add(user.getHeadUrl());
            if (i == rep.getUsersCount() - 1) {
                usserNames.append(user.getNickName());
            } else {
                usserNames.append(user.getNickName()).append(".");
            }

            GroupUser groupUser = new GroupUser();
            groupUser.setGroupId(group.getId());
            groupUser.setUserId(user.getId());
            GroupMananger.getInstance().addGroupUser(groupUser);
        }

        // A group still without a name after the step above takes the joined member names, for
        // example "A.B.C".
        if (group.getGroupname() == null || group.getGroupname().isEmpty())
            group.setGroupname(usserNames.toString());


        // The suffix is appended only after the group name was taken, so the name stays "A.B.C".
        // The announcement and the new conversation's preview text include the suffix.
        usserNames.append("加入了群聊");
        Message message = MessageInfoUtil.buildMessage(10000, usserNames.toString(), group.getId());
        MessageUtils.msg_send_group_msg(message);

        // Fetches full group info after creation. The reply is handled by
        // `msg_get_group_info_rep`, which refreshes members and nicknames.
        MessageUtils.msg_get_group_info(group.getId(), 0, 0);
        String timeConversation = DateTimeUtil.getConversationOperTime(System.currentTimeMillis() / 1000);

        // A conversation is created only if none exists for the group id. The sticky post and
        // `CreateGroupEvent` are sent in both cases.
        Conversation conversation = ConversationManager.getInstance().getConversation(group.getId());
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setConversationName(group.getGroupname());
            conversation.setId(group.getId());
            conversation.setExtData(usserNames.toString());
            conversation.setConversionTime(timeConversation);
            conversation.setIconUrls(urls);
            conversation.setIsGroup(true);
            ConversationManager.getInstance().addOrUpdateConversation(conversation);
        }
        //通知聊天列表
        ConversationEvent.postSticky(conversation);
        EventBus.getDefault().post(CreateGroupEvent.getInstance(group));
    }


    private void msg_delete_friend_rep(Object data) {
        ClientLogicMsg.msg_delete_friend_rep rep = (ClientLogicMsg.msg_delete_friend_rep) data;

        if (rep.getResult() == 1) {
            // Only on result 1. The private chat key is built from the friend's uid and the own
            // uid, the same way `msg_handle_friend_apply_rep` builds it, so the matching
            // conversation is removed before the friend list is re-posted.
            long id = FUIKit.createChatKey(rep.getFrienduid(), UserData.INSTANCE.getUser().getUid());
            ConversationManager.getInstance().removeConversation(id);
            //从好友列表删除
            FriendsManager.getInstance().deleteFriend(rep.getFrienduid());
            List<User> users = FriendsManager.getInstance().getFriendsList();
            EventBus.getDefault().postSticky(FriendListEvent.getInstance(users));
        }
    }

    private void msg_confirm_read_msg_rep(Object data) {
        ClientLogicMsg.msg_confirm_read_msg_rep rep = (ClientLogicMsg.msg_confirm_read_msg_rep) data;
        // A success is only logged. Failures are ignored.
        if (rep.getResult() == 1) {
            Log.i("confirm_read_msg", "" + rep.getResult());
        }
    }

    private void msg_confirm_hasread_msg_rep(Object data) {
        ClientLogicMsg.msg_confirm_hasread_msg_rep rep = (ClientLogicMsg.msg_confirm_hasread_msg_rep) data;
        // Only result 1 is handled. With no chat open, the read flags of the listed message
        // numbers are updated in the store and the method returns without touching unread counts
        // or events. With a chat open, the flags are updated, the open view is notified, and
        // unread is recounted from the store. An empty list sets unread to 0.
        if (rep.getResult() == 1) {
            long chatkey = rep.getChatkey();
            ChatInfo info = ChatManagerKit.getInstance().getCurrentChatInfo();
            if (info == null) {
                if (rep.getChatmsgnoListCount() > 0) {
                    MessageManager.getInstance().updateMessageReadStatus(chatkey, rep.getChatmsgnoListList());
                }
                return;
            }
            Conversation conversation = ConversationManager.getInstance().getConversation(chatkey);

            if (rep.getChatmsgnoListCount() > 0) {
                List<Message> sendMessages = MessageManager.getInstance().updateMessageReadStatus(chatkey, rep.getChatmsgnoListList());
                MessageManager.getInstance().notifyMessageChanged(sendMessages);

                // The count is read back from the message store after the update, not derived from
                // the reply. With 5 unread and 2 confirmed, the store returns 3 and that number is
                // saved and posted.
                long count = MessageManager.getInstance().getUnReadMessageCount(chatkey);
                if (conversation != null) {
                    conversation.setUnreadCount((int)count);
                    ConversationManager.getInstance().addOrUpdateConversation(conversation);
                }
                ConversationEvent.updateUnReadCount(chatkey, (int)count);
            } else {
                if (conversation != null) {
                    conversation.setUnreadCount(0);
                    ConversationManager.getInstance().addOrUpdateConversation(conversation);
                }
                ConversationEvent.updateUnReadCount(chatkey, 0);
            }
        }
    }

    private void msg_modify_groupname_rep(Object data) {
        ClientLogicMsg.msg_modify_groupname_rep rep = (ClientLogicMsg.msg_modify_groupname_rep) data;

        if (rep.getResult() == 1) {
            // The new name is taken from `GroupMananger.getChangeGroupName()`, not from the reply.
            // The group is looked up and dereferenced directly, so it must already be in the local
            // store.
            Group group = GroupMananger.getInstance().getGroup(rep.getGroupkey());
            String groupName = GroupMananger.getInstance().getChangeGroupName();
            group.setGroupname(groupName);
            GroupMananger.getInstance().addOrUpdateGroup(group);
            GroupMananger.getInstance().postGroup(group);

            //获取昵称
            long uid = UserData.INSTANCE.getUser().getUid();
            User user = UserManager.getInstance().getChatUser(uid);

            // The tip text is "changed group name 'X'", prefixed with the own nickname when the
            // user store has the own profile, and sent to the group as type 10000.
            String htmlString = "修改了群名" + "'" + groupName + "'";
            if (user != null) {
                htmlString = user.getNickName() + htmlString;
            }

            Message message = MessageInfoUtil.buildMessage(10000, htmlString, rep.getGroupkey());
            MessageUtils.msg_send_group_msg(message);

            EventBus.getDefault().post(GroupChangeInfoEvent.getInstance(rep.getResult(), groupName, rep.getGroupkey()));

            // The conversation is renamed after the event is posted, and only if a conversation
            // exists for the group key.
            Conversation conversation = ConversationManager.getInstance().getConversation(rep.getGroupkey());
            if (conversation != null) {
                conversation.setConversationName(groupName);
                ConversationManager.getInstance().addOrUpdateConversation(conversation);
            }
        }
    }

    private void msg_del_group_member_rep(Object data) {
        ClientLogicMsg.msg_del_group_member_rep rep = (ClientLogicMsg.msg_del_group_member_rep) data;

        // On result 1 each listed uid is removed from the group locally. If the own uid is among
        // them the event carries 2 and nothing is refetched. Otherwise, including when the result
        // is not 1, the member list is refreshed through `FIMManager.getGroupUserList` and the
        // event carries 1.
        boolean isMeDel = false;
        if (rep.getResult() == 1) {
            for (int i = 0; i < rep.getUidsCount(); i++) {
                if (rep.getUids(i) == UserData.INSTANCE.getUid()) {
                    isMeDel = true;
                }
                GroupMananger.getInstance().quitGroup(rep.getGroupkey(), rep.getUids(i));
            }
        }
        if (isMeDel)
            EventBus.getDefault().post(GroupDelMemberEvent.getInstance(2, rep.getGroupkey()));
        else {
            FIMManager.getInstance().getGroupUserList(rep.getGroupkey());
            EventBus.getDefault().post(GroupDelMemberEvent.getInstance(1, rep.getGroupkey()));
        }
    }


    private void msg_add_group_member_rep(Object data) {
        ClientLogicMsg.msg_add_group_member_rep rep = (ClientLogicMsg.msg_add_group_member_rep) data;
        // Only forwards the result, and the member list is not refreshed here.
        EventBus.getDefault().post(GroupAddMemberEvent.getInstance(rep.getResult()));
    }


    private void msg_handle_friend_apply_rep(Object data) {
        ClientLogicMsg.msg_handle_friend_apply_rep rep = (ClientLogicMsg.msg_handle_friend_apply_rep) data;
        // On success the friend list is refetched and a type-10000 greeting is sent to the private
        // chat built from the other uid and the own uid. The handle event is posted for every
        // result, with the handle type and the other uid.
        if (rep.getResult() == 1) {
            //1.获取好友列表
            MessageUtils.msg_friend_list();
            //2.给对方发一条消息说明通过了申请
            Message message = MessageInfoUtil.buildMessage(10000, "我通过了您的好友申请", FUIKit.createChatKey(rep.getOtheruid(), UserData.INSTANCE.getUser().getUid()));
            MessageUtils.msg_send_private_msg(message);
        }
        //3.更新通讯录
        EventBus.getDefault().post(ApplyHandleEvent.getInstance(rep.getResult(), rep.getHandletype(), rep.getOtheruid()));
    }

    private void msg_friend_apply_list_rep(Object data) {
        //好友申请列表返回
        ClientLogicMsg.msg_friend_apply_list_rep rep = (ClientLogicMsg.msg_friend_apply_list_rep) data;
        //保存申请好友列表
        UserManager.getInstance().clearApplyFriends();
        // The stored applications are cleared, then rebuilt from this reply. An empty greeting is
        // replaced by the default request text.
        for (int i = 0; i < rep.getApplyListCount(); i++) {
            BaseMsgStruct.friend_apply friend = rep.getApplyList(i);
            FriendApply apply = new FriendApply();
            apply.setUid(friend.getInfo().getUid());
            apply.setApplyState(friend.getApplyState());
            apply.setApplyTime(friend.getApplytime());
            apply.setNickName(NetUtils.byteStringToString(friend.getInfo().getNickname()));
            apply.setHeadUrl(NetUtils.byteStringToString(friend.getInfo().getHeadurl()));
            String hello = NetUtils.byteStringToString(friend.getHellomsg());
            if (hello.isEmpty())
                hello = "请求添加您为朋友";
            apply.setHellMsg(hello);
            UserManager.getInstance().addApplyFriend(apply);
        }

        // Sorting and posting happen only when the reply held entries, so an empty reply clears
        // the store but posts nothing.
        if (rep.getApplyListCount() > 0) {
            List<FriendApply> applyFriendList = UserManager.getInstance().getApplyFriendList();
            // Orders by apply time, newest first, with equal times counted as equal. For example,
            // times 100, 300 and 200 are listed as 300, 200, 100.
            Collections.sort(applyFriendList, new Comparator<FriendApply>() {
                @Override
                public int compare(FriendApply o1, FriendApply o2) {
                    if (o1.getApplyTime() == o2.getApplyTime()) {
                        return 0;
                    }
                    return o1.getApplyTime() > o2.getApplyTime() ? -1 : 1;
                }
            });

            EventBus.getDefault().postSticky(ApplyFriendEvent.getInstance(applyFriendList));
        }
    }

    private void msg_set_alias_rep(Object data) {
        ClientLogicMsg.msg_set_alias_rep rep = (ClientLogicMsg.msg_set_alias_rep) data;
        if (rep.getResult() == 1) {
            // On success the friend's profile is looked up and dereferenced directly, so the uid
            // must already be in the user store. The alias is saved both on the user and in the
            // alias table. On failure a null user is posted.
            User user = UserManager.getInstance().getChatUser(rep.getFuid());
            user.setAlias(NetUtils.byteStringToString(rep.getAlias()));
            //更新用户
            UserManager.getInstance().addOrUpdateUser(user);
            //更新备注
            UserManager.getInstance().addAlias(rep.getFuid(), user.getAlias());
            //通知好友
            EventBus.getDefault().post(AliasChangeEvent.getInstance(user));

            //通知通讯录列表
            List<User> users = FriendsManager.getInstance().getFriendsList();
            EventBus.getDefault().postSticky(FriendListEvent.getInstance(users));
            //通知主页列表
            ConversationEvent.updateConversationAlias();
        } else {
            EventBus.getDefault().post(AliasChangeEvent.getInstance(null));
        }
    }

    private void msg_get_friend_incr_list_rep(Object data) {
        ClientLogicMsg.msg_get_friend_incr_list_rep rep = (ClientLogicMsg.msg_get_friend_incr_list_rep) data;

        // Skips the reply when its version equals the stored one. The stored version advances only
        // on the last page (isend 1), so every page of an unfinished update is still applied.
        if (FriendsManager.getInstance().getFriend_list_version() == rep.getVersion())
            return;

        if (rep.getIsend() == 1) {
            FriendsManager.getInstance().setFriend_list_version(rep.getVersion());
        }

        // Deletions run before additions. An addition is skipped when the uid is already a friend,
        // so a page that repeats an existing friend does not replace the stored profile.
        for (int i = 0; i < rep.getDellistCount(); i++) {
            FriendsManager.getInstance().delFriend(rep.getDellist(i));
        }
        for (int i = 0; i < rep.getAddlistCount(); i++) {
            int fuid = rep.getAddlist(i).getUid();
            if (FriendsManager.getInstance().getFriend(fuid) == null) {
                User user = EntityUtil.loadFromBaseInfo(rep.getAddlist(i));
                FriendsManager.getInstance().addFriend(user, true);
            }
        }

        List<User> users = FriendsManager.getInstance().getFriendsList();
        EventBus.getDefault().postSticky(FriendListEvent.getInstance(users));
    }

    private void msg_friend_list_rep(Object data) {
        ClientLogicMsg.msg_friend_list_rep rep = (ClientLogicMsg.msg_friend_list_rep) data;

        // Paged full list. The first page resets the friend list, every page adds users, and the
        // last page finalises the list, stores the version used by the incremental reply above,
        // and posts it.
        if (rep.getIsfirst() == 1) {
            FriendsManager.getInstance().resetFriendList();
        }

        for (int i = 0; i < rep.getFlistCount(); i++) {
            User user = EntityUtil.loadFromBaseInfo(rep.getFlist(i));
            FriendsManager.getInstance().addFriend(user, true);
        }
        if (rep.getIsend() == 1) {
            FriendsManager.getInstance().updateFriendList();
            FriendsManager.getInstance().setFriend_list_version(rep.getVersion());
            List<User> users = FriendsManager.getInstance().getFriendsList();
            EventBus.getDefault().postSticky(FriendListEvent.getInstance(users));
        }
    }

    private void msg_login_rep(Object data) {
        ClientLogicMsg.msg_login_rep rep = (ClientLogicMsg.msg_login_rep) data;

        // Clears the cached conversation list before anything else so the lists pulled after login
        // start empty. Server time is stored in seconds (milliseconds / 1000), local time in
        // milliseconds, and notification sound is switched off.
        ConversationEvent.clearConversation();
        FIMKitConfigs.getConfigs().getGeneralConfig().setServer_time(rep.getMsTime() / 1000);
        FIMKitConfigs.getConfigs().getGeneralConfig().setLocalTime(System.currentTimeMillis());
        FIMKitConfigs.getConfigs().getGeneralConfig().setPlaySound(false);

        List<CustomService> customInfos = new ArrayList<>();
        for (int i = 0 ; i < rep.getCustomerListCount(); i++){
            CustomService customerInfo = new CustomService();
            customerInfo.setCustomType(rep.getCustomerList(i).getCustomerType());
            customerInfo.setUid(rep.getCustomerList(i).getUid());
            customInfos.add(customerInfo);
        }
        // The customer-service list is saved before the result is checked, so it is stored even
        // when login failed.
        UserData.INSTANCE.setCustomInfoList(customInfos);

        // Push registration after a successful login depends on the phone type. Type 1 sets the
        // push alias to the own uid and uploads a non-empty registration id with type 6. Types 2
        // and 4 upload the stored token, or request one asynchronously when none is stored. Type 3
        // does the same with the two branches in reverse order. Other types upload nothing.
        if (rep.getResult() == ErrorCode.RESULT_CODE.RESULT_CODE_SUCCESS.getNumber()) {
            int tmpType = Push.INSTANCE.getPhoneType();
            String tk = Push.INSTANCE.getPhoneToken();
            if (tmpType == 1) {
                Push.INSTANCE.setAlias((int) UserData.INSTANCE.getUid());
                String regId = Push.INSTANCE.getRegisterID();
                if (regId != null && regId.length() > 0) {
                    MessageUtils.msg_upload_pushid(regId, 6);
                }
            }else if(tmpType == 2 || tmpType == 4) {
                if (!StringUtils.isEmpty(tk)) {
                    MessageUtils.msg_upload_pushid(tk, tmpType);
                } else {
                    Push.INSTANCE.getToken(FUIKit.getApplicationContext(), new PushUtils.TokenCallBack() {
                        @Override
                        public void onResult(String pushId) {
                            // `tmpType` is captured by the callback, so the token is uploaded with
                            // the phone type read at login even though it arrives later.
                            MessageUtils.msg_upload_pushid(pushId, tmpType);
                        }
                    });
                }
            }else if(tmpType == 3){
                if (StringUtils.isEmpty(tk)) {
                    Push.INSTANCE.getToken(FUIKit.getApplicationContext(), new PushUtils.TokenCallBack() {
                        @Override
                        public void onResult(String pushId) {
                            MessageUtils.msg_upload_pushid(pushId, tmpType);
                        }
                    });
                } else {
                    MessageUtils.msg_upload_pushid(tk, tmpType);
                }
            }
        } else if (rep.getResult() == 9) {
            ToastUtils.showLong("您的账号在其它设备登录");
            UserData.INSTANCE.logout();
        } else {
            ToastUtils.showLong("登录失败，错误码" + rep.getResult());
        }
        // Runs after every login reply, successful or not.
        UserData.INSTANCE.getPayPasswdState();
    }

    private void msg_user_data_rep(Object data) {
        // Requires a stored user, which is dereferenced without a check. Profile fields are
        // overwritten from the reply's base data.
        UserInfo user = UserData.INSTANCE.getUser();

        ClientLogicMsg.msg_user_data_rep rep = (ClientLogicMsg.msg_user_data_rep) data;
        BaseMsgStruct.base_info info = rep.getBaseData();
        user.setFreezecoin(info.getFreezecoin());
        user.setShopcoin(info.getShopcoin());
        user.setNickname(NetUtils.byteStringToString(info.getNickname()));
        user.setHeadurl(NetUtils.byteStringToString(info.getHeadurl()));
        user.setZone(NetUtils.byteStringToString(info.getZone()));
        user.setVipLevel(info.getViplevel());

        // The coin list is cleared and rebuilt, so coin types missing from this reply disappear
        // from the profile.
        user.clearCoinInfo();
        for (int i = 0; i < info.getCoinListCount(); i++) {
            CoinInfo coinInfo = new CoinInfo();
            coinInfo.setCoin(info.getCoinList(i).getCoin());
            coinInfo.setCointype(info.getCoinList(i).getCointype());
            coinInfo.setFreezecoin(info.getCoinList(i).getFreezecoin());
            coinInfo.setShopcoin(info.getCoinList(i).getShopcoin());
            coinInfo.setShopfreezecoin(info.getCoinList(i).getShopfreezecoin());
            user.addCoinInfo(coinInfo);
        }
        // After the fid is set, queued commands are resent and seven pull requests follow:
        // aliases, mute list, pinned chats, snapchat list, blacklist, friends and chat rooms. The
        // pinned-chat reply in turn requests offline messages.
        user.setFid(rep.getBaseData().getFid());

        //重发连接断开时缓存的消息
        if (FIMSockManager.netBeanList.size() > 0) {
            for (int i = 0; i < FIMSockManager.netBeanList.size(); i++) {
                NetMgr.getInstance().sendData(FIMSockManager.netBeanList.get(i).getId(), FIMSockManager.netBeanList.get(i).getData());
            }
        }
        //发送完后清空缓存，防止消息重复发送
        FIMSockManager.netBeanList.clear();

        //拉取别名
        MessageUtils.msg_getalias_list();
        //拉取会话免打扰
        MessageUtils.msg_get_mute_notify_list();
        //拉取置顶的会话
        MessageUtils.msg_get_chat_on_top_list();
        //拉取阅后即焚的会话
        MessageUtils.msg_get_snap_list();
        //拉取黑名单
        MessageUtils.msg_get_black_list();
        //拉取好友列表
        MessageUtils.msg_friend_list();
        //拉取聊天室列表
        MessageUtils.msg_get_chatroom_list();
    }

    private void msg_get_mute_notify_list_rep(Object data) {
        ClientLogicMsg.msg_get_mute_notify_list_rep rep = (ClientLogicMsg.msg_get_mute_notify_list_rep) data;

        // Entries are only added. Chats missing from this reply keep whatever mute state the store
        // already had.
        for (int i = 0; i < rep.getChatkeysCount(); i++) {
            IMChatTop mute = new IMChatTop();
            mute.setChatKey(rep.getChatkeys(i).getChatkey());
            mute.setOperTime(rep.getChatkeys(i).getOpertime());
            ConversationManager.getInstance().addMuteConversation(mute);
        }
    }

    private void msg_get_chat_on_top_list_rep(Object data) {
        ClientLogicMsg.msg_get_chat_on_top_list_rep rep = (ClientLogicMsg.msg_get_chat_on_top_list_rep) data;

        // Pinned chats are added with their operation time for ordering. An empty list is then
        // posted as a sticky conversation event, and offline messages are requested. That request
        // is the last step the login chain starts.
        for (int i = 0; i < rep.getChatkeysCount(); i++) {
            IMChatTop top = new IMChatTop();
            top.setChatKey(rep.getChatkeys(i).getChatkey());
            top.setOperTime(rep.getChatkeys(i).getOpertime());
            ConversationManager.getInstance().addChatTopConversation(top);
        }
        List<Conversation> conversationList = new ArrayList<>();
        ConversationEvent.postSticky(conversationList);

        //拉取离线消息
        MessageUtils.msg_get_offline_data();
    }

    private void msg_group_base_nty(Object data) {
        ClientLogicMsg.msg_group_base_nty rep = (ClientLogicMsg.msg_group_base_nty) data;

        // For each group in the notification, the new values are compared with the stored copy
        // before that copy is overwritten. A group that is new locally gets both a group-info
        // request and a full message fetch from number 0.
        List<Integer> needRequestGroups = new ArrayList<>();
        List<Group> postGroups = new ArrayList<>();
        for (int i = 0; i < rep.getGrouplistCount(); i++) {
            BaseMsgStruct.group_base_info info = rep.getGrouplist(i);
            Group group = EntityUtil.loadFromGroup(info);
            postGroups.add(group);
            Group dbGroup = GroupMananger.getInstance().getGroup(info.getGroupkey());
            if (dbGroup != null) {
                int userCount = dbGroup.getMemberCnt();
                // A group is refetched when the server's attribute version is higher or the member
                // count differs. For example, stored version 3 against incoming 4, or 10 members
                // against 11.
                if (dbGroup.getAttrversion() < info.getAttrversion() || userCount != group.getMemberCnt()) {
                    needRequestGroups.add(info.getGroupkey());
                }
                // Only the gap is fetched: a stored chat message number of 40 against the server's
                // 45 requests the list starting from 40.
                if (dbGroup.getChatmsgno() < info.getChatmsgno()) {
                    MessageUtils.msg_get_msg_list(info.getGroupkey(), (int) dbGroup.getChatmsgno());
                }
            } else {
                needRequestGroups.add(info.getGroupkey());
                MessageUtils.msg_get_msg_list(info.getGroupkey(), 0);
            }
            // Each group is saved only after both comparisons above, since saving first would make
            // the stored and incoming values equal.
            GroupMananger.getInstance().addOrUpdateGroup(group);
        }
        for (int i = 0; i < needRequestGroups.size(); i++) {
            long groupId = needRequestGroups.get(i);
            // Only the last request carries the flag 1, so three groups are requested with flags
            // 0, 0, 1. `msg_get_group_info_rep` starts a background `getGroupList` when a reply's
            // isEnd is 1.
            MessageUtils.msg_get_group_info(groupId, 0, i == needRequestGroups.size() - 1 ? 1 : 0);
        }
        // The group event is posted only when at least one group needed a refetch. Otherwise the
        // updates are stored without notifying.
        if (needRequestGroups.size() > 0)
            GroupMananger.getInstance().postGroups(postGroups);
    }

    private void msg_get_group_info_rep(Object data) {
        ClientLogicMsg.msg_get_group_info_rep rep = (ClientLogicMsg.msg_get_group_info_rep) data;

        // Updates the conversation name straight from the reply. Members are saved and linked to
        // the group but the group's old links are not cleared first, unlike the paged member-list
        // reply.
        Group group = EntityUtil.loadFromGroup(rep.getGroupInfo());

        ConversationEvent.updateGroupName(group.getId(), group.getGroupname());

        User user;
        List<User> groupUsers = new ArrayList<>();
        for (int i = 0; i < rep.getUsersCount(); i++) {
            user = EntityUtil.loadFromBaseInfo(rep.getUsers(i));
            UserManager.getInstance().addOrUpdateUser(user);
            groupUsers.add(user);
            //添加群用户的关系映射
            GroupUser groupUser = new GroupUser();
            groupUser.setGroupId(group.getId());
            groupUser.setUserId(user.getId());
            GroupMananger.getInstance().addGroupUser(groupUser);
        }
        group.setGroupUsers(groupUsers);
        GroupMananger.getInstance().addOrUpdateGroup(group);
        // Requesting group nicknames here means every group-info reply is followed by a nickname
        // reply handled by `msg_get_group_nickname_list_rep`.
        FIMManager.getInstance().getGroupNickNameList(group.getId());
        GroupMananger.getInstance().postGroup(group);
        Conversation conversation = ConversationManager.getInstance().getConversation(group.getId());
        ConversationEvent.postSticky(conversation);
        // The last reply of a batch (isEnd 1) reloads the group list on a background thread
        // instead of inside this callback.
        if (rep.getIsEnd() == 1) {
            BackgroundTasks.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    FIMManager.getInstance().getGroupList();
                }
            });
        }
    }

    private void msg_red_nty(Object data) {
        ClientLogicMsg.msg_red_nty rep = (ClientLogicMsg.msg_red_nty) data;
        BaseMsgStruct.red_info red = rep.getRed();

        // Red types 1 and 2 fetch messages after the highest number stored for that chat. A sound
        // plays only when some activity exists and the open chat, if any, is a different one. Type
        // 3 refetches group info. Type 4 posts the unread application count and always plays a
        // sound. Other types are ignored.
        if (red.getRedtype() == 1 || red.getRedtype() == 2) {
            long max = MessageManager.getInstance().getMaxMessageNo(red.getChatkey());
            MessageUtils.msg_get_msg_list(red.getChatkey(), (int) max);
            int actCount = FUIKit.getActivityAmount();

            if (actCount != 0) {
                ChatInfo info = ChatManagerKit.getInstance().getCurrentChatInfo();
                if (info == null || info.getChatId() != red.getChatkey())
                    MediaUtil.playMsg();
            }
        } else if (red.getRedtype() == 3) {
            MessageUtils.msg_get_group_info(red.getChatkey(), 0, 0);
        } else if (red.getRedtype() == 4) {
            EventBus.getDefault().post(ApplyRedNty.getInstance(red.getUnreadApplyNum(), 1));
            MediaUtil.playMsg();
        }
    }

    private void msg_get_msg_list_rep(Object data) {
        ClientLogicMsg.msg_get_msg_list_rep rep = (ClientLogicMsg.msg_get_msg_list_rep) data;

        // An empty reply returns before the read confirmation at the end, so nothing is confirmed
        // for it.
        if (rep.getMsgListCount() == 0) {
            return;
        }
        boolean hasExist;

        Map<Long, User> mUserList = new HashMap<>();
        Map<Long, Conversation> mConversationList = new HashMap<>();
        //当前聊天
        ChatInfo info = ChatManagerKit.getInstance().getCurrentChatInfo();
        long myUid = UserData.INSTANCE.getUser().getUid();

        for (int i = 0; i < rep.getMsgListCount(); i++) {
            BaseMsgStruct.chat_msg msg = rep.getMsgList(i);

            // Messages of invalid types and type 101 are skipped. They are neither stored nor
            // counted, but the final confirmation below can still name a skipped message when it
            // comes last.
            if (!FIMMessageType.checkValidMsg(msg.getMsgtype())) {
                continue;
            }
            if (msg.getMsgtype() == 101) {
                continue;
            }
            Message message = EntityUtil.loadFromMessage(msg);
            message.setIsSelf(myUid == msg.getUid());
            // When a recall tip (type 12) parses, the stored original with the recalled number
            // takes the tip's content and type, and the tip itself is not stored. If parsing
            // returns null, the tip falls through and is stored like a normal message.
            if (message.getMsgtype() == 12) {
                MessageTipsReCall tipsReCall = EntityUtil.getMessageTipsReCall(message.getContent());
                if (tipsReCall != null) {
                    Message mes = MessageManager.getInstance().queryMessage(message.getChatkey(), tipsReCall.getChatmsgno());
                    if (mes != null) {
                        mes.setContent(message.getContent());
                        mes.setMsgtype(message.getMsgtype());
                        MessageManager.getInstance().addMessage(mes);
                        MessageManager.getInstance().notifyMessageChanged(mes);
                    }
                    continue;
                }
            } else if (message.getMsgtype() == 10002) {
                // Join confirmations update the original join request (see
                // `handleJoinGroupMessage`) and are not stored themselves.
                handleJoinGroupMessage(message);
                continue;
            } else if (message.getMsgtype() == 8) {
                // The red-bag status is set to 1 when the own user is the receiver or the sender.
                // Tips between two other users are dropped and not stored.
                MessageTipsRedBag tipsReBag = EntityUtil.getMessageTipsRedBag(message.getContent());
                if (tipsReBag.getRecvuid() == UserData.INSTANCE.getUid()) {
                    MessageRedBag.setRedBagStatus(tipsReBag.getRedbag_id(), 1);
                } else if (tipsReBag.getSenduid() == UserData.INSTANCE.getUid()) {
                    MessageRedBag.setRedBagStatus(tipsReBag.getRedbag_id(), 1);
                }
                if (!(tipsReBag.getRecvuid() == UserData.INSTANCE.getUid() || tipsReBag.getSenduid() == UserData.INSTANCE.getUid())) {
                    continue;
                }
            }

            // A message not yet stored, arriving while a chat is open, is marked unread and pushed
            // to the open view when its chat key matches the open chat or equals
            // `FIMUtils.getOtherId` of itself. When a stored copy is already read, the new copy
            // keeps the read flag so the overwrite below does not reset it.
            Message mes = MessageManager.getInstance().queryMessage(message.getChatkey(), message.getChatmsgno());
            if (mes == null && info != null && (info.getChatId() == message.getChatkey() || message.getChatkey() == FIMUtils.getOtherId(message.getChatkey(), myUid))) {
                message.setIsRead(0);
                MessageManager.getInstance().notifyMessageChanged(message);
            } else if (mes != null && mes.getIsRead() == 1) {
                message.setIsRead(mes.getIsRead());
            }

            // Stores the message, replacing any copy with the same key, after the read flag above
            // has been settled.
            MessageManager.getInstance().addMessage(message);

            boolean isGroup = FIMUtils.isGroup(msg.getChatkey());

            // Sender profiles are collected per batch keyed by uid. A later message from the same
            // sender overwrites the avatar and nickname, so the last one in the batch wins when
            // they are saved after the loop.
            User user = mUserList.get((long) msg.getUid());
            if (user == null) {
                user = new User();
            }
            user.setHeadUrl(NetUtils.byteStringToString(msg.getHeadurl()));
            user.setNickName(NetUtils.byteStringToString(msg.getNickname()));
            user.setId(new Long(msg.getUid()));
            mUserList.put((long) msg.getUid(), user);
            //保存到数据库
            ConversationUser conversationUser = new ConversationUser();
            conversationUser.setConversationId(msg.getChatkey());
            conversationUser.setUserId(user.getId());
            ConversationManager.getInstance().addConversationUser(conversationUser);

            // One conversation object per chat key is reused across the batch, so counts and times
            // accumulate over all messages of that chat.
            Conversation conversation1 = mConversationList.get(msg.getChatkey());
            if (conversation1 == null) {
                conversation1 = new Conversation();
            }
            conversation1.setId(msg.getChatkey());
            conversation1.setIsGroup(isGroup);

            // Unread goes up only for messages that were not stored before and were sent by
            // someone else. Three new messages from others and one own message in a chat give a
            // batch count of 3.
            if (mes == null && message.getUid() != UserData.INSTANCE.getUid())
                conversation1.setUnreadCount(conversation1.getUnreadCount() + 1);

            // The operation time, display time and last message number only move forward, so an
            // older message later in the batch does not replace the preview time.
            if (msg.getMsgtime() > conversation1.getOpertime()) {
                conversation1.setOpertime(msg.getMsgtime());
                conversation1.setConversionTime(DateTimeUtil.getConversationOperTime(msg.getMsgtime()));
                conversation1.setLastMsgNo((int) msg.getChatmsgno());
            }
            // In a private chat not with oneself, the conversation's group name is set to the
            // nickname carried by each message as it is processed.
            if (!isGroup && FIMUtils.getOtherId(msg.getChatkey(), myUid) != myUid) {
                conversation1.setGroupName(NetUtils.byteStringToString(msg.getNickname()));
            }
            hasExist = true;
            // A message for a group missing from the local store requests its group info with flag
            // 1, and the conversation is saved at once without the stored-unread merge done below
            // for the others.
            if (isGroup) {
                //本地没有该群时拉取群信息
                Group group = GroupMananger.getInstance().getGroup((int) msg.getChatkey());
                if (group == null) {
                    hasExist = false;
                    MessageUtils.msg_get_group_info((int) msg.getChatkey(), 1, 0);
                }
            }
            if (hasExist) {
                mConversationList.put(conversation1.getId(), conversation1);
            } else {
                ConversationManager.getInstance().addOrUpdateConversation(conversation1);
            }
        }
        //保存用户信息
        for (User user : mUserList.values()) {
            UserManager.getInstance().addOrUpdateUser(user);
        }
        List<Conversation> conversations = new ArrayList<>();
        // Merges with the stored conversation by adding its unread count: a batch count of 3 on a
        // stored 2 is saved as 5.
        for (Conversation conversation1 : mConversationList.values()) {
            Conversation conversation2 = ConversationManager.getInstance().getConversation(conversation1.getId());
            if (conversation2 != null) {
                conversation1.setUnreadCount(conversation1.getUnreadCount() + conversation2.getUnreadCount());
            }
            ConversationManager.getInstance().addOrUpdateConversation(conversation1);
            conversations.add(conversation1);
        }
        // One sticky post covers all conversations merged in this batch.
        ConversationEvent.postSticky(conversations);

        if (rep.getMsgListCount() > 0) {
            // The read confirmation names the chat and number of the last message in the reply, so
            // only that message's chat is confirmed even when the batch spans several chats.
            BaseMsgStruct.chat_msg msg = rep.getMsgList(rep.getMsgListCount() - 1);
            if (msg != null) {
                MessageUtils.msg_confirm_read_msg(msg.getChatkey(), msg.getChatmsgno());
            }
        }
    }

    private void msg_getalias_list_rep(Object data) {
        //备注列表返回
        ClientLogicMsg.msg_getalias_list_rep rep = (ClientLogicMsg.msg_getalias_list_rep) data;

        // Aliases are only added or replaced. The conversation list then refreshes its names from
        // the alias table.
        for (int i = 0; i < rep.getAliasListCount(); i++) {
            int uid = rep.getAliasList(i).getFuid();
            String name = NetUtils.byteStringToString(rep.getAliasList(i).getAliasname());
            UserManager.getInstance().addAlias(uid, name);
        }
        ConversationEvent.updateConversationAlias();
    }

    private void msg_send_group_msg_rep(Object data) {
        ClientLogicMsg.msg_send_group_msg_rep rep = (ClientLogicMsg.msg_send_group_msg_rep) data;
        if (rep.getMsgInfo() == null) return;

        BaseMsgStruct.chat_msg msg = rep.getMsgInfo();
        UserInfo user = UserData.INSTANCE.getUser();

        // The own user's type-10009 messages echoed back are ignored.
        if (msg.getUid() == user.getUid() && msg.getMsgtype() == 10009)
            return;

        if (rep.getResult() == 1) {
            // A type-101 message is only confirmed as read and never stored or shown.
            if (msg.getMsgtype() == 101) {
                if (rep.getResult() == 1) {
                    MessageUtils.msg_confirm_read_msg(msg.getChatkey(), msg.getChatmsgno());
                }
                return;
            }
            Message message = EntityUtil.loadFromMessage(msg);
            //如果是撤回的消息 要特殊处理
            if (message.getMsgtype() == 12) {
                MessageTipsReCall tipsReCall = EntityUtil.getMessageTipsReCall(message.getContent());
                message.setChatmsgno(tipsReCall.getChatmsgno());
                message.setClientkey(FIMUtils.getClientKey(tipsReCall.getChatmsgno()));
            } else if (message.getMsgtype() == 10002) {
                //处理确认、拒绝 消息
                handleJoinGroupMessage(message);
                return;
            }

            message.setIsSelf(msg.getUid() == user.getUid());

            // Matching on chat key and client key ties the server copy to the locally pending one.
            // A match keeps the local row id and sets status 2. Otherwise the message is stored as
            // new, for example when it came from another member or device.
            Message clientMessage = MessageManager.getInstance().queryMessageByClientKey(message.getChatkey(), message.getClientkey());

            if (clientMessage != null) {
                message.setId(clientMessage.getId());
                message.setStatus(2);
                MessageManager.getInstance().updateMessageByClientKey(message);
            } else {
                MessageManager.getInstance().addMessage(message);
            }

            MessageManager.getInstance().notifyMessageChanged(message);
            Conversation conversation = ConversationManager.getInstance().getConversation(message.getChatkey());
            if (conversation == null) {
                conversation = new Conversation();
                conversation.setId(message.getChatkey());
            }
            // Like the batch handler, the conversation time only moves forward, while the preview
            // text and message numbers always follow this message.
            if (message.getMsgtime() > conversation.getOpertime()) {
                conversation.setOpertime(message.getMsgtime());
                conversation.setConversionTime(DateTimeUtil.getConversationOperTime(message.getMsgtime()));
            }
            conversation.setIconUrls(ConversationEvent.getConversationUrls(conversation));
            conversation.setChatmsgno(message.getChatmsgno());
            conversation.setExtData(message.getContent());
            conversation.setLastMsgNo(message.getChatmsgno());
            ConversationManager.getInstance().addOrUpdateConversation(conversation);
            //通知聊天列表
            ConversationEvent.postSticky(conversation);
            //确认发送的消息
            MessageUtils.msg_confirm_read_msg(message.getChatkey(), message.getChatmsgno());
        } else if (rep.getResult() == 6) {
            //不处理
        } else if (rep.getResult() == 28) {
            Message message = MessageInfoUtil.buildMessage(10000, "消息已经被对方拒收", msg.getChatkey());
        } else if (rep.getResult() == 43) {
            //已经不在该群组里
            ToastUtil.toastLongMessage("您已不是该群成员");
            // 删除界面的最后一条 聊天消息
            ChatInfo chatInfo = ChatManagerKit.getInstance().getCurrentChatInfo();
            if (chatInfo != null) {
                Message message = MessageManager.getInstance().getLastMessage(chatInfo.getChatId());
                if (message != null && message.getUid() == UserData.INSTANCE.getUid()) {
                    MessageManager.getInstance().removeMessageById(message.getId());
                    ChatManagerKit.getInstance().removeMessageById(chatInfo.getChatId(), message.getId());
                }
            }
        } else {
            // Every result other than 1, 6, 28 and 43 is only logged.
            Log.i(TAG, "您已不再该群");
        }
    }

    private void handleJoinGroupMessage(Message message) {
        // The confirmation points to the original join request by message number. If the
        // confirmation or the original cannot be found, nothing changes.
        MessageJoinGroupConfirm confirm = EntityUtil.getMessageJoinGroupCfm(message.getContent());
        if (confirm != null) {
            Message groupMessage = MessageManager.getInstance().queryMessage(message.getChatkey(), confirm.getChatmsgno());
            if (groupMessage != null) {

                MessageJoinGroup joinGroup = EntityUtil.getMessageJoinGroup(groupMessage.getContent());
                // An already handled request is left untouched, so each request is rewritten at
                // most once. The JSON rebuilt below keeps the host and every user (with their real
                // nickname) and sets `isHanded` to true.
                if (!joinGroup.isHanded()) {
                    joinGroup.setHanded(true);

                    JsonArray userArray = new JsonArray();
                    JsonObject hosterObject = new JsonObject();
                    hosterObject.addProperty("uid", joinGroup.getHoster().getUid());
                    hosterObject.addProperty("nickname", joinGroup.getHoster().getNickname());
                    hosterObject.addProperty("headurl", joinGroup.getHoster().getHeadurl());

                    for (int j = 0; j < joinGroup.getUsers().size(); j++) {
                        OtherInfo otherInfo = (OtherInfo) joinGroup.getUsers().get(j);
                        if (joinGroup.getUsers() != null) {
                            JsonObject userObject = new JsonObject();
                            userObject.addProperty("uid", otherInfo.getUid());
                            userObject.addProperty("nickname", otherInfo.getNickname());
                            userObject.addProperty("headurl", otherInfo.getHeadurl());
                            userObject.addProperty("realNickName",otherInfo.getRealNickName());
                            userArray.add(userObject);
                        }
                    }

                    JsonObject object = new JsonObject();
                    object.add("hoster", hosterObject);
                    object.add("users", userArray);
                    object.addProperty("isHanded", joinGroup.isHanded());

                    // The rewritten content replaces the stored message and the open view is
                    // notified, so the request shows as handled.
                    groupMessage.setContent(object.toString());
                    MessageManager.getInstance().addMessage(groupMessage);
                    MessageManager.getInstance().notifyMessageChanged(groupMessage);
                }
            }
        }
    }


    private void msg_send_private_msg_rep(Object data) {
        ClientLogicMsg.msg_send_private_msg_rep rep = (ClientLogicMsg.msg_send_private_msg_rep) data;
        BaseMsgStruct.chat_msg msg = rep.getMsgInfo();
        UserInfo user = UserData.INSTANCE.getUser();

        // The own user's type-10009 echoes are ignored, as in the group reply.
        if (msg.getUid() == user.getUid() && msg.getMsgtype() == 10009) {
            return;
        }

        if (rep.getResult() == 1) {
            if (msg.getMsgtype() == 101) {
                if (rep.getResult() == 1) {
                    MessageUtils.msg_confirm_read_msg(msg.getChatkey(), msg.getChatmsgno());
                }
                return;
            }
            Message message = EntityUtil.loadFromMessage(msg);
            message.setIsSelf(user.getUid() == msg.getUid());

            // When `getOtherId` returns the own uid, the chat is with oneself, so the message is
            // marked read right away.
            if (FIMUtils.getOtherId(message.getChatkey(), user.getUid()) == user.getUid()) {
                message.setIsRead(1);
            }

            // Same client-key match as the group reply: the pending local message is updated with
            // status 2, or the message is stored as new.
            Message clientMessage = MessageManager.getInstance().queryMessageByClientKey(message.getChatkey(), message.getClientkey());
            if (clientMessage != null) {
                message.setId(clientMessage.getId());
                message.setStatus(2);
                MessageManager.getInstance().updateMessageByClientKey(message);
            } else {
                MessageManager.getInstance().addMessage(message);
            }

            MessageManager.getInstance().notifyMessageChanged(message);

            Conversation conversation = ConversationManager.getInstance().getConversation(message.getChatkey());
            // A new conversation takes its icon from the peer. For an own message the peer is
            // found with `getOtherId`, otherwise it is the sender. Either icon is set only when
            // that user is in the store.
            if (conversation == null) {
                conversation = new Conversation();
                conversation.setId(message.getChatkey());
                //自己发消息
                if (message.getUid() == user.getUid()) {
                    int otherUid = FIMUtils.getOtherId(message.getChatkey(), user.getUid());
                    User chatUser = UserManager.getInstance().getChatUser(otherUid);
                    if (chatUser != null) {
                        List<String> iconUrls = new ArrayList<>();
                        iconUrls.add(chatUser.getHeadUrl());
                        conversation.setIconUrls(iconUrls);
                    }
                } else {
                    //对方发来消息
                    User chatUser = UserManager.getInstance().getChatUser(message.getUid());
                    if (chatUser != null) {
                        List<String> iconUrls = new ArrayList<>();
                        iconUrls.add(chatUser.getHeadUrl());
                        conversation.setIconUrls(iconUrls);
                    }
                }
            }
            // Preview time only moves forward, while message numbers and preview text always
            // follow this message.
            if (message.getMsgtime() > conversation.getOpertime()) {
                conversation.setOpertime(message.getMsgtime());
                conversation.setConversionTime(DateTimeUtil.getConversationOperTime(conversation.getOpertime()));
            }
            conversation.setChatmsgno(message.getChatmsgno());
            conversation.setLastMsgNo(message.getChatmsgno());
            conversation.setExtData(message.getContent());
            ConversationManager.getInstance().addOrUpdateConversation(conversation);
            //通知聊天列表
            ConversationEvent.postSticky(conversation);
            //确认发送的消息
            MessageUtils.msg_confirm_read_msg(message.getChatkey(), message.getChatmsgno());
        } else if (rep.getResult() == 6) {
            // With result 6 a type-10003 tip is inserted as read. Its client key comes from the
            // chat's highest stored message number, and its uid is set to the peer's fid when the
            // peer is known. The pending message matched by client key gets status 3 and is marked
            // read.
            Message message = MessageInfoUtil.buildMessage(10003, "对方开启了朋友验证，您还不是ta的好友。请先发送朋友验证请求，对方验证通过后，才能聊天", msg.getChatkey());
            message.setClientkey(FIMUtils.getClientKey(MessageManager.getInstance().getMaxMessageNo(msg.getChatkey())));
            message.setIsRead(1);
            int otherUid = FIMUtils.getOtherId(msg.getChatkey(), UserData.INSTANCE.getUid());
            User fimUser = FIMManager.getInstance().getUser(otherUid);
            if (fimUser != null) {
                message.setUid(fimUser.getFid());
            }
            MessageManager.getInstance().addMsg(message);
            MessageManager.getInstance().notifyMessageChanged(message);

            Message sendMessage = EntityUtil.loadFromMessage(msg);
            Message clientMessage = MessageManager.getInstance().queryMessageByClientKey(sendMessage.getChatkey(), sendMessage.getClientkey());
            if (clientMessage != null) {
                clientMessage.setStatus(3);
                clientMessage.setIsRead(1);
                MessageManager.getInstance().updateMessageByClientKey(clientMessage);
                MessageManager.getInstance().notifyMessageChanged(clientMessage);
            }
        } else if (rep.getResult() == 28) {
            // Result 28 follows the same steps with a type-10000 "message rejected" tip, without
            // changing the tip's uid.
            Message message = MessageInfoUtil.buildMessage(10000, "消息已经被对方拒收", msg.getChatkey());
            message.setClientkey(FIMUtils.getClientKey(MessageManager.getInstance().getMaxMessageNo(msg.getChatkey())));
            message.setIsRead(1);
            MessageManager.getInstance().addMsg(message);
            MessageManager.getInstance().notifyMessageChanged(message);

            Message sendMessage = EntityUtil.loadFromMessage(msg);
            Message clientMessage = MessageManager.getInstance().queryMessageByClientKey(sendMessage.getChatkey(), sendMessage.getClientkey());
            if (clientMessage != null) {
                clientMessage.setStatus(3);
                clientMessage.setIsRead(1);
                MessageManager.getInstance().updateMessageByClientKey(clientMessage);
                MessageManager.getInstance().notifyMessageChanged(clientMessage);
            }
        } else {
            // Any other failure only shows a generic toast, and the pending message keeps its
            // status.
            ToastUtil.toastLongMessage( "未知原因，发送失败");
        }
    }

    private void msg_heart_test(Object data) {
        ClientLogicMsg.msg_heart_test rep = (ClientLogicMsg.msg_heart_test) data;
        // The server time is stored in both `FIMApp` and `HeartBeat`, and the local time is stored
        // in whole seconds for comparison. `HeartBeat.nowSendTime` is set to the server value, not
        // the local clock.
        FIMApp.serverTime = rep.getSvrTime();
        FIMApp.localTime = (int) (System.currentTimeMillis() / 1000);
        HeartBeat.serverTime = rep.getSvrTime();
        HeartBeat.nowSendTime = rep.getSvrTime();
        System.gc();
    }

    @Override
    public void onClose() {
        // The connecting flag is cleared first so `sendData` may trigger a reconnect again. During
        // a heartbeat reconnect the method stops here and leaves recovery to
        // `heartTimeOutConnect`.
        FIMSockManager.isConnecting = false;
        if (isHeartTimeOutConnected)
            return;

        HeartBeat.stop();
        EventBus.getDefault().post(NetEvent.getInstance(7));

        FIMLog.i(TAG, "onClose = " + FIMSockManager.isRepeatConnected);
        // Only the first close after a connection starts the loop. Later closes while
        // `isRepeatConnected` is true post the close event but do not start another thread.
        if (!FIMSockManager.isRepeatConnected) {
            FIMSockManager.isRepeatConnected = true;
            startThreadConnect();
        }
    }

    private Thread mThread;

    /**
     * Starts a new thread each call and keeps only the latest in `mThread`, which `forceClose`
     * interrupts. The loop stops when `NetMgr` already reports a connection, when a connect
     * succeeds, or when it is interrupted.
     */
    public void startThreadConnect() {
        isConnecting = true;
        mThread = new Thread() {

            int timeIndex = 0;

            @Override
            public void run() {
                while (!Thread.interrupted()) {
                    boolean isConnected = NetMgr.getInstance().isConnected();
                    if (isConnected)
                        break;

                    boolean connected = connectWebSocket();
                    FIMLog.i(TAG, "connectWebSocket = " + connected);

                    if (!connected) {
                        // Backoff grows with each failed attempt: 1 s, 2 s, 5 s, 10 s, then 15 s
                        // for the fifth and every later try. After three failures the fourth wait
                        // is 10 s.
                        long connectTime = timeIndex == 0 ? 1000 : timeIndex == 1 ? 2000 : timeIndex == 2 ? 5000 : timeIndex == 3 ? 10000 : 15000;

                        timeIndex++;
                        // An interrupt during the sleep, as sent by `forceClose`, ends the loop.
                        try {
                            Thread.sleep(connectTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    } else {
                        // Clearing the flag on success lets the next `onClose` start a fresh loop.
                        FIMSockManager.isRepeatConnected = false;
                        break;
                    }
                }
            }
        };
        mThread.start();
    }

    //强制关闭连接
    public void forceClose() {
        // The heartbeat is stopped and `NetMgr` is cleared and closed before the queued messages
        // are dropped. Setting `isRepeatConnected` then stops a later close from starting a
        // reconnect, and any running loop is interrupted.
        HeartBeat.stop();
        NetMgr.getInstance().clear();
        NetMgr.getInstance().closeConnect();

        QueueMessage.getInstance().clear();

        isRepeatConnected = true;
        isHeartTimeOutConnected = false;

        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
            mThread = null;
        }
        EventBus.getDefault().post(NetEvent.getInstance(7));
    }

    /**
     * Used when the connection is still reported open after a heartbeat timeout.
     * `NetMgr.reconnect` runs on its own thread while the flag makes `onClose` return early. If it
     * fails, the flag is cleared and `onClose` is called directly so the normal backoff loop takes
     * over.
     */
    public void heartTimeOutConnect() {
        FIMSockManager.isHeartTimeOutConnected = true;
        new Thread() {
            @Override
            public void run() {
                boolean connected = NetMgr.getInstance().reconnect();
                FIMLog.i(TAG, "reconnect = " + connected);
                FIMSockManager.isHeartTimeOutConnected = false;
                if (!connected) {
                    onClose();
                }
            }
        }.start();
    }

    /**
     * Picks the quick reconnect while `NetMgr` still reports a connection, and the backoff loop
     * otherwise.
     */
    public void forceReconnect() {
        boolean isConnected = NetMgr.getInstance().isConnected();
        if (isConnected) {
            heartTimeOutConnect();
        } else {
            startThreadConnect();
        }
    }

    /**
     * Heartbeats are sent even when no connection is reported, and everything else needs one.
     * Offline commands are queued, and a reconnect starts only when a default server exists and no
     * connection attempt is under way. A queued command returns false, the same as a failed send.
     */
    public boolean sendData(MsgDefine.CLIENT_MSG_ID id, byte[] buffer) {
        boolean isConnected = NetMgr.getInstance().isConnected();
        if (isConnected || id == MsgDefine.CLIENT_MSG_ID.C2S_MSG_HEART) {
            return NetMgr.getInstance().sendData(id, buffer);
        } else {
            //没有连接上的情况下，放到缓存区
            addCacheCmd(id,buffer);
            //有默认服务器且未在连接时才主动连接
            ServerBeen server = UserData.INSTANCE.getDefaultServer();
            if (!FIMSockManager.isConnecting && server != null) {
                forceReconnect();
            }
        }
        return false;
    }

    /**
     * Heartbeats are never queued. An earlier entry with the same id and identical bytes is
     * removed before appending, so a repeat moves to the end: queue [A, B] plus A becomes [B, A].
     */
    public void addCacheCmd(MsgDefine.CLIENT_MSG_ID id,byte[] buffer) {
        //缓存在netBeanList里
        if (id == MsgDefine.CLIENT_MSG_ID.C2S_MSG_HEART) {
            return;
        }
        for (int i = 0; i < netBeanList.size(); i++) {
            if (netBeanList.get(i).getId() == id && Arrays.equals(netBeanList.get(i).getData(), buffer)) {
                // Removing shifts later entries down, so `i` is stepped back to check the entry
                // that moved into this slot.
                netBeanList.remove(i);
                i--;
            }
        }
        NetBean bean = new NetBean();
        bean.setId(id);
        bean.setData(buffer);
        netBeanList.add(bean);
    }


}
