// Stand-in for the MiPush SDK client (com.xiaomi.mipush.sdk): registering makes a registration id and
// reports it to the app's PushMessageReceiver as a "register" command result; no message arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    private static String regId = "";

    public static void registerPush(Context context, String appId, String appKey) {
        if (regId.isEmpty()) {
            regId = "mipush-" + UUID.randomUUID().toString().replace("-", "");
        }
        MiPushCommandMessage result = new MiPushCommandMessage("register", Collections.singletonList(regId), 0);
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, result));
    }

    public static String getRegId(Context context) {
        return regId;
    }

    /**
     * Empty here; in MiPush it resumes push after disablePush.
     */
    public static void enablePush(Context context) {
    }
}
