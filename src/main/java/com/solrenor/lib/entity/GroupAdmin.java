package com.solrenor.lib.entity;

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


}
