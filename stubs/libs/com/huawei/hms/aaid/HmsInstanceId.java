// Stand-in for the Huawei push SDK's token source (com.huawei.hms.aaid): one token per app run.
package com.huawei.hms.aaid;

import android.content.Context;

import java.util.UUID;

public class HmsInstanceId {
    private static final HmsInstanceId instance = new HmsInstanceId();
    private final String token = "hms-" + UUID.randomUUID().toString().replace("-", "");

    public static HmsInstanceId getInstance(Context context) {
        return instance;
    }

    /**
     * Returns at once; the HMS call can block and throws ApiException.
     */
    public String getToken(String appId, String scope) {
        return token;
    }
}
