/*
 * Holds the decoded content of an app QR code. key marks the code as the app's own, and type
 * selects which other fields matter: uid for type 1 and fid for type 6, per the class comment. It
 * reaches callers inside HttpData.content and is not validated, so fields that a type does not use
 * stay 0 or null.
 */
package com.solrenor.lib.data;

/**
 * Content of an app QR code (key "freelan"): type 1 user by uid, 6 user by fid, 3 group join, 5 PC login.
 */
public class ScanResult {
    private String key;
    private int type;
    private int uid;
    private int fid;
    private String phonenum;
    private int groupkey;
    /**
     * An int, like the other numeric fields here, so it holds whatever number the reply carries
     * without conversion.
     */
    private int expiretm;
    /**
     * Carried unchanged; this class never checks it.
     */
    private String verify;
    private int pcflow;
    /**
     * Together with pcflow, these are the fields the class comment ties to PC login (type 5).
     */
    private String pckey;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public int getGroupkey() {
        return groupkey;
    }

    public void setGroupkey(int groupkey) {
        this.groupkey = groupkey;
    }

    public int getExpiretm() {
        return expiretm;
    }

    public void setExpiretm(int expiretm) {
        this.expiretm = expiretm;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public int getPcflow() {
        return pcflow;
    }

    public void setPcflow(int pcflow) {
        this.pcflow = pcflow;
    }

    public String getPckey() {
        return pckey;
    }

    public void setPckey(String pckey) {
        this.pckey = pckey;
    }
}
