package com.solrenor.lib.http;

/**
 * Progress and result of an upload, on the main thread.
 */
public interface UploadListener<T> {
    void onResult(T data);

    void onError(String error);

    /**
     * curSize is the bytes written so far, out of total.
     */
    void onProgress(long curSize, long total);
}
