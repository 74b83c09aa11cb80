/*
 * A greenDAO entity row that links one user to one conversation, stored in CONVERSATION_USER
 * through ConversationUserDao. id stays null until an insert assigns it, and conversationId is the
 * column the DAO's to-many query filters on.
 */
package com.solrenor.lib.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A user who wrote in a conversation (Conversation.getConversationUserList).
 */
@Entity
public class ConversationUser {
    @Id
    private Long id;
    private long conversationId;
    private long userId;

    /**
     * readEntity uses this constructor to build a row from a cursor; the no-argument form leaves
     * id null and both numbers at 0.
     */
    public ConversationUser(Long id, long conversationId, long userId) {
        this.id = id;
        this.conversationId = conversationId;
        this.userId = userId;
    }

    public ConversationUser() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getConversationId() {
        return this.conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }


}
