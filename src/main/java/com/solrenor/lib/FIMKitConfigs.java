/*
 * Lazily builds one shared config holder whose general config starts with a cache directory chosen
 * from external storage state.
 */
package com.solrenor.lib;

import android.os.Environment;

import com.solrenor.lib.data.CustomFaceConfig;
import com.solrenor.lib.data.FIMConfig;

/**
 * 总配置
 */

public class FIMKitConfigs {
    private FIMConfig generalConfig = null;
    private CustomFaceConfig customFaceConfig;

    private static FIMKitConfigs sConfigs;

    /**
     * The first call needs FUIKit's application context, since the cache path is resolved while
     * the instance is built.
     */
    public static FIMKitConfigs getConfigs() {
        if (sConfigs == null) {
            sConfigs = new FIMKitConfigs();
            FIMConfig FIMConfig = new FIMConfig();
            FIMConfig.setAppCacheDir(getAppCacheDir());
            sConfigs.setGeneralConfig(FIMConfig);
        }
        return sConfigs;
    }

    public static String getAppCacheDir() {
        // Uses internal cache only when external storage is both unmounted and removable; in every
        // other case it returns the external cache path.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            return FUIKit.getApplicationContext().getCacheDir().getPath();
        }
        return FUIKit.getApplicationContext().getExternalCacheDir().getPath();
    }

    public FIMConfig getGeneralConfig() {
        return generalConfig;
    }

    public void setGeneralConfig(FIMConfig generalConfig) {
        this.generalConfig = generalConfig;
    }

    public CustomFaceConfig getCustomFaceConfig() {
        return customFaceConfig;
    }

}
