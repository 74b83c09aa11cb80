package com.solrenor.lib.utils;

import com.solrenor.lib.FIMKitConfigs;

/**
 * Where downloaded chat attachments are kept (each ends in "/"); FileUtil.initPath makes them.
 */
public class FIMConstants {
    /**
     * Fixed once when the class loads, so the cache dir must be known by then; the trailing "/"
     * lets file names be appended.
     */
    public static final String DOWNLOAD_DIR = FIMKitConfigs.getAppCacheDir() + "/fim/";
    public static final String IMAGE_DOWNLOAD_DIR = DOWNLOAD_DIR + "image/";
    public static final String VIDEO_DOWNLOAD_DIR = DOWNLOAD_DIR + "video/";
    public static final String FILE_DOWNLOAD_DIR = DOWNLOAD_DIR + "file/";
}
