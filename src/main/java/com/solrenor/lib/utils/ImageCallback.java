package com.solrenor.lib.utils;

/**
 * Receives a loaded image on the main thread.
 */
public interface ImageCallback<T> {
    /**
     * ImageUtil.downImage calls this only when the image decoded; a failure calls nothing.
     */
    void onSuccess(T data);
}
