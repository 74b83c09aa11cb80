/*
 * Defines integer message type codes and static checks that sort them into groups: file-backed,
 * readable, shown locally on send, deletable, saved or shown, valid, and supported. Content types
 * use 1–19, group voice uses 100–102, and centered tip notices use 10000–10011, and the range
 * checks depend on those bounds.
 */
package com.solrenor.lib.fim;

public class FIMMessageType {

    public static final int TXT = 1;//文字
    public static final int VOICE = 2;//语音
    public static final int VIDEO = 3;//视频
    public static final int IMAGE = 4;//图片
    public static final int REDBAG = 5;//红包
    public static final int SHARE_LINK = 6;
    public static final int CARD = 7;//个人名片
    public static final int GET_REDBAG = 8;//领取红包 显示
    public static final int TRANSFER_ACCOUNTS = 10;//转发消息
    public static final int CARD_GROUP = 11;//群名片
    public static final int RECALL = 12;//撤回
    public static final int CONFIRM_ORDER = 13;//确认订单 显示
    public static final int SERVER_TXT = 14;//机器人文字 显示
    public static final int FILE = 15;//文件
    public static final int AT = 16;//@消息
    public static final int MONEY_LOG = 17;

    public static final int PROGRAME = 18;//小程序
    public static final int AD = 19;//小程序广告
    public static final int VOICE_CHAT = 100;//群语音
    public static final int VOICE_CHAT_PACKAT = 101;//群语音
    public static final int VOICE_CHAT1 = 102;//群语音 邀请上麦 显示

    public static final int CENTER_TIP_GROUP_CODE = 10011;//入群验证
    public static final int CENTER_TIP_TRANSFRT = 10010;//转接
    public static final int CENTER_TIP_ORDER = 10009;//通知转账 显示
    public static final int CENTER_TIP_SCREENSHOT_OPEN = 10008;//通知群主开启 显示
    public static final int CENTER_TIP_SNAP = 10007;//阅后即焚
    public static final int CENTER_TIP_SCREENSHOT = 10006;//通知开启截屏 显示
    public static final int CENTER_TIP_MONEY = 10005;//转账信息
    public static final int CENTER_TIP_QRCODE = 10004;
    public static final int CENTER_TIP_NEED_VERFY = 10003;

    public static final int CENTER_TIP = 10000;//通知文字 纯文字
    public static final int CENTER_TIP_CONFIRM = 10001;//确认红包文字
    public static final int CENTER_TIP_CONFIRM1 = 10002;//确认转账文字

    /**
     * These are the four types that carry media or file content: image, video, voice and file.
     */
    public static boolean checkFile(int msgtype) {
        if (msgtype == IMAGE || msgtype == VIDEO || msgtype == VOICE || msgtype == FILE) {
            return true;
        }
        return false;
    }



    //当前消息是否需要显示
    public static boolean checkIsCanRead(int msgtype) {
        if (msgtype == TXT || msgtype == IMAGE || msgtype == SHARE_LINK ||
                msgtype == CARD || msgtype == CARD_GROUP || msgtype == VOICE || msgtype == VIDEO || msgtype == FILE || msgtype == AT || msgtype == TRANSFER_ACCOUNTS || msgtype == PROGRAME) {
            return true;
        }
        return false;
    }

    //本地显示
    public static boolean isLocalSend(int msgtype) {
        if (msgtype == TXT || msgtype == VOICE || msgtype == IMAGE || msgtype == VIDEO || msgtype == FILE || msgtype == AT) {
            return true;
        }
        return false;
    }

    //是否可以删除
    public static boolean isCanDelete(int msgtype) {
        // This covers every CENTER_TIP_* code, since all of them are 10000 or higher.
        if (msgtype >= CENTER_TIP) {
            return false;
        }
        // Red-bag claim and recall notices are also protected from deletion.
        if (msgtype == GET_REDBAG) {
            return false;
        }

        if (msgtype == RECALL) {
            return false;
        }
        if (msgtype == CENTER_TIP_ORDER) {
            return false;
        }
        return true;
    }

    //是否需要保存 或者显示的消息
    public static boolean checkNormalMsg(int msgtype) {
        // This list is separate from the other checks. For example, REDBAG and VOICE_CHAT pass
        // here but not checkIsCanRead, and plain CENTER_TIP (10000) returns false.
        if (msgtype == TXT || msgtype == VOICE || msgtype == IMAGE || msgtype == VIDEO ||
                msgtype == REDBAG || msgtype == SHARE_LINK || msgtype == CARD || msgtype == VOICE_CHAT || msgtype == VOICE_CHAT1 ||
                msgtype == CENTER_TIP_NEED_VERFY || msgtype == CENTER_TIP_QRCODE || msgtype == CARD_GROUP || msgtype == FILE ||
                msgtype == AT || msgtype == CENTER_TIP_SCREENSHOT || msgtype == MONEY_LOG || msgtype == CENTER_TIP_ORDER || msgtype == TRANSFER_ACCOUNTS
                || msgtype == CENTER_TIP_TRANSFRT || msgtype == PROGRAME || msgtype == CENTER_TIP_GROUP_CODE) {
            return true;
        }
        return false;
    }


    //检查是否是有效消息
    public static boolean checkValidMsg(int msgtype) {
        // All three ranges are inclusive: 1–19, 100–102 and 10000–10011. Code 9 has no constant
        // but still counts as valid. 0 and 20–99 are invalid.
        if ((msgtype >= TXT && msgtype <= AD) || (msgtype >= VOICE_CHAT && msgtype <= VOICE_CHAT1)
                || (msgtype >= CENTER_TIP &&  msgtype<= CENTER_TIP_GROUP_CODE)) {
            return true;
        }
        return false;
    }


    //检查是否支持
    public static boolean checkIsSupport(int msgtype) {
        // 101 is left out here, so VOICE_CHAT_PACKAT is valid but not supported.
        if (msgtype== VOICE_CHAT || msgtype== VOICE_CHAT1){
            return true;
        }
        // This range ends at PROGRAME (18), so AD (19) is unsupported while 0 passes, which is the
        // reverse of checkValidMsg.
        if (msgtype>=0 && msgtype<=PROGRAME){
            return true;
        }

        // Runs through 10011, so CENTER_TIP_GROUP_CODE is supported, matching
        // checkValidMsg.
        if (msgtype>=CENTER_TIP && msgtype<=CENTER_TIP_GROUP_CODE){
            return true;
        }

        return false;
    }


    public static void isPlaySound(int msgtype) {
    }
}
