package com.solrenor.lib.data;

/**
 * Content of a join-request answer (type 10002): the request message it settles.
 */
public class MessageJoinGroupConfirm {
    /**
     * Message number of the join request that this answer settles.
     */
    private int chatmsgno;

    public int getChatmsgno() {
        return chatmsgno;
    }

    public void setChatmsgno(int chatmsgno) {
        this.chatmsgno = chatmsgno;
    }
}
