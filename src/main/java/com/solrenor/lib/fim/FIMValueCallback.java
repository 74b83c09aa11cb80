/*
 * Generic callback receiving either a typed result or an error code with description.
 */
package com.solrenor.lib.fim;

public interface FIMValueCallback<T> {
    void onSuccess(T value);
    void onError(int errorCode, String errorDes);
}
