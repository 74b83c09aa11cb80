/*
 * Carries two ints, isRecallOther and chatmsgno. They are public and can be set directly or
 * through the setters.
 */
package com.solrenor.lib.entity;

public class MessageTipsReCall {
    public int isRecallOther;
    public int chatmsgno;

    public int getIsRecallOther() {
        return isRecallOther;
    }

    public void setIsRecallOther(int isRecallOther) {
        this.isRecallOther = isRecallOther;
    }

    public int getChatmsgno() {
        return chatmsgno;
    }

    public void setChatmsgno(int chatmsgno) {
        this.chatmsgno = chatmsgno;
    }
}
