/*
 * greenDAO entity for one chat message. Its sixteen stored fields are passed in column order to
 * the full constructor, and two fields marked @Transient never reach the database. getMessageInfo
 * parses the payload through EntityUtil on its first call and caches the result in messageInfo;
 * setMessageInfo replaces that cache.
 */
package com.solrenor.lib.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A chat message: chatkey and chatmsgno name it on the server; status 1 sending, 2 sent, 3 failed.
 */
@Entity
public class Message {
    @Id
    private Long id;
    private long chatkey;
    private int chatmsgno;
    private int uid;
    private int msgtype;
    /**
     * msgtime is held as a long, while snaptime and the other numeric fields are int.
     */
    private long msgtime;
    private String content;
    private String nickname;
    private String headurl;
    /**
     * Defaults to an empty string for objects made with the no-argument constructor; the full
     * constructor overwrites it with whatever it is given, including null.
     */
    private String clientkey = "";
    private int snaptime;
    private int vipLevel;
    private int isAdmin;
    private int isRead;
    private boolean isSelf;
    private int status;
    /**
     * Not stored, so a message built by the full constructor, as when read back, gets an empty
     * authcode from this initialiser.
     */
    @Transient
    private String authcode = "";
    /**
     * Not stored; it starts null and is filled lazily by getMessageInfo.
     */
    @Transient
    private MessageInfo messageInfo;

    /**
     * Takes the sixteen stored values in column order; authcode stays empty and messageInfo stays
     * null afterwards.
     */
    public Message(Long id, long chatkey, int chatmsgno, int uid, int msgtype, long msgtime, String content, String nickname, String headurl, String clientkey, int snaptime, int vipLevel, int isAdmin, int isRead, boolean isSelf, int status) {
        this.id = id;
        this.chatkey = chatkey;
        this.chatmsgno = chatmsgno;
        this.uid = uid;
        this.msgtype = msgtype;
        this.msgtime = msgtime;
        this.content = content;
        this.nickname = nickname;
        this.headurl = headurl;
        this.clientkey = clientkey;
        this.snaptime = snaptime;
        this.vipLevel = vipLevel;
        this.isAdmin = isAdmin;
        this.isRead = isRead;
        this.isSelf = isSelf;
        this.status = status;
    }

    public Message() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getChatkey() {
        return this.chatkey;
    }

    public void setChatkey(long chatkey) {
        this.chatkey = chatkey;
    }

    public int getChatmsgno() {
        return this.chatmsgno;
    }

    public void setChatmsgno(int chatmsgno) {
        this.chatmsgno = chatmsgno;
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getMsgtype() {
        return this.msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public long getMsgtime() {
        return this.msgtime;
    }

    public void setMsgtime(long msgtime) {
        this.msgtime = msgtime;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadurl() {
        return this.headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getClientkey() {
        return this.clientkey;
    }

    public void setClientkey(String clientkey) {
        this.clientkey = clientkey;
    }

    public int getSnaptime() {
        return this.snaptime;
    }

    public void setSnaptime(int snaptime) {
        this.snaptime = snaptime;
    }

    public int getVipLevel() {
        return this.vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getIsAdmin() {
        return this.isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getIsRead() {
        return this.isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public boolean getIsSelf() {
        return this.isSelf;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Pay authorisation sent along with a red packet; not stored.
     */
    public String getAuthcode() {
        return authcode;
    }

    public void setAuthcode(String authcode) {
        this.authcode = authcode;
    }

    /**
     * The media/file payload parsed from content on first use.
     */
    public MessageInfo getMessageInfo() {
        // The payload is parsed once, so later changes to content do not refresh the cached value
        // unless setMessageInfo(null) clears it. If the parse returns null, the next call tries
        // again.
        if (messageInfo == null) {
            messageInfo = EntityUtil.getMessageInfo(this);
        }
        return messageInfo;
    }

    public void setMessageInfo(MessageInfo messageInfo) {
        this.messageInfo = messageInfo;
    }
}
