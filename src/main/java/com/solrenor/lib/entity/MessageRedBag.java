/*
 * Holds red-bag fields that loadFromContent fills from JSON with Gson. Its status is not kept in
 * the object: it lives in Config under RED_BAG_PRE plus the id. As a result, every instance with
 * the same id, and the static helpers, read and write one shared value.
 */
package com.solrenor.lib.entity;

import com.solrenor.lib.utils.Config;
import com.google.gson.Gson;

public class MessageRedBag {
    public static final int STATUS_NULL = 0;                // 正常 状态
    public static final int STATUS_GET = 1;                 // 已领取
    public static final int STATUS_EMPTY = 4;               // 红包领完了
    public static final int STATUS_EXPIRE = 8;              // 过期
    public static final String RED_BAG_PRE = "KEY_RED_BAG_";

    public static final int TYPE_REDBAG_PSQ = 1; //拼手气红包
    public static final int TYPE_REDBAG_NORMAL = 2; //普通红包

    private int redbag_id;                  //   	红包id
    private int redbagtype;                //   	红包类型  1 拼手气红包   2普通红包
    private int redbagvalue;            //红包金额
    private int redbagnum;                  //   	红包个数
    private int cointype;                   //   	货币类型id
    private String redbagname;               //红包说明文字
    private int status;

    public int getRedbag_id() {
        return redbag_id;
    }

    public void setRedbag_id(int redbag_id) {
        this.redbag_id = redbag_id;
    }

    public int getRedbagtype() {
        return redbagtype;
    }

    public void setRedbagtype(int redbagtype) {
        this.redbagtype = redbagtype;
    }

    public int getRedbagvalue() {
        return redbagvalue;
    }

    public void setRedbagvalue(int redbagvalue) {
        this.redbagvalue = redbagvalue;
    }

    public int getRedbagnum() {
        return redbagnum;
    }

    public void setRedbagnum(int redbagnum) {
        this.redbagnum = redbagnum;
    }

    public int getCointype() {
        return cointype;
    }

    public void setCointype(int cointype) {
        this.cointype = cointype;
    }

    public String getRedbagname() {
        return redbagname;
    }

    public void setRedbagname(String redbagname) {
        this.redbagname = redbagname;
    }

    /**
     * Reads the stored value under the key made from RED_BAG_PRE and the id, for example
     * "KEY_RED_BAG_42" for id 42. STATUS_NULL is passed as the default when no value is found.
     */
    public int getStatus() {
        return Config.getInt(RED_BAG_PRE + getRedbag_id(), STATUS_NULL);
    }

    /**
     * The key depends on the id, so setRedbag_id must run first. Otherwise the status lands under
     * the key for id 0.
     */
    public void setStatus(int status) {
        Config.putInt(RED_BAG_PRE + getRedbag_id(), status);
    }

    /**
     * Writes under the same key as the instance setStatus, so it works without loading a
     * MessageRedBag.
     */
    public static void setRedBagStatus(int id, int status) {
        Config.putInt(RED_BAG_PRE + id, status);
    }

    public static int getRedBagStatus(int id) {
        return Config.getInt(RED_BAG_PRE + id, STATUS_NULL);
    }

    /**
     * Returns null when parsing throws. Gson also returns null for null or empty content, so
     * callers must check for null.
     */
    public static MessageRedBag loadFromContent(String content) {
        MessageRedBag info = null;
        try {
            Gson gson = new Gson();
            info = (MessageRedBag) gson.fromJson(content, MessageRedBag.class);
        } catch (Exception e) {
        }
        return info;
    }
}
