/*
 * Result callback: success, or failure with an int code and message.
 */
package com.solrenor.lib;

public interface FIMCallBack {
    void onSuccess();
    void onError(int code,String error);
}
