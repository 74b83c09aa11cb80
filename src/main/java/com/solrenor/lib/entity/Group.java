package com.solrenor.lib.entity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 群组
 */
public class Group {

    @Unique
    private long id;                   ///群id
    private int chatmsgno = 1;         ///聊天消息序列号,从1开始
    private int attrversion = 0;       ///群属性版本号
    private int grouphost = 100964;    ///群主uid
    private String groupname = "";     ///群名
    private String groupnotify = "";   ///群公告
    private int info_limits = 3;       ///群属性修改限制
    private int add_limits = 0;        ///加群限制
    private int look_limits = 3;       ///群成员可见限制
    private int send_msg_limits = 0;   ///群成员发言限制
    private int notifyversion = 0;     ///群公告版本号
    private int forbidbegintm = 21;    ///禁言开始时间
    private int forbidendtm = 8;       ///禁言结束时间
    private int isforbid = 0;          ///群是否禁言
    private int memberCnt = 0;           ///群成员数量
    private String groupheadurl;       ///群头像地址

    private List<String> headUrls = new ArrayList<>(); ///群头像列表
    private List<User> groupUsers = new ArrayList<>();
    private boolean selected = false;  ///群被选中

    @ToMany(referencedJoinProperty = "groupId")
    private List<GroupAdmin> groupAdmins;     ///群管理员

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Generated
    private transient GroupDao myDao;

    @Generated
    public Group(long id, int chatmsgno, int attrversion, int grouphost,
            String groupname, String groupnotify, int info_limits,
            int add_limits, int look_limits, int send_msg_limits,
            int notifyversion, int forbidbegintm, int forbidendtm,
            int isforbid, int memberCnt, String groupheadurl) {
        this.id = id;
        this.chatmsgno = chatmsgno;
        this.attrversion = attrversion;
        this.grouphost = grouphost;
        this.groupname = groupname;
        this.groupnotify = groupnotify;
        this.info_limits = info_limits;
        this.add_limits = add_limits;
        this.look_limits = look_limits;
        this.send_msg_limits = send_msg_limits;
        this.notifyversion = notifyversion;
        this.forbidbegintm = forbidbegintm;
        this.forbidendtm = forbidendtm;
        this.isforbid = isforbid;
        this.memberCnt = memberCnt;
        this.groupheadurl = groupheadurl;
    }

    @Generated
    public Group() {
    }

    public int getChatmsgno() {
        return chatmsgno;
    }

    public void setChatmsgno(int chatmsgno) {
        this.chatmsgno = chatmsgno;
    }

    public int getAttrversion() {
        return attrversion;
    }

    public void setAttrversion(int attrversion) {
        this.attrversion = attrversion;
    }

    public int getGrouphost() {
        return grouphost;
    }

    public void setGrouphost(int grouphost) {
        this.grouphost = grouphost;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getGroupnotify() {
        return groupnotify;
    }

    public void setGroupnotify(String groupnotify) {
        this.groupnotify = groupnotify;
    }

    public int getInfo_limits() {
        return info_limits;
    }

    public void setInfo_limits(int info_limits) {
        this.info_limits = info_limits;
    }

    public int getAdd_limits() {
        return add_limits;
    }

    public void setAdd_limits(int add_limits) {
        this.add_limits = add_limits;
    }

    public int getLook_limits() {
        return look_limits;
    }

    public void setLook_limits(int look_limits) {
        this.look_limits = look_limits;
    }

    public int getSend_msg_limits() {
        return send_msg_limits;
    }

    public void setSend_msg_limits(int send_msg_limits) {
        this.send_msg_limits = send_msg_limits;
    }

    public int getNotifyversion() {
        return notifyversion;
    }

    public void setNotifyversion(int notifyversion) {
        this.notifyversion = notifyversion;
    }

    public int getForbidbegintm() {
        return forbidbegintm;
    }

    public void setForbidbegintm(int forbidbegintm) {
        this.forbidbegintm = forbidbegintm;
    }

    public int getForbidendtm() {
        return forbidendtm;
    }

    public void setForbidendtm(int forbidendtm) {
        this.forbidendtm = forbidendtm;
    }

    public int getIsforbid() {
        return isforbid;
    }

    public void setIsforbid(int isforbid) {
        this.isforbid = isforbid;
    }

    public int getMemberCnt() {
        return memberCnt;
    }

    public void setMemberCnt(int memberCnt) {
        this.memberCnt = memberCnt;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGroupheadurl() {
        return this.groupheadurl;
    }

    public void setGroupheadurl(String groupheadurl) {
        this.groupheadurl = groupheadurl;
    }

    public List<String> getHeadUrls() {
        return headUrls;
    }

    public void addHeadUrl(String url) {
        headUrls.add(url);
    }

    public void clearHeadUrl() {
        headUrls.clear();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setGroupAdmins(List<GroupAdmin> groupAdmins) {
        this.groupAdmins = groupAdmins;
    }

    public List<User> getGroupUsers() {
       return groupUsers;
    }

    public void setGroupUsers(List<User> users) {
        groupUsers.clear();
        groupUsers.addAll(users);
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<GroupAdmin> getGroupAdmins() {
        if (groupAdmins == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GroupAdminDao targetDao = daoSession.getGroupAdminDao();
            List<GroupAdmin> groupAdminsNew = targetDao
                    ._queryGroup_GroupAdmins(id);
            synchronized (this) {
                if (groupAdmins == null) {
                    groupAdmins = groupAdminsNew;
                }
            }
        }
        return groupAdmins;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    @Generated
    public synchronized void resetGroupAdmins() {
        groupAdmins = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated
    public void delete() {
        final GroupDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated
    public void refresh() {
        final GroupDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated
    public void update() {
        final GroupDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGroupDao() : null;
    }
}
