package com.velvera.base.net;

/**
 * The API's answer: code 200 means success, msg the server's message, data the payload.
 */
public class Response<T> {
    /**
     * code and msg have no setters; they come only from parsing or copy.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isOk() {
        // Any other code counts as a failure, including 0 when the field is absent from the JSON.
        return code == 200;
    }

    /**
     * A shallow copy, so that a mapped answer can carry other data with the same code and msg.
     */
    public Response<T> copy() {
        Response<T> response = new Response<>();
        response.code = code;
        response.msg = msg;
        // The data object is shared with the copy, not cloned.
        response.data = data;
        return response;
    }
}
