/*
 * Holds process-wide state for the chat UI kit in static fields and exposes it through static
 * helpers. init must run first, once, with the Application. It stores the context that getPfid,
 * getVersion, isNetWorkAvailable and sendSMSS read. It also caches the site id, version and device
 * id, creates the main-thread handler, starts the background, face, voice and draft parts, and
 * picks the domain. Login calls go to FIMUIKitImpl and report back through FUIKitCallBack. The
 * account and fast key saved in Config decide which path fastLogin takes, and logout clears the
 * key.
 */
package com.solrenor.lib;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.Utils;
import com.solrenor.im.IMApp;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.fim.FIMSockManager;
import com.solrenor.lib.fim.FIMUIKitImpl;
import com.solrenor.lib.fim.FaceManager;
import com.solrenor.lib.http.RetrofitMgr;
import com.solrenor.lib.utils.Config;
import com.solrenor.lib.utils.DraftUtil;
import com.solrenor.lib.utils.FileUtil;
import com.solrenor.lib.voice.VoiceUtil;

public class FUIKit {

    /**
     * Set by init and null until then, so every method that reads it needs init to have run.
     */
    private static Context applicationContext;

    private static String channel;

    /**
     * Empty until the end of init, when RetrofitMgr.getFastDomain() fills it.
     */
    private static String currentDomain="";

    /**
     * Cache for getPfid. It starts empty, so the first getPfid call during init reads the
     * manifest, and init stores the result here.
     */
    private static String pfid="";

    /**
     * Cache for getVersion, written only by init.
     */
    private static String version="";

    private static String deviceid="";

    /**
     * Handler bound to the main looper, for posting work to the UI thread; null before init.
     */
    private static Handler mainHandler;

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        FUIKit.channel = channel;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void init(Application application, String channel) {
        // The context must be stored before getPfid and getVersion below, which read it.
        applicationContext = application;
        setChannel(channel);
        //utilcode
        Utils.init(application);
        // UIKit init
        FileUtil.initPath();

        pfid=getPfid();

        version=getVersion();

        deviceid = getUniqueId();

        mainHandler = new Handler(Looper.getMainLooper());

        //背景
        BackgroundTasks.initInstance();

        //表情
        FaceManager.loadFaceFiles();

        //语音
        VoiceUtil.initVoice(application);

        DraftUtil.loadDraft();

        //走获取域名逻辑
        currentDomain = RetrofitMgr.getFastDomain();
    }

    public static void login(String phone, String pwd, String zone, int typeLogin, FUIKitCallBack fuiKitCallBack) {
        FIMUIKitImpl.login(phone, pwd, zone, typeLogin, fuiKitCallBack);
    }

    /**
     * Chooses a login path from what Config holds. A saved account and fast key together use
     * FIMUIKitImpl.fastLogin. If either is empty, guests allowed by IMApp get a guest login;
     * otherwise the callback gets error 10001 at once, without any network call.
     */
    public static void fastLogin(FUIKitCallBack fuiKitCallBack) {
        String account = Config.getString("KEY_ACCOUNT", "");
        String fastKey = Config.getString("KEY_FAST_KEY", "");

        if (account.isEmpty() || fastKey.isEmpty()) {
            if (!IMApp.INSTANCE.getAllowGuest()) {
                fuiKitCallBack.onError("fastLogin", 10001, "账号不存在");
            } else {
                FIMUIKitImpl.guestLogin(fuiKitCallBack);
            }
        } else {
            FIMUIKitImpl.fastLogin(account, fastKey, fuiKitCallBack);
        }
    }

    public static String getPhone() {
        return Config.getString("KEY_ACCOUNT", "");
    }

    public static String getZone() {
        return Config.getString("KEY_ZONE", "");
    }

    /**
     * Clears only the fast key and closes the socket. The account and zone stay stored, so
     * getPhone still returns them, but the next fastLogin no longer takes the fast-key path.
     */
    public static void logout() {
        Config.putString("KEY_FAST_KEY", "");
        FIMSockManager.getInstance().forceClose();
    }

    /**
     * Only stored here; callers set and read it, and this class never changes it.
     */
    private static int activityAmount = 0;

    public static int getActivityAmount() {
        return activityAmount;
    }

    public static void setActivityAmount(int activityAmount) {
        FUIKit.activityAmount = activityAmount;
    }

    /**
     * True when an active network exists and reports itself available; needs init for the context.
     */
    public static boolean isNetWorkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return true;
        }

        return false;
    }



    public static void openBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Any failure, such as no app handling the URI, is printed and ignored, so callers get no
        // signal.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached id when set. Otherwise it reads the integer manifest meta-data entry
     * siteid and returns it as text, e.g. 12 becomes "12", and an absent entry reads as 0. If the
     * package lookup fails, it returns "1".
     */
    public static String getPfid() {
        if(!TextUtils.isEmpty(pfid)){
            return pfid;
        }
        try {
            Context context = getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            int siteid = applicationInfo.metaData.getInt("siteid");
            return siteid+"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "1";
    }

    /**
     * Generates an id only the first time and stores it in Config, so later launches return the
     * same value.
     */
    public static String getUniqueId(){
        //创建一个不变的变量
        String deviceId = Config.getString("Config.deviceId","");
        if(TextUtils.isEmpty(deviceId)){
            deviceId = DeviceUtils.getUniqueDeviceId();
            Config.putString("Config.deviceId",deviceId);
        }
        return deviceId;
    }

    /**
     * Returns the cached value when set. Otherwise it reads versionName from the package, or
     * returns "" if the lookup fails.
     */
    public static String getVersion(){
        if(!TextUtils.isEmpty(version)){
            return version;
        }
        String versionName ="";
        try {
            PackageManager manager = getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static String getCurrentDomain(){
        return currentDomain;
    }


    public static FIMKitConfigs getConfigs() {
        return FIMKitConfigs.getConfigs();
    }

    /**
     * Uses msgid as the peer id and pairs it with the logged-in user's uid, so a user must be
     * present in UserData.
     */
    public static long createKey(long msgid) {
        long toid = msgid;
        long fromid = UserData.INSTANCE.getUser().getUid();
        return createChatKey(toid, fromid);

    }
    /**
     * Packs two ids into one key that does not depend on argument order: the smaller id moves to
     * the upper 32 bits and the larger is added. Example: (5, 9) gives 5<<32 + 9 = 21474836489,
     * and (9, 5) shifts fromid 5 instead, giving the same value. Keys stay distinct while both ids
     * are non-negative and fit in 32 bits.
     */
    public static long createChatKey(long toid, long fromid) {
        if (toid < fromid) {
            toid <<= 32;
        } else {
            fromid <<= 32;
        }
        return toid + fromid;
    }

    /**
     * Unlike getVersion, reads the package on every call and returns null, not "", when the lookup
     * fails.
     */
    public static String getVersionName() {
        PackageManager manager = getApplicationContext().getPackageManager();
        PackageInfo info = null;
        String versionName =null;

        try {
            info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName ;
    }

    /**
     * Opens the SMS app with number and text filled in, and does nothing if either is null or
     * empty. NEW_TASK is required because it starts from the application context, not an activity.
     */
    public static void sendSMSS(String phone,String string) {
       if(phone==null||phone.isEmpty()) return;
       if(string==null||string.isEmpty()) return;
        Uri smsToUri = Uri.parse("smsto:"+phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", string);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FUIKit.getApplicationContext().startActivity(intent);
    }

    public static String getBrand() {
        return Build.BRAND+" "+Build.MODEL;
    }

    public static String getOs() {
        // No space between prefix and release, e.g. "Android13".
        return "Android"+Build.VERSION.RELEASE;
    }
}
