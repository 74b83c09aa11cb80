/*
 * greenDAO entity recording that a user belongs to a group. The User itself is loaded lazily from
 * UserDao by userId. getUser needs the DaoSession that GroupUserDao sets through __setDaoSession
 * when it attaches an entity, and it caches the loaded User together with the key it was loaded
 * for.
 */
package com.solrenor.lib.entity;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;

/**
 * Membership of a user in a group; the user itself is read through {@link #getUser()}.
 */
@Entity
public class GroupUser {
    @Id
    private Long id;
    private long groupId;
    private long userId;

    @ToOne(joinProperty = "userId")
    private User user;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * The userId that the cached user was loaded for; null until the first load.
     */
    private transient Long user__resolvedKey;

    public GroupUser(Long id, long groupId, long userId) {
        this.id = id;
        this.groupId = groupId;
        this.userId = userId;
    }

    public GroupUser() {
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

    /** To-one relationship, resolved on first access. */
    public User getUser() {
        long __key = this.userId;
        // Reloads when nothing is cached yet or when userId has changed since the last load; e.g.
        // after setUserId(5), a user cached for 4 is replaced.
        if (user__resolvedKey == null || !user__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            User userNew = targetDao.load(__key);
            // The load runs outside the lock; only the two cached fields are updated together
            // under it, so they always match each other.
            synchronized (this) {
                user = userNew;
                user__resolvedKey = __key;
            }
        }
        return user;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
