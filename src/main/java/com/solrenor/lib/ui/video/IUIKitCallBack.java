package com.solrenor.lib.ui.video;

/**
 * Result of a chat kit call: the data, or the failing module with an error code and message.
 */
public interface IUIKitCallBack<T> {
    void onSuccess(T data);

    /**
     * Gives the failing module with its error code and message; no data comes on this path.
     */
    void onError(String module, int errCode, String errMsg);
}
