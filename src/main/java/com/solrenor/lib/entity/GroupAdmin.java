/*
 * greenDAO entity pairing a group id with a user id, one row per admin, stored by GroupAdminDao.
 * The id is a nullable Long so a new row gets its key from SQLite on insert.
 */
package com.solrenor.lib.entity;

import com.solrenor.lib.db.UserManager;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * An admin of a group (Group.getGroupAdmins).
 */
@Entity
public class GroupAdmin {
    @Id
    private Long id;
    private long groupId;
    private long userId;

    public GroupAdmin(Long id, long groupId, long userId) {
        this.id = id;
        this.groupId = groupId;
        this.userId = userId;
    }

    public GroupAdmin() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }



    /**
     * The admin's user record (the users a group's info brings).
     */
    public User getUser() {
        // Looked up through UserManager on every call rather than through a DAO relation, so
        // nothing is cached here and a changed userId takes effect at once.
        return UserManager.getInstance().getChatUser(userId);
    }
}
