/*
 * Generic reply envelope: ret and msg carry the outcome, and the other fields carry payloads that
 * differ by call, so one class serves several endpoints. Only invitedata is typed by T; content is
 * always a ScanResult, and a field that a call does not fill stays null or 0.
 */
package com.solrenor.lib.data;

/**
 * Reply envelope of the IM HTTP API: ret 0 is success, msg the error text, and the fields a call fills.
 */
public class HttpData<T> {
    private int ret;
    private String msg;
    private int isset;
    private int result;
    private ScanResult content;
    /**
     * The only field whose type depends on T, which the caller chooses for each endpoint.
     */
    private T invitedata;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getIsset() {
        return isset;
    }

    public void setIsset(int isset) {
        this.isset = isset;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public ScanResult getContent() {
        return content;
    }

    public void setContent(ScanResult content) {
        this.content = content;
    }

    public T getInvitedata() {
        return invitedata;
    }

    public void setInvitedata(T invitedata) {
        this.invitedata = invitedata;
    }
}
