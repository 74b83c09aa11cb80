/*
 * One chat-room ad whose fields apply according to adType: title, content, img and url for
 * display, time and dao for banners, and user for the private-chat kind. It is a plain bean with
 * no checks, so a field can be set for a type that does not use it.
 */
package com.solrenor.lib.data;

import com.solrenor.lib.entity.AdUser;

/**
 * A chat-room ad: adType 1 chat entry, 2 banner (shown time seconds, dao countdown), 3 private message from user.
 */
public class MessageAd {
    private int adType;
    private String title;
    private String content;
    private String img;
    private String url;
    /**
     * Seconds the banner stays shown, per the class comment; it reads 0 when unset.
     */
    private int time;
    private int dao;
    /**
     * Null unless set; only adType 3 is documented to use it.
     */
    private AdUser user;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDao() {
        return dao;
    }

    public void setDao(int dao) {
        this.dao = dao;
    }

    public AdUser getUser() {
        return user;
    }

    public void setUser(AdUser user) {
        this.user = user;
    }
}
