/*
 * Turns incoming server payloads into typed protobuf objects and builds every outgoing client
 * request for the chat server. handle maps a command id to the matching ClientLogicMsg parser and
 * returns the parsed reply or notification as a plain Object. Each other static method fills one
 * request builder from its arguments, serializes it, and passes the bytes with a command id to
 * either the FIMSockManager singleton, which sends directly, or the QueueMessage singleton. The
 * private and group send methods also stamp the outgoing Message, store it through MessageManager
 * and notify listeners before sending. One method checks NetMgr's connection state and falls back
 * to FIMSockManager's command cache when it is not connected.
 */
package com.solrenor.lib.websocket;

import android.util.Log;

import com.solrenor.lib.FUIKit;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.db.GroupMananger;
import com.solrenor.lib.db.MessageManager;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.fim.FIMSockManager;
import com.solrenor.lib.fim.FIMUtils;
import com.solrenor.lib.fim.FriendsManager;
import com.solrenor.lib.http.api.been.UserInfo;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;

import net.ClientLogicMsg;
import net.MsgDefine;

/**
 * Every member is static and the class keeps no fields besides the log tag, so all state it
 * touches lives in the singletons it calls: UserData, MessageManager, GroupMananger,
 * FriendsManager, FIMSockManager, QueueMessage and NetMgr.
 */
public class MessageUtils {
    /**
     * Tag shared by the Log.i calls in handle, msg_send_private_msg and msg_send_group_msg, so
     * filtering the log on it shows incoming command ids together with outgoing chat sends.
     */
    private static final String TAG = "MessageUtils";

    /**
     * 协议解包
     */
    public static Object handle(MsgDefine.CLIENT_MSG_ID cmd, byte[] protocol, int uin)
            throws InvalidProtocolBufferException {

        // The heartbeat id is compared by enum identity and skipped, so frequent heartbeats stay
        // out of the log. Every other cmd is logged with uin, including ids the switch below does
        // not handle; uin is used only in this log line.
        if (cmd != MsgDefine.CLIENT_MSG_ID.C2S_MSG_HEART) {//隐藏心跳log
            Log.i(TAG, "cmd = " + cmd + " uin = " + uin);
        }

        // Each case returns directly, so there is no fall-through. The result is a plain Object,
        // and the caller must cast it to the type matching the cmd it passed. If the bytes are not
        // a valid encoding of that type, parseFrom throws InvalidProtocolBufferException, which
        // this method declares and does not catch. A null cmd passes the log check above, but
        // switching on a null enum throws NullPointerException.
        switch (cmd) {
            case C2S_MSG_HEART:
                // The heartbeat is the only client-to-server id in this table. It parses into the
                // same msg_heart_test type that msg_heart_test() below builds and sends.
                return ClientLogicMsg.msg_heart_test.parseFrom(protocol);
            case S2C_MSG_LOGIN_REP:
                return ClientLogicMsg.msg_login_rep.parseFrom(protocol);
            case S2C_MSG_USER_INFO:
                return ClientLogicMsg.msg_user_data_rep.parseFrom(protocol);
            case S2C_MSG_GET_USER_INFO_REP:
                return ClientLogicMsg.msg_get_user_info_rep.parseFrom(protocol);
            case S2C_MSG_ADD_FRIEND_REP:
                return ClientLogicMsg.msg_add_friend_rep.parseFrom(protocol);
            case S2C_MSG_FRIEND_APPLY_LIST_REP:
                return ClientLogicMsg.msg_friend_apply_list_rep.parseFrom(protocol);
            case S2C_MSG_HANDLE_FRIEND_APPLY_REP:
                return ClientLogicMsg.msg_handle_friend_apply_rep.parseFrom(protocol);
            case S2C_MSG_FRIEND_LIST_REP:
                return ClientLogicMsg.msg_friend_list_rep.parseFrom(protocol);
            case S2C_MSG_SEND_GROUP_MSG_REP:
                return ClientLogicMsg.msg_send_group_msg_rep.parseFrom(protocol);
            case S2C_MSG_SEND_PRIVATE_MSG_REP:
                return ClientLogicMsg.msg_send_private_msg_rep.parseFrom(protocol);
            case S2C_MSG_GET_MSG_LIST_REP:
                return ClientLogicMsg.msg_get_msg_list_rep.parseFrom(protocol);
            case S2C_MSG_RED_NTY:
                return ClientLogicMsg.msg_red_nty.parseFrom(protocol);
            case S2C_MSG_CREATE_GROUP_CHAT_REP:
                return ClientLogicMsg.msg_create_group_chat_rep.parseFrom(protocol);
            case S2C_MSG_LOGIN_OTHER_NTY:
                return ClientLogicMsg.msg_login_other_nty.parseFrom(protocol);
            case S2C_MSG_GROUP_BASE_NTY:
                return ClientLogicMsg.msg_group_base_nty.parseFrom(protocol);
            case S2C_MSG_GET_GROUP_INFO_REP:
                return ClientLogicMsg.msg_get_group_info_rep.parseFrom(protocol);
            case S2C_MSG_ADD_GROUP_MEMBER_REP:
                return ClientLogicMsg.msg_add_group_member_rep.parseFrom(protocol);
            case S2C_MSG_DEL_GROUP_MEMBER_REP:
                return ClientLogicMsg.msg_del_group_member_rep.parseFrom(protocol);
            case S2C_MSG_MODIFY_GROUPNAME_REP:
                return ClientLogicMsg.msg_modify_groupname_rep.parseFrom(protocol);
            case S2C_MSG_MODIFY_GROUPNOTIFY_REP:
                return ClientLogicMsg.msg_modify_groupnotify_rep.parseFrom(protocol);
            case S2C_MSG_SET_GROUPADMIN_REP:
                return ClientLogicMsg.msg_set_groupadmin_rep.parseFrom(protocol);
            case S2C_MSG_SET_GROUPINFO_LIMITS_REP:
                return ClientLogicMsg.msg_set_groupinfo_limits_rep.parseFrom(protocol);
            case S2C_MSG_SET_GROUPADD_LIMITS_REP:
                return ClientLogicMsg.msg_set_groupadd_limits_rep.parseFrom(protocol);
            case S2C_MSG_DEL_GROUPADMIN_REP:
                return ClientLogicMsg.msg_del_groupadmin_rep.parseFrom(protocol);
            case S2C_MSG_SET_GROUPLOOK_LIMITS_REP:
                return ClientLogicMsg.msg_set_grouplook_limits_rep.parseFrom(protocol);
            case S2C_MSG_SET_GROUPHOST_REP:
                return ClientLogicMsg.msg_set_grouphost_rep.parseFrom(protocol);
            case S2C_MSG_GROUP_OPER_NTY:
                return ClientLogicMsg.msg_group_oper_nty.parseFrom(protocol);
            case S2C_MSG_GET_REDBAG_REP:
                return ClientLogicMsg.msg_get_redbag_rep.parseFrom(protocol);
            case S2C_MSG_GET_REDBAG_INFO_REP:
                return ClientLogicMsg.msg_get_redbag_info_rep.parseFrom(protocol);
            case S2C_MSG_INPUT_SYNC_REP:
                return ClientLogicMsg.msg_input_sync_rep.parseFrom(protocol);
            case S2C_MSG_GET_ONLINE_STATE_REP:
                return ClientLogicMsg.msg_get_online_state_rep.parseFrom(protocol);
            case S2C_MSG_GET_GROUP_ONLINE_REP:
                return ClientLogicMsg.msg_get_group_online_rep.parseFrom(protocol);
            case S2C_MSG_SET_MUTE_NOTIFICATIONS_REP:
                return ClientLogicMsg.msg_set_mute_notifications_rep.parseFrom(protocol);
            case S2C_MSG_SET_CHAT_ON_TOP_REP:
                return ClientLogicMsg.msg_set_chat_on_top_rep.parseFrom(protocol);
            case S2C_MSG_GET_MUTE_NOTIFY_LIST_REP:
                return ClientLogicMsg.msg_get_mute_notify_list_rep.parseFrom(protocol);
            case S2C_MSG_GET_CHAT_ON_TOP_LIST_REP:
                return ClientLogicMsg.msg_get_chat_on_top_list_rep.parseFrom(protocol);
            case S2C_MSG_DEL_CHAT_MSG_REP:
                return ClientLogicMsg.msg_del_chat_msg_rep.parseFrom(protocol);
            case S2C_MSG_DELETE_FRIEND_REP:
                return ClientLogicMsg.msg_delete_friend_rep.parseFrom(protocol);
            case S2C_MSG_SET_SIGN_REP:
                return ClientLogicMsg.msg_set_sign_rep.parseFrom(protocol);
            case S2C_MSG_SET_REGION_REP:
                return ClientLogicMsg.msg_set_region_rep.parseFrom(protocol);
            case S2C_MSG_SET_HEADURL_REP:
                return ClientLogicMsg.msg_set_headurl_rep.parseFrom(protocol);
            case S2C_MSG_SET_NAME_REP:
                return ClientLogicMsg.msg_set_name_rep.parseFrom(protocol);
            case S2C_MSG_SET_ALIAS_REP:
                return ClientLogicMsg.msg_set_alias_rep.parseFrom(protocol);
            case S2C_MSG_GET_ALIAS_LIST_REP:
                // The id is spelled GET_ALIAS_LIST but the parser type is msg_getalias_list_rep,
                // without the separating underscore; both names must be kept as they are when
                // editing this case.
                return ClientLogicMsg.msg_getalias_list_rep.parseFrom(protocol);
            case S2C_MSG_TOTAL_REDBAG_RECORD_RESP:
                return ClientLogicMsg.msg_total_redbag_record_resp.parseFrom(protocol);
            case S2C_MSG_UPLOAD_ADDRESSBOOK_REP:
                return ClientLogicMsg.msg_upload_addressbook_rep.parseFrom(protocol);
            case S2C_MSG_GET_ADDRESSBOOK_REP:
                return ClientLogicMsg.msg_get_addressbook_rep.parseFrom(protocol);
            case S2C_MSG_HANDLE_FRIEND_NTY:
                return ClientLogicMsg.msg_handle_friend_nty.parseFrom(protocol);
            case S2C_MSG_GET_ONLINE_LIST_REP:
                return ClientLogicMsg.msg_get_online_list_rep.parseFrom(protocol);
            case S2C_MSG_TRANSFER_ACCOUNT_REP:
                return ClientLogicMsg.msg_transfer_account_rep.parseFrom(protocol);
            case S2C_MSG_GET_PAY_AUTH_CODE_REP:
                return ClientLogicMsg.msg_get_pay_auth_code_rep.parseFrom(protocol);
            case S2C_MSG_GET_MONEY_CHANGE_LIST_REP:
                return ClientLogicMsg.msg_get_money_change_list_rep.parseFrom(protocol);
            case S2C_MSG_GET_MY_GOODS_REP:
                return ClientLogicMsg.msg_get_my_goods_rep.parseFrom(protocol);
            case S2C_MSG_CREATE_GOODS_REP:
                return ClientLogicMsg.msg_create_goods_rep.parseFrom(protocol);
            case S2C_MSG_GET_GOODS_REP:
                return ClientLogicMsg.msg_get_goods_rep.parseFrom(protocol);
            case S2C_MSG_CREATE_ORDER_REP:
                return ClientLogicMsg.msg_create_order_rep.parseFrom(protocol);
            case S2C_MSG_CONFIRM_ORDER_REP:
                return ClientLogicMsg.msg_confirm_order_rep.parseFrom(protocol);
            case S2C_MSG_GET_MY_ORDERS_REP:
                return ClientLogicMsg.msg_get_my_orders_rep.parseFrom(protocol);
            case S2C_MSG_GET_ORDER_INFO_REP:
                return ClientLogicMsg.msg_get_order_info_rep.parseFrom(protocol);
            case S2C_MSG_JOINGROUP_BYQRCODE_REP:
                return ClientLogicMsg.msg_joingroup_byqrcode_rep.parseFrom(protocol);
            case S2C_MSG_GET_GOODS_BYID_REP:
                return ClientLogicMsg.msg_get_goods_byid_rep.parseFrom(protocol);
            case S2C_MSG_WITHDRAW_CHATMSG_REP:
                return ClientLogicMsg.msg_withdraw_chatmsg_rep.parseFrom(protocol);
            case S2C_MSG_CONFIRM_HASREAD_MSG_REP:
                return ClientLogicMsg.msg_confirm_hasread_msg_rep.parseFrom(protocol);
            case S2C_MSG_GET_HASREAD_LIST_REP:
                return ClientLogicMsg.msg_get_hasread_list_rep.parseFrom(protocol);
            case S2C_MSG_GET_GROUP_NICKNAME_LIST_REP:
                return ClientLogicMsg.msg_get_group_nickname_list_rep.parseFrom(protocol);
            case S2C_MSG_SET_GROUP_NICKNAME_REP:
                return ClientLogicMsg.msg_set_group_nickname_rep.parseFrom(protocol);
            case S2C_MSG_NEW_ORDER_NTY:
                return ClientLogicMsg.msg_new_order_nty.parseFrom(protocol);
            case S2C_MSG_CANCEL_ORDER_REP:
                return ClientLogicMsg.msg_cancel_order_rep.parseFrom(protocol);
            case S2C_MSG_SET_ORDER_PAYTYPEID_REP:
                return ClientLogicMsg.msg_set_order_paytypeid_rep.parseFrom(protocol);
            case S2C_MSG_GET_GOODS_DATA_REP:
                return ClientLogicMsg.msg_get_goods_data_rep.parseFrom(protocol);
            case S2C_MSG_GET_GOODS_DETAIL_DATA_REP:
                return ClientLogicMsg.msg_get_goods_detail_data_rep.parseFrom(protocol);
            case S2C_MSG_OPER_SHOPCOIN_REP:
                return ClientLogicMsg.msg_oper_shopcoin_rep.parseFrom(protocol);
            case S2C_MSG_SET_SNAPCHAT_REP:
                return ClientLogicMsg.msg_set_snapchat_rep.parseFrom(protocol);
            case S2C_MSG_GET_SNAPCHAT_LIST_REP:
                // The id says SNAPCHAT_LIST while the parser type is msg_get_snap_list_rep; the
                // request side in msg_get_snap_list uses the same short type name.
                return ClientLogicMsg.msg_get_snap_list_rep.parseFrom(protocol);
            case S2C_MSG_GET_GROUP_MEMBER_LIST_REP:
                return ClientLogicMsg.msg_get_group_member_list_rep.parseFrom(protocol);
            case S2C_MSG_GET_SCREENSHOT_REP:
                return ClientLogicMsg.msg_get_screenshot_rep.parseFrom(protocol);
            case S2C_MSG_SET_SCREENSHOT_REP:
                return ClientLogicMsg.msg_set_screenshot_rep.parseFrom(protocol);
            case S2C_MSG_SET_GROUPSENDMSG_LIMIT_REP:
                return ClientLogicMsg.msg_set_groupsendmsg_limit_rep.parseFrom(protocol);
            case S2C_MSG_GET_ORDER_INFO_BYID_REP:
                return ClientLogicMsg.msg_get_order_info_byid_rep.parseFrom(protocol);
            case S2C_MSG_RATE_NTY:
                return ClientLogicMsg.msg_rate_nty.parseFrom(protocol);
            // These two ids carry the SC2_ prefix as declared in MsgDefine rather than S2C_, so a
            // search for S2C_ alone will not find their cases.
            case SC2_MSG_SET_BLACK_LIST_REP:
                return ClientLogicMsg.msg_set_black_list_rep.parseFrom(protocol);
            case SC2_MSG_GET_BLACK_LIST_REP:
                return ClientLogicMsg.msg_get_black_list_rep.parseFrom(protocol);
            case S2C_MSG_THIRD_PAY_REP:
                return ClientLogicMsg.msg_third_pay_rep.parseFrom(protocol);
            case S2C_MSG_PCAUTH_REP:
                return ClientLogicMsg.msg_pcauth_rep.parseFrom(protocol);
            case S2C_MSG_VOICE_CALL_REP:
                return ClientLogicMsg.msg_voice_call_rep.parseFrom(protocol);
            case S2C_MSG_OPER_VOICE_CALL_REP:
                return ClientLogicMsg.msg_oper_voice_call_rep.parseFrom(protocol);
            case S2C_MSG_VOICE_CALL_NTY:
                return ClientLogicMsg.msg_voice_call_nty.parseFrom(protocol);
            case S2C_MSG_VOICE_DATA_NTY:
                return ClientLogicMsg.msg_voice_data_nty.parseFrom(protocol);
            case S2C_MSG_SET_FORBID_TM_REP:
                return ClientLogicMsg.msg_set_forbid_tm_rep.parseFrom(protocol);
            case S2C_MSG_NEED_READ_GROUP_NOTIFY_REP:
                return ClientLogicMsg.msg_need_read_group_notify_rep.parseFrom(protocol);
            case S2C_MSG_READ_GROUP_NOTIFY_REP:
                return ClientLogicMsg.msg_read_group_notify_rep.parseFrom(protocol);
            case S2C_MSG_GET_FRIEND_INCR_LIST_REP:
                return ClientLogicMsg.msg_get_friend_incr_list_rep.parseFrom(protocol);
            case S2C_MSG_FRIEND_STATE_NTY:
                return ClientLogicMsg.msg_friend_state_nty.parseFrom(protocol);
            case S2C_MSG_CONFIRM_READ_MSG_REP:
                return ClientLogicMsg.msg_confirm_read_msg_rep.parseFrom(protocol);
            case S2C_MSG_JOIN_CHATROOM_REP:
                return ClientLogicMsg.msg_join_chatroom_rep.parseFrom(protocol);
            case S2C_MSG_QUIT_CHATROOM_REP:
                return ClientLogicMsg.msg_quit_chatroom_rep.parseFrom(protocol);
            case S2C_MSG_SEND_CHATROOM_MSG_REP:
                return ClientLogicMsg.msg_send_chatroom_msg_rep.parseFrom(protocol);
            case S2C_MSG_CHATROOM_KICKOUT_REP:
                return ClientLogicMsg.msg_chatroom_kickout_rep.parseFrom(protocol);
            case S2C_MSG_CHATROOM_FORBID_REP:
                return ClientLogicMsg.msg_chatroom_forbid_rep.parseFrom(protocol);
            case S2C_MSG_DEL_CHATROOM_MSG_REP:
                return ClientLogicMsg.msg_del_chatroom_msg_rep.parseFrom(protocol);
            case S2C_MSG_CHATROOM_SET_ADMIN_REP:
                // The id is CHATROOM_SET_ADMIN_REP but the parser type is msg_chatroom_admin_rep,
                // matching the msg_chatroom_admin request built further down.
                return ClientLogicMsg.msg_chatroom_admin_rep.parseFrom(protocol);
            case S2C_MSG_GET_CHATROOM_MEMBERS_REP:
                return ClientLogicMsg.msg_get_chatroom_members_rep.parseFrom(protocol);
            case S2C_MSG_GET_CHATROOM_LIST_REP:
                return ClientLogicMsg.msg_get_chatroom_list_rep.parseFrom(protocol);
            case S2C_MSG_JOIN_CHATROOM_NTY:
                return ClientLogicMsg.msg_join_chatroom_nty.parseFrom(protocol);
            case S2C_MSG_GET_CHATROOM_HISTORY_MSG_REP:
                return ClientLogicMsg.msg_get_chatroom_history_msg_rep.parseFrom(protocol);
            case S2C_MSG_SEND_CHATROOM_AD_REP:
                return ClientLogicMsg.msg_send_chatroom_ad_rep.parseFrom(protocol);
            case S2C_MSG_ADD_FRIEND_BYFID_REP:
                // This case and the next parse into msg_add_friend_byfid and
                // msg_set_group_headurl, the same types that msg_add_friend_byfid() and
                // msg_set_group_headurl() build as requests, not into separate _rep types.
                return ClientLogicMsg.msg_add_friend_byfid.parseFrom(protocol);
            case S2C_MSG_SET_GROUP_HEADURL_REP:
                return ClientLogicMsg.msg_set_group_headurl.parseFrom(protocol);
            case S2C_MSG_SET_PHONENUM_REP:
                return ClientLogicMsg.msg_set_phonenum_rep.parseFrom(protocol);
            case S2C_MSG_SET_PRIVACY_REP:
                return ClientLogicMsg.msg_set_privacy_rep.parseFrom(protocol);
            case S2C_MSG_SET_COMPLETE_NAME_REP:
                return ClientLogicMsg.msg_set_complete_name_rep.parseFrom(protocol);
        }
        // Any cmd without a case ends up here, including every client-to-server id except the
        // heartbeat. Callers therefore have to treat null as "not handled" and not as an empty
        // parsed message.
        return null;
    }

    /**
     * 心跳测试
     */
    public static void msg_heart_test() {
        // The heartbeat goes straight to FIMSockManager rather than through QueueMessage. The time
        // field is always the constant 1 and never a clock reading, so every heartbeat payload is
        // identical.
        ClientLogicMsg.msg_heart_test.Builder builder = ClientLogicMsg.msg_heart_test.newBuilder();
        builder.setMsTime(1L);
        byte[] data = builder.build().toByteArray();
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_HEART, data);
    }

    /**
     * 请求登录鉴权协议
     */
    public static void msg_login_req(long uid, String fastkey, String phonenum, String deviceid, String version) {
        // Login goes straight to FIMSockManager. The long uid is narrowed to int: a value within
        // int range is sent unchanged, while for example 4294967301 (two to the thirty-second plus
        // 5) would be sent as 5.
        ClientLogicMsg.msg_login_req.Builder builder = ClientLogicMsg.msg_login_req.newBuilder();
        builder.setUid((int)uid);
        // All string fields in this class reach the wire through NetUtils.stringToByteString, so
        // the text encoding of fastkey, phonenum, deviceid and version is decided by that one
        // helper.
        builder.setFastkey(NetUtils.stringToByteString(fastkey));
        builder.setPhonenum(NetUtils.stringToByteString(phonenum));
        builder.setDeviceid(NetUtils.stringToByteString(deviceid));
        builder.setVersion(NetUtils.stringToByteString(version));
        byte[] data = builder.build().toByteArray();
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_LOGIN, data);
    }

    /**
     * 获取用户信息
     */
    public static void msg_get_user_info(String phone, int uid, int fid, int thirdUid) {
        // Unlike most requests in this class, this one is handed to QueueMessage instead of
        // FIMSockManager. The phone, uid, fid and thirdUid arguments are copied into the request
        // as they are given.
        ClientLogicMsg.msg_get_user_info.Builder builder = ClientLogicMsg.msg_get_user_info.newBuilder();
        builder.setPhonenum(NetUtils.stringToByteString(phone));
        builder.setUid(uid);
        builder.setFid(fid);
        // FUIKit.getChannel() must return a decimal integer string. Otherwise Integer.parseInt
        // throws NumberFormatException before the builder is finished, and nothing is queued.
        builder.setChannel(Integer.parseInt(FUIKit.getChannel()));
        builder.setThirduid(thirdUid);
        QueueMessage.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_GET_USER_INFO, builder.build().toByteArray());
    }

    /**
     * 获取备注列表
     */
    public static void msg_getalias_list() {
        // The request has no fields; the command id alone identifies it. It is queued through
        // QueueMessage, and the reply is parsed in handle as S2C_MSG_GET_ALIAS_LIST_REP.
        ClientLogicMsg.msg_getalias_list.Builder builder = ClientLogicMsg.msg_getalias_list.newBuilder();
        QueueMessage.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_GET_ALIAS_LIST, builder.build().toByteArray());
    }

    /**
     * 获取免打扰列表
     */
    public static void msg_get_mute_notify_list() {
        // Another request with no fields, queued through QueueMessage; the reply arrives as
        // S2C_MSG_GET_MUTE_NOTIFY_LIST_REP.
        ClientLogicMsg.msg_get_mute_notify_list.Builder builder = ClientLogicMsg.msg_get_mute_notify_list.newBuilder();
        QueueMessage.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_GET_MUTE_NOTIFY_LIST, builder.build().toByteArray());
    }

    /**
     * 获取置顶列表
     */
    public static void msg_get_chat_on_top_list() {
        // Request with no fields, queued; the reply is parsed under
        // S2C_MSG_GET_CHAT_ON_TOP_LIST_REP.
        ClientLogicMsg.msg_get_chat_on_top_list.Builder builder = ClientLogicMsg.msg_get_chat_on_top_list.newBuilder();
        QueueMessage.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_GET_CHAT_ON_TOP_LIST, builder.build().toByteArray());
    }

    /**
     * 阅后即焚消息列表
     */
    public static void msg_get_snap_list() {
        // Request with no fields, queued; the reply comes back as S2C_MSG_GET_SNAPCHAT_LIST_REP
        // and is parsed into msg_get_snap_list_rep.
        ClientLogicMsg.msg_get_snap_list.Builder builder = ClientLogicMsg.msg_get_snap_list.newBuilder();
        QueueMessage.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_GET_SNAPCHAT_LIST, builder.build().toByteArray());
    }

    /**
     * 获取黑名单列表
     */
    public static void msg_get_black_list() {
        // Request with no fields, queued; the reply id is SC2_MSG_GET_BLACK_LIST_REP, with the
        // SC2_ prefix.
        ClientLogicMsg.msg_get_black_list.Builder builder = ClientLogicMsg.msg_get_black_list.newBuilder();
        QueueMessage.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_GET_BLACK_LIST, builder.build().toByteArray());
    }

    /**
     * Sends the chat key as a full long and the message number unchanged through QueueMessage.
     * Which messages the server returns for a given chatMsgNo is not decided here; the reply is
     * parsed as S2C_MSG_GET_MSG_LIST_REP.
     */
    public static void msg_get_msg_list(long chatKey, int chatMsgNo){
        ClientLogicMsg.msg_get_msg_list.Builder builder = ClientLogicMsg.msg_get_msg_list.newBuilder();
        builder.setChatkey(chatKey);
        builder.setChatmsgno(chatMsgNo);
        QueueMessage.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_GET_MSG_LIST, builder.build().toByteArray());
    }

    /**
     * Confirms a single message number and is queued. The list form, msg_confirm_hasread_msg
     * below, instead sends straight through FIMSockManager under a different command id.
     */
    public static void msg_confirm_read_msg(long chatKey, int chatMsgNo){
        ClientLogicMsg.msg_confirm_read_msg.Builder builder = ClientLogicMsg.msg_confirm_read_msg.newBuilder();
        builder.setChatkey(chatKey);
        builder.setChatmsgno(chatMsgNo);
        QueueMessage.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_CONFIRM_READ_MSG, builder.build().toByteArray());
    }

    /**
     * 确认群已读消息
     */
    public static void msg_confirm_hasread_msg(long chatKey, List<Integer> chatMsgNos){
        // The whole list is copied into the repeated field in list order. An empty list produces a
        // request that carries only the chat key.
        ClientLogicMsg.msg_confirm_hasread_msg.Builder builder = ClientLogicMsg.msg_confirm_hasread_msg.newBuilder();
        builder.setChatkey(chatKey);
        builder.addAllChatmsgnoList(chatMsgNos);
        byte[] data = builder.build().toByteArray();
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_CONFIRM_HASREAD_MSG, data);
    }

    /**
     * The group key is narrowed to int here, while the chat-key requests above send a full long.
     * isStranger and isEnd are passed through as raw ints with no range check.
     */
    public static void msg_get_group_info(long groupkey,int isStranger,int isEnd){
        ClientLogicMsg.msg_get_group_info.Builder builder = ClientLogicMsg.msg_get_group_info.newBuilder();
        builder.setGroupkey((int)groupkey);
        builder.setIsStranger(isStranger);
        builder.setIsEnd(isEnd);
        QueueMessage.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_GET_GROUP_INFO, builder.build().toByteArray());
    }

    /**
     * Request with no fields, queued through QueueMessage like the other list fetches above.
     */
    public static void msg_get_offline_data(){
        ClientLogicMsg.msg_get_offline_data.Builder builder = ClientLogicMsg.msg_get_offline_data.newBuilder();
        QueueMessage.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_GET_OFFLINE_DATA, builder.build().toByteArray());
    }

    /**
     * Sends a one-to-one message. For most message types it first stamps the Message with the
     * current user's details and a fresh client key, then saves it and notifies listeners. It
     * always sends the wire request through FIMSockManager.
     */
    public static void msg_send_private_msg(Message message){
        // The current user is read once, and its uid is used both to derive the receiver and to
        // stamp the local copy. The method depends on UserData holding a user at this point.
        UserInfo userInfo = UserData.INSTANCE.getUser();
        // FIMUtils.getOtherId derives the receiving uid from the chat key and the sender's own
        // uid, so callers never pass the receiver separately.
        int recvUid = FIMUtils.getOtherId(message.getChatkey(), userInfo.getUid());

        //本地保存自己发送的消息
        if (message.getMsgtype() < 10000 && message.getMsgtype() != 5){
            // Only message types below 10000, and not 5, take this branch. For any other type
            // nothing is stored, and the request uses whatever clientkey the caller already set on
            // the message.
            int maxNo = MessageManager.getInstance().getMaxMessageNo(message.getChatkey());
            // The client key comes from one past the current highest message number in this chat. It is
            // written into the message here, and the builder below reads it back from the message,
            // so this step must come before the builder is filled.
            String clientKey = FIMUtils.getClientKey(maxNo + 1);
            // The Long uid is turned into an int with intValue, and the message is marked as the
            // user's own with the user's current avatar URL.
            message.setUid(userInfo.getUid().intValue());
            message.setIsSelf(true);
            message.setHeadurl(userInfo.getHeadurl());
            message.setClientkey(clientKey);
            // The timestamp is in whole seconds: for example, 12345678 milliseconds becomes 12345,
            // with the remainder dropped by integer division.
            message.setMsgtime(System.currentTimeMillis()/1000);
            // Status 1 is set before the store write, so both the saved record and the listeners
            // notified next see that value.
            message.setStatus(1);
            // The store write comes before the change notification, so listeners that read back
            // from MessageManager find the message already present.
            MessageManager.getInstance().addMsg(message);
            MessageManager.getInstance().notifyMessageChanged(message);
        }
        // Logs the derived receiver uid for every private send, whether or not the local save ran.
        Log.i(TAG,"msg_send_private_msg" + recvUid);

        // The request is built from the message's own fields. For saved types clientkey is the key
        // generated above; for the other types it is whatever the message already carried.
        ClientLogicMsg.msg_send_private_msg.Builder builder = ClientLogicMsg.msg_send_private_msg.newBuilder();
        builder.setClientkey(NetUtils.stringToByteString(message.getClientkey()));
        builder.setMsgType(message.getMsgtype());
        builder.setAuthcode(NetUtils.stringToByteString(message.getAuthcode()));
        builder.setContent(NetUtils.stringToByteString(message.getContent()));
        // nopush is always 0 for private sends from this method and from msg_send_private_msg1.
        builder.setNopush(0);
        builder.setRecvuid(recvUid);
        byte[] data = builder.build().toByteArray();
        // Sending comes after the local save, and its outcome is not checked here, so the stored
        // copy keeps status 1 however the send turns out.
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SEND_PRIVATE_MSG, data);
    }

    /**
     * Builds the same msg_send_private_msg request as msg_send_private_msg, but skips the client
     * key generation, the local save, the notification and the log. It sends whatever clientkey,
     * type, authcode and content the message already carries, with the receiver still derived from
     * the chat key and the current user.
     */
    public static void msg_send_private_msg1(Message message){
        UserInfo userInfo = UserData.INSTANCE.getUser();
        int recvUid = FIMUtils.getOtherId(message.getChatkey(), userInfo.getUid());

        ClientLogicMsg.msg_send_private_msg.Builder builder = ClientLogicMsg.msg_send_private_msg.newBuilder();
        builder.setClientkey(NetUtils.stringToByteString(message.getClientkey()));
        builder.setMsgType(message.getMsgtype());
        builder.setAuthcode(NetUtils.stringToByteString(message.getAuthcode()));
        builder.setContent(NetUtils.stringToByteString(message.getContent()));
        builder.setNopush(0);
        builder.setRecvuid(recvUid);
        byte[] data = builder.build().toByteArray();
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SEND_PRIVATE_MSG, data);
    }

    public static void msg_send_group_msg(Message message){
        UserInfo userInfo = UserData.INSTANCE.getUser();
        int uid = userInfo.getUid().intValue();
        //更新本地clientkey
        int maxNo = MessageManager.getInstance().getMaxMessageNo(message.getChatkey());
        // Unlike the private path, a new client key is generated for every message type here, not
        // only for the types that get saved. If the highest stored number in the chat is 41, the
        // key comes from getClientKey(42).
        String key = FIMUtils.getClientKey(maxNo + 1);
        // The key is written into the message before the builder reads it back through
        // getClientkey, so this assignment must stay ahead of the builder calls.
        message.setClientkey(key);

        // Logs the full message content on every group send.
        Log.i(TAG, "msg_send_group_msg" + "===>" + message.getContent());
        ClientLogicMsg.msg_send_group_msg.Builder builder = ClientLogicMsg.msg_send_group_msg.newBuilder();
        builder.setClientkey(NetUtils.stringToByteString(message.getClientkey()));
        builder.setMsgType(message.getMsgtype());
        builder.setAuthcode(NetUtils.stringToByteString(message.getAuthcode()));
        builder.setContent(NetUtils.stringToByteString(message.getContent()));
        builder.setNopush(0);
        // The chat key is narrowed to int to serve as the group key on the wire.
        builder.setGroupkey((int)message.getChatkey());
        // This branch saves only types below 10000 that are neither 5 nor 12; it excludes one more
        // type than the private path does. It runs after the builder is filled but before build().
        // Because the fields it sets are not copied into the request, the order does not change
        // the payload.
        if (message.getMsgtype() < 10000 && message.getMsgtype() != 5 &&
                message.getMsgtype() != 12){
            // No status is set here, unlike the private path, so the saved group message keeps
            // whatever status the caller gave it.
            message.setUid(uid);
            message.setHeadurl(userInfo.getHeadurl());
            message.setIsSelf(true);
            message.setMsgtime(System.currentTimeMillis() / 1000);
            //插入数据库
            MessageManager.getInstance().addMsg(message);
            // The notification follows the store write, as in msg_send_private_msg, so listeners
            // can read the new message from MessageManager.
            MessageManager.getInstance().notifyMessageChanged(message);
        }

        // The request is serialized only after the optional local save, and it goes straight
        // through FIMSockManager.
        byte[] data = builder.build().toByteArray();
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SEND_GROUP_MSG, data);
    }

    /**
     * Sends a group message using its existing clientkey without generating a new key, saving or
     * notifying. It is the group counterpart of msg_send_private_msg1, with the group key taken
     * from the chat key narrowed to int.
     */
    public static void msg_send_group_msg1(Message message){
        ClientLogicMsg.msg_send_group_msg.Builder builder = ClientLogicMsg.msg_send_group_msg.newBuilder();
        builder.setClientkey(NetUtils.stringToByteString(message.getClientkey()));
        builder.setMsgType(message.getMsgtype());
        builder.setAuthcode(NetUtils.stringToByteString(message.getAuthcode()));
        builder.setContent(NetUtils.stringToByteString(message.getContent()));
        builder.setNopush(0);
        builder.setGroupkey((int)message.getChatkey());

        byte[] data = builder.build().toByteArray();
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SEND_GROUP_MSG, data);
    }

    /**
     * 获取手机通讯录
     */
    public static void msg_get_addressbook() {
        // Request with no fields, sent directly through FIMSockManager; the reply is parsed as
        // S2C_MSG_GET_ADDRESSBOOK_REP.
        ClientLogicMsg.msg_get_addressbook.Builder builder = ClientLogicMsg.msg_get_addressbook.newBuilder();
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_GET_ADDRESSBOOK, builder.build().toByteArray());
    }

    /**
     * 上传电话簿
     */
    public static void msg_upload_addressbook(String addressbook, boolean isEnd) {
        // The address book text is sent as a single string field, and isEnd becomes 1 for true and
        // 0 for false on the wire.
        ClientLogicMsg.msg_upload_addressbook.Builder builder = ClientLogicMsg.msg_upload_addressbook.newBuilder();
        builder.setAddressbook(NetUtils.stringToByteString(addressbook));
        builder.setIsEnd(isEnd ? 1 : 0);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_UPLOAD_ADDRESSBOOK, builder.build().toByteArray());
    }

    /**
     * 获取好友列表
     */
    public static void msg_friend_list() {
        // Full friend list request with no fields, queued through QueueMessage; the incremental
        // form follows.
        ClientLogicMsg.msg_friend_list.Builder builder = ClientLogicMsg.msg_friend_list.newBuilder();
        QueueMessage.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_FRIEND_LIST, builder.build().toByteArray());
    }

    /**
     * 获取好友增量列表
     */
    public static void msg_get_friend_incr_list() {
        // The version comes from FriendsManager, so the request reflects whatever friend-list
        // version was last stored there. The reply is S2C_MSG_GET_FRIEND_INCR_LIST_REP.
        ClientLogicMsg.msg_get_friend_incr_list.Builder builder = ClientLogicMsg.msg_get_friend_incr_list.newBuilder();
        builder.setVersion(FriendsManager.getInstance().getFriend_list_version());
        QueueMessage.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_GET_FRIEND_INCR_LIST, builder.build().toByteArray());
    }

    /**
     * 设置备注
     */
    public static void msg_set_alias(int uid, String alias) {
        // The friend's uid goes into the fuid field, and the alias text is sent as given,
        // including an empty string.
        ClientLogicMsg.msg_set_alias.Builder builder = ClientLogicMsg.msg_set_alias.newBuilder();
        builder.setFuid(uid);
        builder.setAlias(NetUtils.stringToByteString(alias));
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_ALIAS, builder.build().toByteArray());
    }

    /**
     * 获取好友请求列表
     */
    public static void msg_friend_apply_list() {
        // Request with no fields, sent directly; the reply is S2C_MSG_FRIEND_APPLY_LIST_REP.
        ClientLogicMsg.msg_friend_apply_list.Builder builder = ClientLogicMsg.msg_friend_apply_list.newBuilder();
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_FRIEND_APPLY_LIST, builder.build().toByteArray());
    }

    /**
     * 处理好友请求
     */
    public static void msg_handle_friend_apply(long uid, int handleType) {
        // The applicant uid is narrowed from long to int, and handleType is sent raw with no check
        // of its value.
        ClientLogicMsg.msg_handle_friend_apply.Builder builder = ClientLogicMsg.msg_handle_friend_apply.newBuilder();
        builder.setOtheruid((int) uid);
        builder.setHandletype(handleType);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_HANDLE_FRIEND_APPLY, builder.build().toByteArray());
    }

    /**
     * 添加群聊成员
     */
    public static void msg_add_group_member(long groupKey, List<Integer> uids) {
        // The group key is narrowed to int and every uid in the list is copied into the request in
        // order.
        ClientLogicMsg.msg_add_group_member.Builder builder = ClientLogicMsg.msg_add_group_member.newBuilder();
        builder.setGroupkey((int) groupKey);
        builder.addAllUids(uids);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_ADD_GROUP_MEMBER, builder.build().toByteArray());
    }

    /**
     * 删除群聊成员
     */
    public static void msg_del_group_member(long groupKey, List<Integer> uids) {
        // Same shape as the add request above, but sent under the delete-member command id.
        ClientLogicMsg.msg_del_group_member.Builder builder = ClientLogicMsg.msg_del_group_member.newBuilder();
        builder.setGroupkey((int) groupKey);
        builder.addAllUids(uids);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_DEL_GROUP_MEMBER, builder.build().toByteArray());
    }

    /**
     * 修改群聊名称
     */
    public static void msg_modify_groupname(long groupKey, String newName) {
        // The new name is stored in GroupMananger before the request is sent, so the local value
        // is set even before any server reply arrives.
        GroupMananger.getInstance().setChangeGroupName(newName);
        ClientLogicMsg.msg_modify_groupname.Builder builder = ClientLogicMsg.msg_modify_groupname.newBuilder();
        builder.setGroupkey((int) groupKey);
        builder.setNewName(NetUtils.stringToByteString(newName));
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_MODIFY_GROUPNAME, builder.build().toByteArray());
    }

    /**
     * 删除好友
     */
    public static void msg_delete_friend(int uid) {
        // The friend's uid goes into the frienduid field; the reply is S2C_MSG_DELETE_FRIEND_REP.
        ClientLogicMsg.msg_delete_friend.Builder builder = ClientLogicMsg.msg_delete_friend.newBuilder();
        builder.setFrienduid(uid);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_DELETE_FRIEND, builder.build().toByteArray());
    }

    /**
     * 创建群聊
     */
    public static void msg_create_group_chat(List<Integer> uids, int optime) {
        // optime is copied into the opertm field, and the member uids follow in list order.
        ClientLogicMsg.msg_create_group_chat.Builder builder = ClientLogicMsg.msg_create_group_chat.newBuilder();
        builder.setOpertm(optime);
        builder.addAllUids(uids);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_CREATE_GROUP_CHAT, builder.build().toByteArray());
    }

    /**
     * 设置阅后即焚
     */
    public static void msg_set_snapchat(long chatKey, int timer) {
        // The timer value is copied into snaptime as given; the chat key stays a full long.
        ClientLogicMsg.msg_set_snapchat.Builder builder = ClientLogicMsg.msg_set_snapchat.newBuilder();
        builder.setChatkey(chatKey);
        builder.setSnaptime(timer);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_SNAPCHAT, builder.build().toByteArray());
    }

    /**
     * 设置置顶聊天
     */
    public static void msg_set_chat_on_top(long chatKey, int opertype) {
        // opertype is sent raw; the values it can take are decided by callers and the server.
        ClientLogicMsg.msg_set_chat_on_top.Builder builder = ClientLogicMsg.msg_set_chat_on_top.newBuilder();
        builder.setChatkey(chatKey);
        builder.setOpertype(opertype);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_CHAT_ON_TOP, builder.build().toByteArray());
    }

    /**
     * 消息免打扰
     */
    public static void msg_set_mute_notifications(long chatKey, int opertype) {
        // Same shape as the on-top request, but sent under the mute-notifications command id.
        ClientLogicMsg.msg_set_mute_notifications.Builder builder = ClientLogicMsg.msg_set_mute_notifications.newBuilder();
        builder.setChatkey(chatKey);
        builder.setOpertype(opertype);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_MUTE_NOTIFICATIONS, builder.build().toByteArray());
    }

    /**
     * 请求删除聊天记录
     */
    public static void msg_del_chat_msg(long chatKey) {
        // Sends only the chat key as a long; the reply is S2C_MSG_DEL_CHAT_MSG_REP.
        ClientLogicMsg.msg_del_chat_msg.Builder builder = ClientLogicMsg.msg_del_chat_msg.newBuilder();
        builder.setChatkey(chatKey);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_DEL_CHAT_MSG, builder.build().toByteArray());
    }

    /**
     * 删除消息确认
     */
    public static void msg_confirm_del_msg(long chatKey, int chatMsgNo) {
        // Pairs a chat key with one message number under the confirm-delete command id.
        ClientLogicMsg.msg_confirm_del_msg.Builder builder = ClientLogicMsg.msg_confirm_del_msg.newBuilder();
        builder.setChatkey(chatKey);
        builder.setChatmsgno(chatMsgNo);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_CONFIRM_DEL_MSG, builder.build().toByteArray());
    }

    /**
     * 设置截屏通知(私聊)
     */
    public static void msg_set_screenshot(long chatKey, int flag) {
        // The flag is sent as an int exactly as passed.
        ClientLogicMsg.msg_set_screenshot.Builder builder = ClientLogicMsg.msg_set_screenshot.newBuilder();
        builder.setChatkey(chatKey);
        builder.setFlag(flag);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_SCREENSHOT, builder.build().toByteArray());
    }

    /**
     * 设置禁言时间
     */
    public static void msg_set_forbid_tm(long groupKey, int startTime, int endTime, boolean isForbid) {
        // The begin and end times are copied unchanged, with no check that begin comes before end,
        // and isForbid becomes 1 or 0.
        ClientLogicMsg.msg_set_forbid_tm.Builder builder = ClientLogicMsg.msg_set_forbid_tm.newBuilder();
        builder.setGroupkey((int) groupKey);
        builder.setForbidbegintm(startTime);
        builder.setForbidendtm(endTime);
        builder.setIsforbid(isForbid ? 1 : 0);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_FORBID_TM, builder.build().toByteArray());
    }

    /**
     * 获取截屏通知设置
     */
    public static void msg_get_screenshot(long chatKey) {
        // Fetches the setting that msg_set_screenshot changes; only the chat key is sent.
        ClientLogicMsg.msg_get_screenshot.Builder builder = ClientLogicMsg.msg_get_screenshot.newBuilder();
        builder.setChatkey(chatKey);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_GET_SCREENSHOT, builder.build().toByteArray());
    }

    /**
     * 群公告已读请求
     */
    public static void msg_read_group_notify(long groupKey, int notifyVersion) {
        // The group key is narrowed to int, and notifyVersion is sent as passed.
        ClientLogicMsg.msg_read_group_notify.Builder builder = ClientLogicMsg.msg_read_group_notify.newBuilder();
        builder.setGroupkey((int) groupKey);
        builder.setNotifyversion(notifyVersion);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_READ_GROUP_NOTIFY, builder.build().toByteArray());
    }

    /**
     * 修改群公告
     */
    public static void msg_modify_groupnotify(long groupKey, String notifications) {
        // As with the group name, the notice text is stored in GroupMananger before sending, so
        // the local value is set whatever reply comes back.
        GroupMananger.getInstance().setGroupNotice(notifications);
        ClientLogicMsg.msg_modify_groupnotify.Builder builder = ClientLogicMsg.msg_modify_groupnotify.newBuilder();
        builder.setGroupkey((int)groupKey);
        builder.setNewNotify(NetUtils.stringToByteString(notifications));
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_MODIFY_GROUPNOTIFY, builder.build().toByteArray());
    }

    /**
     * 设置群昵称
     */
    public static void msg_set_group_nickname(long groupKey, String nickname) {
        // The nickname text goes through the shared string helper, with the group key narrowed to
        // int.
        ClientLogicMsg.msg_set_group_nickname.Builder builder = ClientLogicMsg.msg_set_group_nickname.newBuilder();
        builder.setGroupkey((int)groupKey);
        builder.setNickname(NetUtils.stringToByteString(nickname));
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_GROUP_NICKNAME, builder.build().toByteArray());
    }

    /**
     * 设置黑名单
     */
    public static void msg_set_black_list(int uid, int operType) {
        // The other user's uid and an operation type are sent raw; the reply id uses the SC2_
        // prefix.
        ClientLogicMsg.msg_set_black_list.Builder builder = ClientLogicMsg.msg_set_black_list.newBuilder();
        builder.setOtheruid(uid);
        builder.setOpertype(operType);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_BLACK_LIST, builder.build().toByteArray());
    }

    /**
     * 添加好友申请
     */
    public static void msg_add_friend(String phonenum, String hello) {
        // Friend request by phone number, with the greeting text sent alongside it.
        ClientLogicMsg.msg_add_friend.Builder builder = ClientLogicMsg.msg_add_friend.newBuilder();
        builder.setHellomsg(NetUtils.stringToByteString(hello));
        builder.setPhonenum(NetUtils.stringToByteString(phonenum));
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_ADD_FRIEND, builder.build().toByteArray());
    }

    /**
     * 添加好友申请
     */
    public static void msg_add_friend_byfid(int fid, String hello) {
        // Same greeting field as the phone-number form, but the target is identified by fid; the
        // reply parses into msg_add_friend_byfid.
        ClientLogicMsg.msg_add_friend_byfid.Builder builder = ClientLogicMsg.msg_add_friend_byfid.newBuilder();
        builder.setHellomsg(NetUtils.stringToByteString(hello));
        builder.setFid(fid);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_ADD_FRIEND_BYFID, builder.build().toByteArray());
    }

    /**
     * 设置群成员新增权限
     */
    public static void msg_set_groupadd_limits(long groupKey, int limits) {
        // Sets a group limits value; this one and the next three share the same group key and
        // limits shape and differ only in message type and command id.
        ClientLogicMsg.msg_set_groupadd_limits.Builder builder = ClientLogicMsg.msg_set_groupadd_limits.newBuilder();
        builder.setGroupkey((int)groupKey);
        builder.setLimits(limits);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_GROUPADD_LIMITS, builder.build().toByteArray());
    }

    /**
     * 设置群全员禁言
     */
    public static void msg_set_groupsendmsg_limit(long groupKey, int limits) {
        // The limits value is sent raw under the group-send-message-limit command id.
        ClientLogicMsg.msg_set_groupsendmsg_limit.Builder builder = ClientLogicMsg.msg_set_groupsendmsg_limit.newBuilder();
        builder.setGroupkey((int)groupKey);
        builder.setLimits(limits);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_GROUPSENDMSG_LIMIT, builder.build().toByteArray());
    }
    /**
     * 设置查看详细资料权限
     */
    public static void msg_set_groupinfo_limits(long groupKey, int limits) {
        // Same shape, sent under the group-info-limits command id.
        ClientLogicMsg.msg_set_groupinfo_limits.Builder builder = ClientLogicMsg.msg_set_groupinfo_limits.newBuilder();
        builder.setGroupkey((int)groupKey);
        builder.setLimits(limits);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_GROUPINFO_LIMITS, builder.build().toByteArray());
    }

    /**
     * 设置浏览权限
     */
    public static void msg_set_grouplook_limits(long groupKey, int limits) {
        // Same shape again, sent under the group-look-limits command id.
        ClientLogicMsg.msg_set_grouplook_limits.Builder builder = ClientLogicMsg.msg_set_grouplook_limits.newBuilder();
        builder.setGroupkey(              (int)groupKey);
        builder.setLimits(limits);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_GROUPLOOK_LIMITS, builder.build().toByteArray());
    }

    /**
     * 设置群管理员
     */
    public static void msg_set_groupadmin(long groupKey, List<Integer> uids) {
        // Sets admins for every uid in the list, with the group key narrowed to int.
        ClientLogicMsg.msg_set_groupadmin.Builder builder = ClientLogicMsg.msg_set_groupadmin.newBuilder();
        builder.setGroupkey((int) groupKey);
        builder.addAllUids(uids);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_GROUPADMIN, builder.build().toByteArray());
    }

    /**
     * 删除群管理员
     */
    public static void msg_del_groupadmin(long groupKey, List<Integer> uids) {
        // Mirror of msg_set_groupadmin under the delete-admin command id.
        ClientLogicMsg.msg_del_groupadmin.Builder builder = ClientLogicMsg.msg_del_groupadmin.newBuilder();
        builder.setGroupkey((int) groupKey);
        builder.addAllUids(uids);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_DEL_GROUPADMIN, builder.build().toByteArray());
    }

    /**
     * 设置头像
     */
    public static void msg_set_headurl(String headUrl) {
        // The avatar URL is sent as text; the reply is S2C_MSG_SET_HEADURL_REP.
        ClientLogicMsg.msg_set_headurl.Builder builder = ClientLogicMsg.msg_set_headurl.newBuilder();
        builder.setHeadurl(NetUtils.stringToByteString(headUrl));
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_HEADURL, builder.build().toByteArray());
    }

    /**
     * 设置昵称
     */
    public static void msg_set_name(String name) {
        // The display name is sent as text through the shared helper.
        ClientLogicMsg.msg_set_name.Builder builder = ClientLogicMsg.msg_set_name.newBuilder();
        builder.setName(NetUtils.stringToByteString(name));
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_NAME, builder.build().toByteArray());
    }

    /**
     * 设置签名
     */
    public static void msg_set_sign(String sign) {
        // The signature text is sent as given.
        ClientLogicMsg.msg_set_sign.Builder builder = ClientLogicMsg.msg_set_sign.newBuilder();
        builder.setSign(NetUtils.stringToByteString(sign));
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_SIGN, builder.build().toByteArray());
    }

    /**
     * 设置地区
     */
    public static void msg_set_region(String region) {
        // The region text is sent as given.
        ClientLogicMsg.msg_set_region.Builder builder = ClientLogicMsg.msg_set_region.newBuilder();
        builder.setRegion(NetUtils.stringToByteString(region));
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_REGION, builder.build().toByteArray());
    }

    /**
     * 二维码加入群聊
     */
    public static void msg_joingroup_byqrcode(int groupkey, int otheruid, String verify) {
        // The group key is already an int here, so no narrowing happens; verify is sent as text
        // alongside the other user's uid.
        ClientLogicMsg.msg_joingroup_byqrcode.Builder builder = ClientLogicMsg.msg_joingroup_byqrcode.newBuilder();
        builder.setGroupkey(groupkey);
        builder.setOtheruid(otheruid);
        builder.setVerify(NetUtils.stringToByteString(verify));
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_JOINGROUP_BYQRCODE, builder.build().toByteArray());
    }

    /**
     * 获取聊天室列表
     */
    public static void msg_get_chatroom_list() {
        // Request with no fields, sent directly through FIMSockManager.
        ClientLogicMsg.msg_get_chatroom_list.Builder builder = ClientLogicMsg.msg_get_chatroom_list.newBuilder();
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_GET_CHATROOM_LIST, builder.build().toByteArray());
    }

    /**
     * 获取聊天室成员
     */
    public static void msg_get_chatroom_members(int roomkey, int page, int limit) {
        // page and limit are copied unchanged, with no range check.
        ClientLogicMsg.msg_get_chatroom_members.Builder builder = ClientLogicMsg.msg_get_chatroom_members.newBuilder();
        builder.setRoomkey(roomkey);
        builder.setPage(page);
        builder.setLimit(limit);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_GET_CHATROOM_MEMBERS, builder.build().toByteArray());
    }

    /**
     * 加入聊天室
     */
    public static void msg_join_chatroom(int roomkey) {
        // Sends only the room key.
        ClientLogicMsg.msg_join_chatroom.Builder builder = ClientLogicMsg.msg_join_chatroom.newBuilder();
        builder.setRoomkey(roomkey);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_JOIN_CHATROOM, builder.build().toByteArray());
    }

    /**
     * 退出聊天室
     */
    public static void msg_quit_chatroom(int roomkey) {
        // Sends only the room key, under the quit command id.
        ClientLogicMsg.msg_quit_chatroom.Builder builder = ClientLogicMsg.msg_quit_chatroom.newBuilder();
        builder.setRoomkey(roomkey);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_QUIT_CHATROOM, builder.build().toByteArray());
    }

    /**
     * 发送聊天室消息
     */
    public static void msg_send_chatroom_msg(Message message) {
        // Unpacks a Message into the room-key overload: the chat key is narrowed to int, and only
        // the type and content are sent. Client key and authcode are dropped, and nothing is saved
        // locally.
        msg_send_chatroom_msg((int) message.getChatkey(), message.getMsgtype(), message.getContent());
    }

    /**
     * 发送聊天室消息
     */
    public static void msg_send_chatroom_msg(int roomkey, int msgType, String content) {
        // Sends a chat-room message directly, with no local save and no client key.
        ClientLogicMsg.msg_send_chatroom_msg.Builder builder = ClientLogicMsg.msg_send_chatroom_msg.newBuilder();
        builder.setRoomkey(roomkey);
        builder.setMsgType(msgType);
        builder.setContent(NetUtils.stringToByteString(content));
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SEND_CHATROOM_MSG, builder.build().toByteArray());
    }

    /**
     * 聊天室踢人
     */
    public static void msg_chatroom_kickout(int roomkey, int uid) {
        // The removed user's uid goes into the kickuid field.
        ClientLogicMsg.msg_chatroom_kickout.Builder builder = ClientLogicMsg.msg_chatroom_kickout.newBuilder();
        builder.setRoomkey(roomkey);
        builder.setKickuid(uid);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_CHATROOM_KICKOUT, builder.build().toByteArray());
    }

    /**
     * 设置禁言
     */
    public static void msg_chatroom_forbid(int roomkey, int uid, int isSet) {
        // isSet and uid are sent raw; the order of the setter calls does not affect the serialized
        // request.
        ClientLogicMsg.msg_chatroom_forbid.Builder builder = ClientLogicMsg.msg_chatroom_forbid.newBuilder();
        builder.setRoomkey(roomkey);
        builder.setIsSet(isSet);
        builder.setUid(uid);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_CHATROOM_FORBID, builder.build().toByteArray());
    }

    /**
     * 删除聊天室消息
     */
    public static void msg_del_chatroom_msg(int roomkey, int msgno) {
        // Identifies the chat-room message to remove by room key and message number.
        ClientLogicMsg.msg_del_chatroom_msg.Builder builder = ClientLogicMsg.msg_del_chatroom_msg.newBuilder();
        builder.setRoomkey(roomkey);
        builder.setMsgno(msgno);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_DEL_CHATROOM_MSG, builder.build().toByteArray());
    }

    /**
     * 设置管理员, chatroom
     */
    public static void msg_chatroom_admin(int roomkey, int uid, int isSet) {
        // Same shape as msg_chatroom_forbid, but sent under the set-admin command id.
        ClientLogicMsg.msg_chatroom_admin.Builder builder = ClientLogicMsg.msg_chatroom_admin.newBuilder();
        builder.setRoomkey(roomkey);
        builder.setIsSet(isSet);
        builder.setUid(uid);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_CHATROOM_SET_ADMIN, builder.build().toByteArray());
    }

    /**
     * 获取聊天室历史消息
     */
    public static void msg_get_chatroom_history_msg(int roomkey) {
        // Sends only the room key; the reply is S2C_MSG_GET_CHATROOM_HISTORY_MSG_REP.
        ClientLogicMsg.msg_get_chatroom_history_msg.Builder builder = ClientLogicMsg.msg_get_chatroom_history_msg.newBuilder();
        builder.setRoomkey(roomkey);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_GET_CHATROOM_HISTORY_MSG, builder.build().toByteArray());
    }

    /**
     * PC客户端认证
     */
    public static void msg_pcauth(int pcFlow, String pcKey) {
        // pcFlow is sent as an int and pcKey as text.
        ClientLogicMsg.msg_pcauth.Builder builder = ClientLogicMsg.msg_pcauth.newBuilder();
        builder.setPcflow(pcFlow);
        builder.setPckey(NetUtils.stringToByteString(pcKey));
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_PCAUTH, builder.build().toByteArray());
    }

    /**
     * 群昵称
     */
    public static void msg_get_group_nickname_list(int groupkey) {
        // Takes the group key as an int, so no narrowing happens here.
        ClientLogicMsg.msg_get_group_nickname_list.Builder builder = ClientLogicMsg.msg_get_group_nickname_list.newBuilder();
        builder.setGroupkey(groupkey);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_GET_GROUP_NICKNAME_LIST, builder.build().toByteArray());
    }

    /**
     * 群成员列表
     */
    public static void msg_get_group_member_list(int groupkey) {
        // Same int group key; the reply is S2C_MSG_GET_GROUP_MEMBER_LIST_REP.
        ClientLogicMsg.msg_get_group_member_list.Builder builder = ClientLogicMsg.msg_get_group_member_list.newBuilder();
        builder.setGroupkey(groupkey);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_GET_GROUP_MEMBER_LIST, builder.build().toByteArray());
    }

    /**
     * 转让群主
     */
    public static void msg_set_grouphost(int groupkey, int uid) {
        // The group key and the new owner's uid are both ints, sent as given.
        ClientLogicMsg.msg_set_grouphost.Builder builder = ClientLogicMsg.msg_set_grouphost.newBuilder();
        builder.setGroupkey(groupkey);
        builder.setUid(uid);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_GROUPHOST, builder.build().toByteArray());
    }

    /**
     * 支付鉴权
     */
    public static void msg_get_pay_auth_code(String payPwd) {
        // The password string is passed to the request as given, converted only by the shared
        // string helper.
        ClientLogicMsg.msg_get_pay_auth_code.Builder builder = ClientLogicMsg.msg_get_pay_auth_code.newBuilder();
        builder.setPaypasswd(NetUtils.stringToByteString(payPwd));
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_GET_PAY_AUTH_CODE, builder.build().toByteArray());
    }

    /**
     * 获取红包信息
     */
    public static void msg_get_redbag_info(int redbagId) {
        // Sends only the red bag id.
        ClientLogicMsg.msg_get_redbag_info.Builder builder = ClientLogicMsg.msg_get_redbag_info.newBuilder();
        builder.setRedbagId(redbagId);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_GET_REDBAG_INFO, builder.build().toByteArray());
    }

    /**
     * 领取红包
     */
    public static void msg_get_redbag(int redbagId) {
        // Same id field as the info request, but sent under the claim command id.
        ClientLogicMsg.msg_get_redbag.Builder builder = ClientLogicMsg.msg_get_redbag.newBuilder();
        builder.setRedbagId(redbagId);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_GET_REDBAG, builder.build().toByteArray());
    }

    /**
     * 注册推送
     */
    public static void msg_upload_pushid(String pushId, int pushAppId) {
        // pushAppId is written into the pushchannel field, and pushId is sent as text.
        ClientLogicMsg.msg_upload_pushid.Builder builder = ClientLogicMsg.msg_upload_pushid.newBuilder();
        builder.setPushchannel(pushAppId);
        builder.setPushid(NetUtils.stringToByteString(pushId));
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_UPLOAD_PUSHID, builder.build().toByteArray());
    }

    /**
     * 设置前后台状态
     */
    public static void msg_set_background(int isBack) {
        // The payload is built before the connection check, so the same bytes are either sent now
        // or cached.
        ClientLogicMsg.msg_set_background.Builder builder = ClientLogicMsg.msg_set_background.newBuilder();
        builder.setIsBack(isBack);
        byte[] bytes = builder.build().toByteArray();
        // This is the only method in the class that checks the connection. When NetMgr reports it
        // is not connected, the bytes go to FIMSockManager.addCacheCmd instead of sendData.
        if (NetMgr.getInstance().isConnected()) {
            FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_BACKGROUND, bytes);
        } else {
            FIMSockManager.getInstance().addCacheCmd(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_BACKGROUND, bytes);
        }
    }

    /**
     * 语音通知
     */
    public static void msg_oper_voice_call(long chatKey, int opt) {
        // The chat key is sent as a long, and the operation type is sent raw.
        ClientLogicMsg.msg_oper_voice_call.Builder builder = ClientLogicMsg.msg_oper_voice_call.newBuilder();
        builder.setChatkey(chatKey);
        builder.setOpertype(opt);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_OPER_VOICE_CALL, builder.build().toByteArray());
    }

    /**
     * 语音
     */
    public static void msg_voice_call(long chatKey, String token) {
        // The token string is sent alongside the chat key.
        ClientLogicMsg.msg_voice_call.Builder builder = ClientLogicMsg.msg_voice_call.newBuilder();
        builder.setChatkey(chatKey);
        builder.setToken(NetUtils.stringToByteString(token));
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_VOICE_CALL, builder.build().toByteArray());
    }

    /**
     * 设置群聊头像
     */
    public static void msg_set_group_headurl(long groupkey, String headUrl) {
        // The group key is narrowed to int, and the URL is sent as text.
        ClientLogicMsg.msg_set_group_headurl.Builder builder = ClientLogicMsg.msg_set_group_headurl.newBuilder();
        builder.setGroupkey((int) groupkey);
        builder.setGroupHeadurl(NetUtils.stringToByteString(headUrl));
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_GROUP_HEADURL, builder.build().toByteArray());
    }

    /**
     * 设置电话号码
     */
    public static void msg_set_phonenum(String phonenum, String verifyCode, String zone) {
        // The phone number, verification code and zone are each sent as text through the shared
        // helper.
        ClientLogicMsg.msg_set_phonenum.Builder builder = ClientLogicMsg.msg_set_phonenum.newBuilder();
        builder.setPhonenum(NetUtils.stringToByteString(phonenum));
        builder.setVerifycode(NetUtils.stringToByteString(verifyCode));
        builder.setZone(NetUtils.stringToByteString(zone));
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_PHONENUM, builder.build().toByteArray());
    }

    /**
     * 设置隐私方面的开关
     */
    public static void msg_set_privacy(int ptype, int flagval) {
        // Both ptype and flagval are sent as raw ints.
        ClientLogicMsg.msg_set_privacy.Builder builder = ClientLogicMsg.msg_set_privacy.newBuilder();
        builder.setPtype(ptype);
        builder.setFlagval(flagval);
        FIMSockManager.getInstance().sendData(MsgDefine.CLIENT_MSG_ID.C2S_MSG_SET_PRIVACY, builder.build().toByteArray());
    }
}
