// Stand-in for the Lelink screen-cast SDK (com.hpplay.sdk): no device is reached. Browsing reports the
// devices that the setting `stub.lelink.devices` names (a system property, names apart by commas;
// default "客厅电视"); playing on one records and logs the device and URL and reports the play started.
// Binding succeeds with a non-empty app id and secret. Only the members the app calls.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class LelinkSourceSDK {
    private static final LelinkSourceSDK instance = new LelinkSourceSDK();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IBrowseListener browseListener;
    private ILelinkPlayerListener playListener;
    private boolean browsing;
    private LelinkServiceInfo playingDevice;
    private String playingUrl;

    public static LelinkSourceSDK getInstance() {
        return instance;
    }

    public void bindSdk(Context context, String appId, String appSecret, IBindSdkListener listener) {
        boolean success = appId != null && !appId.isEmpty() && appSecret != null && !appSecret.isEmpty();
        if (listener != null) listener.onBindCallback(success);
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
        playListener = listener;
    }

    public void startBrowse() {
        browsing = true;
        handler.post(() -> {
            if (!browsing || browseListener == null) return;
            List<LelinkServiceInfo> devices = new ArrayList<>();
            for (String name : System.getProperty("stub.lelink.devices", "客厅电视").split(",")) {
                if (!name.trim().isEmpty()) devices.add(new LelinkServiceInfo(name.trim()));
            }
            browseListener.onBrowse(1, devices);
        });
    }

    public void stopBrowse() {
        browsing = false;
    }

    public void startPlayMediaImmed(LelinkServiceInfo device, String url, int mediaType, boolean isLocal) {
        playingDevice = device;
        playingUrl = url;
        Log.i("LelinkSourceSDK", "[lelink stand-in] " + (device == null ? null : device.getName()) + " plays " + url);
        if (playListener != null) {
            playListener.onLoading();
            playListener.onStart();
        }
    }

    public void stopPlay() {
        playingDevice = null;
        playingUrl = null;
        if (playListener != null) playListener.onStop();
    }

    /** The device and URL being cast (what a device would show). */
    public LelinkServiceInfo getPlayingDevice() {
        return playingDevice;
    }

    public String getPlayingUrl() {
        return playingUrl;
    }
}
