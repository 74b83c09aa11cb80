/*
 * Like FIMCallBack, plus progress reports while a download runs.
 */
package com.solrenor.lib;

import com.solrenor.lib.data.ProgressInfo;

public interface FIMDownloadCallback {
    void onSuccess();
    void onError(int code, String error);
    void onProgress(ProgressInfo progressInfo);
}
