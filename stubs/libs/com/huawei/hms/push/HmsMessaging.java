// Stand-in for the Huawei push SDK's messaging switch (com.huawei.hms.push); no message arrives.
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {
    private static final HmsMessaging instance = new HmsMessaging();
    private boolean on;

    public static HmsMessaging getInstance(Context context) {
        return instance;
    }

    /**
     * Returns nothing; in HMS it returns a Task to listen on.
     */
    public void turnOnPush() {
        on = true;
    }
}
