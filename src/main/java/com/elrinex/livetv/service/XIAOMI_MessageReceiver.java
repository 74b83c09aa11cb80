/*
 * Receives Xiaomi push callbacks and hands message content and the registration id to the app's
 * Push singleton. Each message callback keeps the content and the first non-empty of topic, alias
 * or user account in instance fields. Pass-through and clicked content goes to notifyToChat, while
 * arrived content goes to checkMsg. A successful register command result stores the registration
 * id, and onCommandResult also passes it to Push as the push token.
 */
package com.elrinex.livetv.service;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melvirex.Push;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XIAOMI_MessageReceiver extends PushMessageReceiver {
    /**
     * Registration id from a successful register result; the fields below hold the last alias,
     * topic, accept-time window and message content seen by the callbacks.
     */
    private String mRegId;
    private String mAlias;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mUserAccount;
    private long mResultCode = -1;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        Log.e("#############", "onReceivePassThroughMessage=" + mMessage);
        // The chain records only the first non-empty value, in the order topic, alias, user
        // account, so a message carrying both a topic and an alias updates only mTopic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        // TextUtils.isEmpty treats null as empty, so null or empty content is never forwarded to
        // chat.
        if (!TextUtils.isEmpty(mMessage)) {
            Push.INSTANCE.notifyToChat(mMessage);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        Log.e("#############", "onNotificationMessageClicked=" + mMessage + "--------" + message.getExtra() + "--------" + message.getExtra().toString());
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        if (!TextUtils.isEmpty(mMessage)) {
            Push.INSTANCE.notifyToChat(mMessage);
        }
        // The toast comes after the chat forward and is shown whether or not the content is empty.
        Toast.makeText(context, mMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        Log.e("#############", "onNotificationMessageArrived=" + mMessage);
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        if (!TextUtils.isEmpty(mMessage)) {
            // checkMsg takes a ContextWrapper, so the receiver's context is cast, and a context of
            // another type would throw ClassCastException.
            Push.INSTANCE.checkMsg((ContextWrapper) context, mMessage);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.e("#############", "onCommandResult=" + message.getCommand());
        String secondArg = null;
        String firstArg = null;
        String command = message.getCommand();
        // Arguments arrive as a raw List and are cast to String; firstArg and secondArg stay null
        // when the list is null or too short.
        List commandArguments = message.getCommandArguments();
        if ((commandArguments != null) && (commandArguments.size() > 0)) {
            firstArg = (String) commandArguments.get(0);
        }
        if ((commandArguments != null) && (commandArguments.size() > 1)) {
            secondArg = (String) commandArguments.get(1);
        }
        // Each branch acts only when the result code is 0, and any other code leaves the fields
        // unchanged.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = firstArg;
                if (!TextUtils.isEmpty(mRegId)) {
                    // The token is stored first and then announced, and only when the id is
                    // non-empty.
                    Push.INSTANCE.setPushToken(mRegId);
                    Push.INSTANCE.notifyGetToken(mRegId);
                }
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = firstArg;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = firstArg;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = firstArg;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = firstArg;
            }
        } else if (("accept-time".equals(command)) &&
                (message.getResultCode() == 0L)) {
            mStartTime = firstArg;
            mEndTime = secondArg;
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.e("#############", "onReceiveRegisterResult=");
        String firstArg = null;
        String secondArg = "";
        String command = message.getCommand();
        List commandArguments = message.getCommandArguments();
        if ((commandArguments != null) && (commandArguments.size() > 0)) {
            firstArg = (String) commandArguments.get(0);
        }
        if ((commandArguments != null) && (commandArguments.size() > 1)) {
            secondArg = (String) commandArguments.get(1);
        }
        // Unlike onCommandResult, this path records the registration id but does not pass it to
        // Push.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = firstArg;
            }
        }
    }
}
