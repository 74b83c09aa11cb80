/*
 * Holds voice-call state in static fields and wraps the call flow. Starting a call creates the
 * chat key and sends the invite, accepting or hanging up sends an operation message for that key,
 * and joinChannel stores the key and joins the Agora channel. A call timer counts ticks and hangs
 * up once the limit is passed while a key is set.
 */
package com.solrenor.lib.voice;

import android.content.Context;

import com.chat.agora.AgoraManager;
import com.solrenor.im.chat.CountTimer;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.event.VoiceCallingEvent;
import com.solrenor.lib.websocket.MessageUtils;

import org.greenrobot.eventbus.EventBus;

public class VoiceUtil {

    private static int callingTime;
    private static CountTimer callCountTimer;
    /**
     * Kept in a static field so the listener stays reachable while the timer runs.
     */
    private static CountTimer.View callingTick; /*CountTimer holds its view weakly*/
    private static int MAX_CALL_TIME = 30;

    /*音频通话状态*/
    private static int mState;

    private static int callType; /*通话类型*/
    private static int callTime; /*通话时间*/
    private static long uid; /*chatUser Id*/
    private static String agoraToken;

    private static long chatKey; /*聊天.Key*/

    public static int getState() {
        return mState;
    }

    public static void setState(int state) {
        mState = state;
    }

    public static int getCallTime() {
        return callTime;
    }

    public static void setCallTime(int callTime) {
        VoiceUtil.callTime = callTime;
    }

    public static void plusCallTime() {
        callTime++;
    }

    public static long getUid() {
        return uid;
    }

    public static void setUid(long uid) {
        VoiceUtil.uid = uid;
    }

    public static String getAgoraToken() {
        return agoraToken;
    }

    public static void setAgoraToken(String agoraToken) {
        VoiceUtil.agoraToken = agoraToken;
    }

    public static int getCallType() {
        return callType;
    }

    public static void setCallType(int callType) {
        VoiceUtil.callType = callType;
    }

    public static long getChatKey() {
        return chatKey;
    }

    public static void setChatKey(long chatKey) {
        VoiceUtil.chatKey = chatKey;
    }

    public static void initVoice(Context context) {
        AgoraManager.getInstance().init(context);
    }

    /**
     * Replaces any running timer. callingTime is not reset here, only in stopCallingTimer.
     */
    public static void startCallingTimer() {
        if (callCountTimer != null) {
            callCountTimer.cancel();
            callCountTimer = null;
        }
        VoiceUtil.callCountTimer = new CountTimer(callingTick = new CountTimer.View() {
            @Override
            public void onTick() {
                callingTime++;
                // hangUpCall sets chatKey to 0, so this branch fires once per call even though the
                // timer keeps ticking. With the limit of 30, it fires on tick 31.
                if(callingTime > VoiceUtil.MAX_CALL_TIME && chatKey != 0){
                    /*退出通话频道*/
                    hangUpCall();


                    EventBus.getDefault().post(VoiceCallingEvent.getInstance());

                }

            }
        });
        callCountTimer.start();
    }

    /**
     * The reset only happens when a timer exists, so a second call does nothing.
     */
    public static void stopCallingTimer() {
        if (callCountTimer != null) {
            callCountTimer.cancel();
            callCountTimer = null;
            callingTime = 0;
        }
    }

    /**
     * The uid parameter is the callee's id and is sent as given; the static uid field is left
     * unchanged.
     */
    public static void startCallUsers(int chatType, String uid) {
        long uidNow = UserData.INSTANCE.getUid();
        /*生成 ChatKey*/
        chatKey = FUIKit.createChatKey(chatType, uidNow);

        MessageUtils.msg_voice_call(chatKey, uid);
    }

    /**
     * 开始通话 接口调用
     */
    public static void acceptCall() {
        // Without a key, no operation message is sent.
        if(chatKey == 0){
            return;
        }
        MessageUtils.msg_oper_voice_call(chatKey, 1);
    }

    /**
     * 挂断通话 接口调用
     */
    public static void hangUpCall() {
        /*退出通话频道*/
        AgoraManager.getInstance().leaveChannel();
        // The message is sent with the current key before it is cleared, so these two lines must
        // stay in this order.
        MessageUtils.msg_oper_voice_call(chatKey, 2);
        chatKey = 0;
    }

    /**
     * 拒绝通话 接口调用
     */
    public static void refuseCall() {
        /*退出通话频道*/
        AgoraManager.getInstance().leaveChannel();
    }

    /**
     * 加入通话频道
     * @param token
     * @param chatKey
     */
    public static void joinChannel(String token, long chatKey) {
        VoiceUtil.chatKey = chatKey;
        // The user id is cast to int, which keeps only its low 32 bits.
        AgoraManager.getInstance().joinChannel(token, chatKey, (int)UserData.INSTANCE.getUid());
    }
}
