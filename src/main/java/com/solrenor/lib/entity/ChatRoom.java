/*
 * Plain data holder for a chat room entry: room key, host, creation time, member count, name,
 * picture, and the sender and text of its last message. Only getChatRoomTime does any work,
 * formatting opertime for display.
 */
package com.solrenor.lib.entity;

import com.solrenor.lib.utils.DateTimeUtil;

public class ChatRoom {
    private int roomKey;
    private int roomhost;
    private int createtm;
    /**
     * Held as a long while createtm is an int. getChatRoomTime reads this field, not createtm.
     */
    private long opertime;
    private int usercnt;
    private String roomname;
    private String pic;
    private String lastMsgName;
    private String lastMsgContent;

    public long getOpertime() {
        return opertime;
    }

    public void setOpertime(long opertime) {
        this.opertime = opertime;
    }

    public String getLastMsgName() {
        return lastMsgName;
    }

    public void setLastMsgName(String lastMsgName) {
        this.lastMsgName = lastMsgName;
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }

    public int getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(int roomKey) {
        this.roomKey = roomKey;
    }

    public int getRoomhost() {
        return roomhost;
    }

    public void setRoomhost(int roomhost) {
        this.roomhost = roomhost;
    }

    public int getCreatetm() {
        return createtm;
    }

    public void setCreatetm(int createtm) {
        this.createtm = createtm;
    }

    public int getUsercnt() {
        return usercnt;
    }

    public void setUsercnt(int usercnt) {
        this.usercnt = usercnt;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Recomputed on every call from opertime by DateTimeUtil.getConversationOperTime, with no
     * caching, so it always reflects the current value.
     */
    public String getChatRoomTime() {
        return DateTimeUtil.getConversationOperTime(getOpertime());
    }
}
