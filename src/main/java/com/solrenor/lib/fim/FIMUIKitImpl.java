/*
 * Provides static entry points for password, guest and fast-key login. Each one delegates to
 * FIMManager. On success it sets up the per-user database through DaoManager with the user's uid,
 * reports the user through the callback, starts the WebSocket connection on a new thread, and
 * saves the account and fast key in Config. Guest and fast login also post NetEvent status codes
 * around the attempt. fastLogin can report success at once from a cached user before the network
 * login finishes.
 */
package com.solrenor.lib.fim;

import com.solrenor.lib.FIMCallBack;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.FUIKitCallBack;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.db.DaoManager;
import com.solrenor.lib.event.NetEvent;
import com.solrenor.lib.http.api.been.UserBean;
import com.solrenor.lib.utils.Config;

import org.greenrobot.eventbus.EventBus;

public class FIMUIKitImpl{

    /**
     * These are the Config keys: the zone is written before login, and the account and fast key
     * are written after success.
     */
    public static final String KEY_ZONE = "KEY_ZONE";
    public static final String KEY_ACCOUNT = "KEY_ACCOUNT";
    public static final String KEY_FAST_KEY = "KEY_FAST_KEY";

    private static final String TAG = "FUIKit";

    /**
     * @param zone 区域信息
     * @param account 用户的账号/手机号
     * @param passord 用户的密码
     * @param type 登录的类型
     * @param callBack 登录的回调
     */
    public static void login(String zone, String account, String passord, int type, FUIKitCallBack callBack) {
        // The zone is saved before the attempt, so it stays stored even when the login fails.
        Config.putString(KEY_ZONE, zone);
        FIMManager.getInstance().login(zone, account, passord, type, new FIMCallBack() {
            @Override
            public void onError(int code, String message) {
                callBack.onError(TAG, code, message);
            }

            @Override
            public void onSuccess() {
                // The database is set up before the callback, so the callback's handler can
                // already use it.
                DaoManager.getInstance().init(UserData.INSTANCE.getUser().getUid());
                callBack.onSuccess(UserData.INSTANCE.getUser());
                asynConnectWebSocket();
                Config.putString(KEY_ACCOUNT, UserData.INSTANCE.getUser().getPhonenum());
                Config.putString(KEY_FAST_KEY, UserData.INSTANCE.getFastKey());
            }
        });
    }

    public static void guestLogin(FUIKitCallBack callBack) {
        // Posts 2 before the attempt, 3 on success and 6 on failure; fastLogin uses the same three
        // codes.
        EventBus.getDefault().post(NetEvent.getInstance(2));
        FIMManager.getInstance().guestLogin(new FIMCallBack() {
            @Override
            public void onError(int code, String message) {
                callBack.onError(TAG, code, message);
                EventBus.getDefault().post(NetEvent.getInstance(6));
            }

            @Override
            public void onSuccess() {
                DaoManager.getInstance().init(UserData.INSTANCE.getUser().getUid());
                callBack.onSuccess(UserData.INSTANCE.getUser());
                asynConnectWebSocket();
                Config.putString(KEY_ACCOUNT, UserData.INSTANCE.getUser().getPhonenum());
                Config.putString(KEY_FAST_KEY, UserData.INSTANCE.getFastKey());
                EventBus.getDefault().post(NetEvent.getInstance(3));
            }
        });
    }

    public static void fastLogin(String phone, String fastkey, FUIKitCallBack fuiKitCallBack) {
        EventBus.getDefault().post(NetEvent.getInstance(2));
        // If a cached USER_INFO exists, the user data is restored and success is reported at once,
        // before the network login runs.
        UserBean userBean = Config.getObject("USER_INFO",UserBean.class);
        if (userBean != null) {
            UserData.INSTANCE.copy(userBean);
            UserData.INSTANCE.getUser().setFastkey(fastkey);
            DaoManager.getInstance().init(UserData.INSTANCE.getUser().getUid());
            fuiKitCallBack.onSuccess(UserData.INSTANCE.getUser());
        }
        FIMManager.getInstance().fastLogin(phone, fastkey, new FIMCallBack() {
            @Override
            public void onError(int code, String message) {
                fuiKitCallBack.onError(TAG, code, message);
                EventBus.getDefault().post(NetEvent.getInstance(6));
            }

            @Override
            public void onSuccess() {
                DaoManager.getInstance().init(UserData.INSTANCE.getUser().getUid());
                // onSuccess fires here only when nothing was cached, so it is reported once.
                // onError can still follow an earlier cached success if the network login fails.
                if (userBean == null) {
                    fuiKitCallBack.onSuccess(UserData.INSTANCE.getUser());
                }
                asynConnectWebSocket();
                Config.putString(KEY_ACCOUNT, UserData.INSTANCE.getUser().getPhonenum());
                Config.putString(KEY_FAST_KEY, UserData.INSTANCE.getFastKey());
                EventBus.getDefault().post(NetEvent.getInstance(3));
            }
        });
    }

    public static void asynConnectWebSocket() {
        // Runs connectWebSocket off the calling thread, so the login callback returns without
        // waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FIMSockManager.getInstance().connectWebSocket();
            }
        }).start();
    }
}
