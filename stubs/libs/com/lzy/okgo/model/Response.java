// Stand-in for OkGo's result (com.lzy.okgo.model): the converted body, or the exception that
// stopped the call.
package com.lzy.okgo.model;

/**
 * Unlike OkGo's Response, this stub keeps no raw call, headers or isSuccessful(). A null exception
 * is what marks success.
 */
public class Response<T> {
    private final int code;
    private final T body;
    private final Throwable exception;

    private Response(int code, T body, Throwable exception) {
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    public static <T> Response<T> success(int code, T body) {
        return new Response<>(code, body, null);
    }

    public static <T> Response<T> error(int code, Throwable exception) {
        return new Response<>(code, null, exception);
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
