/*
 * Plain mutable bean with no logic. It pairs a phone-book number and name with the matching user's
 * uid, nickname and head url, and adds list fields (key, sectionStart, firstLetter, type); unset
 * fields read as null, 0 or false.
 */
package com.solrenor.lib.data;

/**
 * A phone-book entry shown on the phone contacts screen; type 1 registered, 2 already a friend.
 */
public class AddressBook {
    private String phone;
    private String nickName;
    /**
     * A primitive, so an entry that is never given a uid reads as 0, not null.
     */
    private long uid;
    private String headUrl;
    /**
     * Kept apart from nickName, so one entry can hold both the name from the phone book and the
     * user's own name.
     */
    private String phoneName;
    private int key;
    private boolean sectionStart;
    private String firstLetter;
    /**
     * The class comment gives 1 and 2. The default 0 and any other value have no meaning defined
     * here.
     */
    private int type;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public boolean getSectionStart() {
        return sectionStart;
    }

    public void setSectionStart(boolean sectionStart) {
        this.sectionStart = sectionStart;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
