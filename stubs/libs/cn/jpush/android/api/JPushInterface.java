// Stand-in for the JPush SDK (cn.jpush.android): a registration id made at init, alias and badge
// kept in memory; no message is delivered.
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {
    private static String registrationId = "";
    private static String alias = "";
    private static int badgeNumber;

    public static void init(Context context) {
        if (registrationId.isEmpty()) {
            registrationId = "jpush-" + UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static void setDebugMode(boolean debug) {
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void clearAllNotifications(Context context) {
    }

    public static void setBadgeNumber(Context context, int number) {
        badgeNumber = number;
    }
}
