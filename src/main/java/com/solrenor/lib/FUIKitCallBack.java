/*
 * Async result callback: a success payload, or failing module, code and message.
 */
package com.solrenor.lib;

public interface FUIKitCallBack {

    void onSuccess(Object t);

    void onError(String module, int errCode, String errMsg);
}
