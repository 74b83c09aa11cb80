/*
 * Persistent user record that greenDAO maps to the USER table through UserDao. UserDao builds it
 * with the full constructor when reading rows and binds its getters in field order when writing.
 * Each int field is stored in a NOT NULL column, while each String may be null and is then stored
 * as SQL NULL.
 */
package com.solrenor.lib.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A user known to this account (friends, group and room members, message senders), one row per uid.
 */
@Entity
public class User {
    /**
     * Primary key, stored as the _id column; being a primitive long it is never null, so every
     * row's key is whatever value was set, 0 included.
     */
    @Id
    private long id;
    private String headUrl;
    private String nickName;
    /**
     * Int fields such as this one start at 0 on a new User, and 0 is what gets written if no value
     * is set.
     */
    private int fid;
    private String phone;
    private int lastlogouttime;
    private String sign;
    private String region;
    private int vipLevel;
    private int userType;
    private String qrcode;
    private int privacy;
    private String firstName;
    private String lastName;
    private String pinyin;
    private String firstLetter;
    private String alias;

    /**
     * Argument order must match the ordinals in UserDao.Properties, since readEntity passes cursor
     * columns to this constructor by position; swapping two String parameters would silently swap
     * their values on every read.
     */
    public User(long id, String headUrl, String nickName, int fid, String phone, int lastlogouttime, String sign, String region, int vipLevel, int userType, String qrcode, int privacy, String firstName, String lastName, String pinyin, String firstLetter, String alias) {
        this.id = id;
        this.headUrl = headUrl;
        this.nickName = nickName;
        this.fid = fid;
        this.phone = phone;
        this.lastlogouttime = lastlogouttime;
        this.sign = sign;
        this.region = region;
        this.vipLevel = vipLevel;
        this.userType = userType;
        this.qrcode = qrcode;
        this.privacy = privacy;
        this.firstName = firstName;
        this.lastName = lastName;
        this.pinyin = pinyin;
        this.firstLetter = firstLetter;
        this.alias = alias;
    }

    /**
     * Every field starts as null or 0 until its setter runs; UserDao's in-place readEntity fills
     * an existing User through the setters instead.
     */
    public User() {
    }

    public long getId() {
        return this.id;
    }

    /**
     * UserDao.updateKeyAfterInsert calls this with the SQLite row id after an insert, overwriting
     * any id set before.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getHeadUrl() {
        return this.headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getFid() {
        return this.fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getLastlogouttime() {
        return this.lastlogouttime;
    }

    public void setLastlogouttime(int lastlogouttime) {
        this.lastlogouttime = lastlogouttime;
    }

    public String getSign() {
        return this.sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRegion() {
        return this.region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getVipLevel() {
        return this.vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getUserType() {
        return this.userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getQrcode() {
        return this.qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public int getPrivacy() {
        return this.privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstLetter() {
        return this.firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }


}
