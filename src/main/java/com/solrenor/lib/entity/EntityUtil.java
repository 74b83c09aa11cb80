/*
 * Converts network structs from BaseMsgStruct and ClientLogicMsg into local entities (Message,
 * Group, User, ChatRoom, red-bag and voice-call objects), and parses JSON message bodies with Gson
 * into typed content classes. Byte-string fields pass through NetUtils.byteStringToString, while
 * numeric fields are copied as-is. loadFromGroup also hands each admin to the shared GroupMananger
 * as a side effect, and loadRedBagInfo builds its record list through loadRedBagRecord.
 * getMessageInfo relies on getDataPath to work out where an attachment is stored locally. Most
 * JSON parsers swallow errors and return null, but getATMessage lets them reach the caller.
 */
package com.solrenor.lib.entity;

import com.solrenor.lib.data.MessageAd;
import com.solrenor.lib.data.MessageCard;
import com.solrenor.lib.data.MessageJoinGroupConfirm;
import com.solrenor.lib.data.MessagePayLog;
import com.solrenor.lib.data.MessageVoice;
import com.solrenor.lib.data.RedBagInfo;
import com.solrenor.lib.data.RedBagRecord;
import com.solrenor.lib.data.VoiceCall;
import com.solrenor.lib.db.GroupMananger;
import com.solrenor.lib.fim.FIMUtils;
import com.solrenor.lib.utils.FIMConstants;
import com.solrenor.lib.utils.Global;
import com.solrenor.lib.websocket.NetUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.BaseMsgStruct;
import net.ClientLogicMsg;

/**
 * Holds no state; every method is static and each JSON parse builds its own Gson instance, so
 * calls do not depend on one another or on call order.
 */
public class EntityUtil {

    /**
     * Builds a fresh Message from a chat struct. Text fields are decoded from bytes, and numbers
     * such as msgtime and uid are copied unchanged.
     */
    public static Message loadFromMessage(BaseMsgStruct.chat_msg item) {

        Message msg = new Message();
        msg.setChatkey(item.getChatkey());
        msg.setChatmsgno(item.getChatmsgno());
        msg.setClientkey(NetUtils.byteStringToString(item.getClientkey()));
        msg.setContent(NetUtils.byteStringToString(item.getContent()));
        msg.setHeadurl(NetUtils.byteStringToString(item.getHeadurl()));
        msg.setMsgtime(item.getMsgtime());
        msg.setSnaptime(item.getSnaptime());
        msg.setMsgtype(item.getMsgtype());
        msg.setUid(item.getUid());
        msg.setNickname(NetUtils.byteStringToString(item.getNickname()));
        msg.setVipLevel(item.getViplevel());
        msg.setIsAdmin(item.getIsadmin());

        return msg;
    }

    /**
     * Builds a Group from its base info and attaches an admin list built from the struct's admin
     * uids, in the order they arrive.
     */
    public static Group loadFromGroup(BaseMsgStruct.group_base_info groupBaseInfo) {

        Group group = new Group();
        // The group id must be set before the admin loop, because each GroupAdmin copies it from
        // group.getId().
        group.setId(new Long(groupBaseInfo.getGroupkey()));
        group.setChatmsgno(groupBaseInfo.getChatmsgno());
        group.setAttrversion(groupBaseInfo.getAttrversion());
        group.setGrouphost(groupBaseInfo.getGrouphost());
        group.setGroupname(NetUtils.byteStringToString(groupBaseInfo.getGroupname()));
        group.setGroupnotify(NetUtils.byteStringToString(groupBaseInfo.getGroupnotify()));
        group.setInfo_limits(groupBaseInfo.getInfoLimits());
        group.setAdd_limits(groupBaseInfo.getAddLimits());
        group.setLook_limits(groupBaseInfo.getLookLimits());
        group.setSend_msg_limits(groupBaseInfo.getSendMsgLimits());
        group.setNotifyversion(groupBaseInfo.getNotifyversion());
        group.setForbidbegintm(groupBaseInfo.getForbidbegintm());
        group.setForbidendtm(groupBaseInfo.getForbidendtm());
        group.setIsforbid(groupBaseInfo.getIsforbid());
        group.setMemberCnt(groupBaseInfo.getMemberCnt());
        group.setGroupheadurl(NetUtils.byteStringToString(groupBaseInfo.getGroupheadurl()));

        List<GroupAdmin> groupAdmins = new ArrayList<>();
        for(int i = 0; i < groupBaseInfo.getGroupadminsCount(); i++) {
            GroupAdmin groupAdmin = new GroupAdmin();
            groupAdmin.setGroupId(group.getId());
            groupAdmin.setUserId(groupBaseInfo.getGroupadmins(i));
            groupAdmins.add(groupAdmin);

            // Besides joining the returned list, each admin is passed to the shared GroupMananger
            // instance while the conversion runs, so converting the same group again passes the
            // same admins again.
            GroupMananger.getInstance().addGroupAdmin(groupAdmin);
        }

        // With a non-null list set here, Group.getGroupAdmins returns it directly instead of
        // querying the DAO session, which would throw on a detached entity. A struct with zero
        // admins still yields an empty list, not null.
        group.setGroupAdmins(groupAdmins);

        return group;
    }

    /**
     * Builds a User from base info and then derives the pinyin and index letter from the nickname.
     */
    public static User loadFromBaseInfo(BaseMsgStruct.base_info baseInfo) {

        User user = new User();
        user.setHeadUrl(NetUtils.byteStringToString(baseInfo.getHeadurl()));
        user.setNickName(NetUtils.byteStringToString(baseInfo.getNickname()));
        user.setId(new Long(baseInfo.getUid()));
        user.setFid(baseInfo.getFid());
        user.setPhone(NetUtils.byteStringToString(baseInfo.getPhonenum()));
        user.setLastlogouttime(baseInfo.getLastlogouttime());
        user.setSign(NetUtils.byteStringToString(baseInfo.getSign()));
        user.setRegion(NetUtils.byteStringToString(baseInfo.getRegion()));
        user.setVipLevel(baseInfo.getViplevel());
        user.setUserType(baseInfo.getUsertype());
        user.setQrcode(NetUtils.byteStringToString(baseInfo.getQrcode()));
        user.setPrivacy(baseInfo.getPrivacy());
        user.setFirstName(NetUtils.byteStringToString(baseInfo.getFirstname()));
        user.setLastName(NetUtils.byteStringToString(baseInfo.getLastname()));

        String pinyin = FIMUtils.convertPinyin(user.getNickName());
        user.setPinyin(pinyin);
        // An empty pinyin leaves firstLetter unset rather than assigning "#".
        if (pinyin.length() > 0) {
            String firstW = pinyin.substring(0, 1);
            Pattern pattern = Pattern.compile("[a-zA-Z]");
            Matcher m = pattern.matcher(firstW);
            // Only an ASCII letter counts. For example, pinyin "zhang" gives "Z", while pinyin
            // starting with "1" or a non-Latin character gives "#".
            if (m.matches()) {
                user.setFirstLetter(firstW.toUpperCase());
            } else {
                user.setFirstLetter("#");
            }
        }

        return user;
    }

    /**
     * Parses the message JSON into MessageInfo, then sets its local data path from the message
     * type and the url.
     */
    public static MessageInfo getMessageInfo(Message msg) {
        MessageInfo messageInfo = null;
        try {
            Gson gson = new Gson();
            messageInfo = gson.fromJson(msg.getContent(),MessageInfo.class);
            // pick the local download directory by message type
            String dir = FIMConstants.FILE_DOWNLOAD_DIR;
            // Type 15, and any type not listed here, keeps the file directory. Types 2 and 3 use
            // the video directory, and type 4 uses the image directory.
            if (msg.getMsgtype() == 15) {
                dir = FIMConstants.FILE_DOWNLOAD_DIR;
            } else if (msg.getMsgtype() == 2) {
                dir = FIMConstants.VIDEO_DOWNLOAD_DIR;
            } else if (msg.getMsgtype() == 4) {
                dir = FIMConstants.IMAGE_DOWNLOAD_DIR;
            } else if (msg.getMsgtype() == 3) {
                dir = FIMConstants.VIDEO_DOWNLOAD_DIR;
            }
            // Any exception in this block, such as a null parse result or a null url reaching
            // getDataPath, is printed and swallowed. The method then returns null if parsing
            // failed, or the parsed object without a data path if only the path step failed.
            messageInfo.setDataPath(getDataPath(dir, messageInfo.getUrl()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageInfo;
    }

    /**
     * 转换@消息格式
     */
    public static MessageAT getATMessage(Message msg) {
        // Unlike the other parsers, this has no try block, so malformed content throws Gson's
        // JsonSyntaxException to the caller instead of returning null.
        Gson gson = new Gson();
        MessageAT atInfo = gson.fromJson(msg.getContent(), MessageAT.class);
        return atInfo;
    }

    /**
     * 转换提示消息格式
     */
    public static MessageTip getMessageTipInfo(Message msg) {
        // Like the parsers below, bad content gives null.
        MessageTip tipInfo = null;
        try {
            Gson gson = new Gson();
            tipInfo = gson.fromJson(msg.getContent(), MessageTip.class);
        } catch (Exception e) {
        }
        return tipInfo;
    }

    /**
     * Returns null when the content cannot be parsed as a MessageScreenShot.
     */
    public static MessageScreenShot getMessageScreenShot(Message msg) {
        MessageScreenShot messageScreenShot = null;
        try {
            Gson gson = new Gson();
            messageScreenShot = gson.fromJson(msg.getContent(), MessageScreenShot.class);
        } catch (Exception e) {
        }
        return messageScreenShot;
    }

    public static String getDataPath(String dir, String url) {
        // Takes everything after the last dot of the last path segment as the extension; a segment
        // with no dot yields the whole segment, so "a/b.mp4" gives "mp4" and "abc" gives "abc".
        String lastSegment = url.substring(url.lastIndexOf("/") + 1);
        // A url ending in "/" leaves an empty last segment and therefore an empty extension. The
        // name then ends in a bare dot, for example md5 + ".".
        String extension = lastSegment.substring(lastSegment.lastIndexOf(".") + 1);
        // The name depends only on the full url, so the same url always maps to the same local
        // file. dir is joined with no separator added, so it must supply its own trailing slash.
        final String fileName = Global.md5(url) + "." + extension;
        return dir + fileName;
    }

    /**
     * Plain field copy from a chat room struct, with pic and roomname decoded from bytes.
     */
    public static ChatRoom loadChatRoom(BaseMsgStruct.chat_room_info chatRoomInfo) {
        ChatRoom chatRoom = new ChatRoom();
        chatRoom.setCreatetm(chatRoomInfo.getCreatetm());
        chatRoom.setPic(NetUtils.byteStringToString(chatRoomInfo.getPic()));
        chatRoom.setRoomhost(chatRoomInfo.getRoomhost());
        chatRoom.setRoomKey(chatRoomInfo.getRoomkey());
        chatRoom.setUsercnt(chatRoomInfo.getUsercnt());
        chatRoom.setRoomname(NetUtils.byteStringToString(chatRoomInfo.getRoomname()));
        return chatRoom;
    }

    /**
     * Copies the red-bag summary fields and then converts each claim record in wire order. Zero
     * records gives an empty list, not null.
     */
    public static RedBagInfo loadRedBagInfo(ClientLogicMsg.msg_get_redbag_info_rep msg) {

        RedBagInfo redBagInfo = new RedBagInfo();
        redBagInfo.setChatkey(msg.getChatkey());
        redBagInfo.setChatmsgno(msg.getChatmsgno());
        redBagInfo.setCointype(msg.getCointype());
        redBagInfo.setHeadurl(NetUtils.byteStringToString(msg.getHeadurl()));
        redBagInfo.setLeftnum(msg.getLeftnum());
        redBagInfo.setNickname(NetUtils.byteStringToString(msg.getNickname()));
        redBagInfo.setRedbag_id(msg.getRedbagId());
        redBagInfo.setUid(msg.getUid());
        redBagInfo.setRedbagtype(msg.getRedbagtype());
        redBagInfo.setRedbagvalue(msg.getRedbagvalue());
        redBagInfo.setRedbagnum(msg.getRedbagnum());
        redBagInfo.setRedbagtime(msg.getRedbagtime());

        List<RedBagRecord> recordList = new ArrayList<>();
        for (int i = 0; i < msg.getRecordsCount(); i++) {
            recordList.add(loadRedBagRecord(msg.getRecords(i)));
        }

        redBagInfo.setRecords(recordList);
        return redBagInfo;
    }

    /**
     * Converts one claim record and is called once per entry by loadRedBagInfo. headurl and
     * nickname are decoded from bytes.
     */
    public static RedBagRecord loadRedBagRecord(BaseMsgStruct.redbag_get_record record) {
        RedBagRecord redBagRecord = new RedBagRecord();
        redBagRecord.setGettime(record.getGettime());
        redBagRecord.setGetvalue(record.getGetvalue());
        redBagRecord.setHeadurl(NetUtils.byteStringToString(record.getHeadurl()));
        redBagRecord.setUid(record.getUid());
        redBagRecord.setNickname(NetUtils.byteStringToString(record.getNickname()));

        return redBagRecord;
    }

    /**
     * This and the string-based parsers after it take raw JSON rather than a Message, and each
     * returns null when Gson throws.
     */
    public static MessageTipsRedBag getMessageTipsRedBag(String content) {
        MessageTipsRedBag messageTipsRedBag = null;
        try {
            Gson gson = new Gson();
            messageTipsRedBag = gson.fromJson(content, MessageTipsRedBag.class);
        } catch (Exception e) {
        }
        return messageTipsRedBag;
    }

    /**
     * Parses join-group content; malformed JSON yields null rather than an exception.
     */
    public static MessageJoinGroup getMessageJoinGroup(String content) {
        MessageJoinGroup messageJoinGroup = null;
        try {
            Gson gson = new Gson();
            messageJoinGroup = gson.fromJson(content, MessageJoinGroup.class);
        } catch (Exception e) {
        }
        return messageJoinGroup;
    }

    /**
     * Parses recall-tip content, returning null when the text is not valid JSON for
     * MessageTipsReCall.
     */
    public static MessageTipsReCall getMessageTipsReCall(String content) {
        MessageTipsReCall messageTipsReCall = null;
        try {
            Gson gson = new Gson();
            messageTipsReCall = gson.fromJson(content, MessageTipsReCall.class);
        } catch (Exception e) {
        }
        return messageTipsReCall;
    }

    /**
     * Parses a card message body into MessageCard; parse failures are silently turned into null.
     */
    public static MessageCard getMessageCard(String content) {
        MessageCard messageCard = null;
        try {
            Gson gson = new Gson();
            messageCard = gson.fromJson(content, MessageCard.class);
        } catch (Exception e) {
        }
        return messageCard;
    }

    /**
     * Parses the join-group confirmation payload; callers must handle a null result on bad input.
     */
    public static MessageJoinGroupConfirm getMessageJoinGroupCfm(String content) {
        MessageJoinGroupConfirm messageJoinGroupConfirm = null;
        try {
            Gson gson = new Gson();
            messageJoinGroupConfirm = gson.fromJson(content, MessageJoinGroupConfirm.class);
        } catch (Exception e) {
        }
        return messageJoinGroupConfirm;
    }

    /**
     * Parses voice message content into MessageVoice, or returns null when Gson fails.
     */
    public static MessageVoice getMessageVoice(String content) {
        MessageVoice messageVoice = null;
        try {
            Gson gson = new Gson();
            messageVoice = gson.fromJson(content, MessageVoice.class);
        } catch (Exception e) {
        }
        return messageVoice;
    }

    /**
     * Parses advertisement content; a parse exception is caught and null is returned.
     */
    public static MessageAd getAdMessage(String content) {
        MessageAd messageAd = null;
        try {
            Gson gson = new Gson();
            messageAd = gson.fromJson(content, MessageAd.class);
        } catch (Exception e) {
        }
        return messageAd;
    }

    /**
     * Copies a voice-call notification. The token is decoded from bytes, and the chat key, both
     * uids and the state are copied as numbers.
     */
    public static VoiceCall loadVoiceCall(ClientLogicMsg.msg_voice_call_nty msg) {
        VoiceCall voiceCall = new VoiceCall();
        voiceCall.setChatKey(msg.getChatkey());
        voiceCall.setDestUid(msg.getDestuid());
        voiceCall.setSrcUid(msg.getSrcuid());
        voiceCall.setState(msg.getState());
        voiceCall.setToken(NetUtils.byteStringToString(msg.getToken()));

        return voiceCall;
    }

    /**
     * Parses pay-log content into MessagePayLog, returning null when parsing throws.
     */
    public static MessagePayLog getMessagePayLog(String content) {
        MessagePayLog messagePayLog = null;
        try {
            Gson gson = new Gson();
            messagePayLog = gson.fromJson(content, MessagePayLog.class);
        } catch (Exception e) {
        }
        return messagePayLog;

    }
}
