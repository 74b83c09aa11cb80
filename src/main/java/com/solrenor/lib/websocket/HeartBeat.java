/*
 * Runs one background timer that sends a heartbeat every 5 seconds. Once the estimated time since
 * the last server response passes 30 seconds, it asks FIMSockManager to reconnect and stops
 * itself.
 */
package com.solrenor.lib.websocket;

import android.util.Log;

import com.solrenor.lib.fim.FIMSockManager;

import java.util.Timer;
import java.util.TimerTask;

public class HeartBeat {
    private static final String TAG = "HeartBeat";
    private static final int HEAT_TIME = 5*1000;//5秒
    private static final int MAX_HEAT = 30*1000;//30秒
    private static Timer timer ;
    /**
     * nowSendTime grows by 5000 on each tick, and serverTime is public so other code can set it.
     * start resets neither value.
     */
    public static long nowSendTime = 0;
    public static long serverTime = 0;

    @SuppressWarnings("static-access")
    public static void start() {
        if(timer != null) {
            stop();
        }

        timer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // If serverTime stays 0, the ticks give 5000, 10000 and so on up to 35000. The
                // seventh tick, 30 s after start, is the first one above 30000.
                nowSendTime += HEAT_TIME;

                //超过最大时间没有心跳就重新连接
                if (nowSendTime - serverTime >  MAX_HEAT) {
                    Log.i(TAG, "heartTimeOutConnect");
                    FIMSockManager.getInstance().heartTimeOutConnect();

                    nowSendTime = 0;
                    serverTime = 0;

                    // Cancelling from inside the task is allowed: this run finishes, and no
                    // further ticks fire until start is called again.
                    stop();

                } else {
                    MessageUtils.msg_heart_test();
                }
            }
        };

        timer.schedule(timerTask, 0, HEAT_TIME);
    }

    /**
     * 停止心跳
     */
    public static void stop() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
