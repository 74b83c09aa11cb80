/*
 * Models one chat conversation, with a single user or a group, as a greenDAO entity: fifteen
 * fields stored in columns, plus several that exist only in memory. ConversationDao builds
 * instances through the full constructor and hands them a DaoSession through __setDaoSession when
 * it attaches them. That session lets the entity lazily load its ConversationUser rows and delete,
 * refresh or update itself. An instance that was never attached throws DaoException from those
 * calls.
 */
package com.solrenor.lib.entity;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class Conversation {

    private long id;//会话Id（UID或 GID）
    private int chatmsgno;//会话的最大消息序列号
    private long lastTime;//上一次接受到消息的时间
    private int lastMsgNo;//记录群会话最后一条消息编号（或者单聊会话的上一次消息序列号）
    private int unreadCount;//实际未读数量
    private boolean isGroup;//是否为群聊
    private String groupName;//群聊名称
    private long opertime;//会话最近一次消息更新的时间（本地时间）
    private boolean isChatTop;//是否置顶
    private boolean isMute;//是否免打扰
    private boolean isSnap;//是否阅后即焚
    private String messageUserName;//最新的消息用户的名称
    private String extData;//扩展字段
    private String conversationName;//群成员拼接的名称
    private String conversionTime;//格式化时间

    /**
     * This field and the four below are not among the columns ConversationDao binds or reads, so
     * their values are lost when the entity is saved and loaded again.
     */
    private List<String> iconUrls;//群头像地址
    private boolean selected;//是否被选中
    private boolean isAnchor;//是否锚点
    private long topSortTime;//置顶会话的排序时间
    private int atChatMsgNo;//@消息的最大消息序列号

    /**
     * Argument order must match the column order ConversationDao.readEntity passes in. The
     * memory-only fields keep their defaults of null, false or 0.
     */
    public Conversation(long id, int chatmsgno, long lastTime, int lastMsgNo,
            int unreadCount, boolean isGroup, String groupName, long opertime,
            boolean isChatTop, boolean isMute, boolean isSnap,
            String messageUserName, String extData, String conversationName,
            String conversionTime) {
        this.id = id;
        this.chatmsgno = chatmsgno;
        this.lastTime = lastTime;
        this.lastMsgNo = lastMsgNo;
        this.unreadCount = unreadCount;
        this.isGroup = isGroup;
        this.groupName = groupName;
        this.opertime = opertime;
        this.isChatTop = isChatTop;
        this.isMute = isMute;
        this.isSnap = isSnap;
        this.messageUserName = messageUserName;
        this.extData = extData;
        this.conversationName = conversationName;
        this.conversionTime = conversionTime;
    }

    /**
     * Leaves every field at its default, so id is 0 until it is set.
     */
    public Conversation() {
    }

    public String getConversationName() {
        return conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public int getChatmsgno() {
        return this.chatmsgno;
    }

    public void setChatmsgno(int chatmsgno) {
        this.chatmsgno = chatmsgno;
    }

    public long getLastTime() {
        return this.lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getLastMsgNo() {
        return this.lastMsgNo;
    }

    public void setLastMsgNo(int lastMsgNo) {
        this.lastMsgNo = lastMsgNo;
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean getIsGroup() {
        return this.isGroup;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getOpertime() {
        return this.opertime;
    }

    public void setOpertime(long opertime) {
        this.opertime = opertime;
    }

    public boolean getIsChatTop() {
        return this.isChatTop;
    }

    public void setIsChatTop(boolean isChatTop) {
        this.isChatTop = isChatTop;
    }

    public String getMessageUserName() {
        return this.messageUserName;
    }

    public void setMessageUserName(String messageUserName) {
        this.messageUserName = messageUserName;
    }

    public String getExtData() {
        return this.extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<String> getIconUrls() {
        return iconUrls;
    }

    public void setIconUrls(List<String> iconUrls) {
        this.iconUrls = iconUrls;
    }

    public String getConversionTime() {
        return this.conversionTime;
    }

    public void setConversionTime(String conversionTime) {
        this.conversionTime = conversionTime;
    }

    /**
     * Reads the same field as getIsMute, and setMute matches setIsMute. ConversationDao uses the
     * getIs/setIs pairs, and isSnap/setSnap mirror getIsSnap/setIsSnap in the same way.
     */
    public boolean isMute() {
        return isMute;
    }

    public boolean isSnap() {
        return isSnap;
    }

    public void setSnap(boolean snap) {
        isSnap = snap;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public long getTopSortTime() {
        return topSortTime;
    }

    public void setTopSortTime(long topSortTime) {
        this.topSortTime = topSortTime;
    }

    public int getAtChatMsgNo() {
        return atChatMsgNo;
    }

    public void setAtChatMsgNo(int atChatMsgNo) {
        this.atChatMsgNo = atChatMsgNo;
    }

    /**
     * Set together with daoSession by __setDaoSession. While it is null, delete, refresh and
     * update throw.
     */
    private transient ConversationDao myDao;

    private transient DaoSession daoSession;


    /**
     * Cached result of the to-many query. Null means the list has not been loaded yet or was
     * reset.
     */
    private List<ConversationUser> conversationUserList;


    public boolean getIsMute() {
        return this.isMute;
    }

    public void setIsMute(boolean isMute) {
        this.isMute = isMute;
    }

    public boolean getIsSnap() {
        return this.isSnap;
    }

    public void setIsSnap(boolean isSnap) {
        this.isSnap = isSnap;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isAnchor() {
        return isAnchor;
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Called from ConversationDao.attachEntity. A null session clears myDao as well, which
        // leaves the entity detached.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getConversationDao() : null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ConversationUser> getConversationUserList() {
        // The query runs outside the lock, so two threads may both run it. The synchronized
        // recheck keeps only the first result, and every caller then returns that stored list.
        if (conversationUserList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ConversationUserDao targetDao = daoSession.getConversationUserDao();
            List<ConversationUser> conversationUserListNew = targetDao
                    ._queryConversation_ConversationUserList(id);
            synchronized (this) {
                if (conversationUserList == null) {
                    conversationUserList = conversationUserListNew;
                }
            }
        }
        return conversationUserList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetConversationUserList() {
        // Only drops the cached list, so the next getConversationUserList call queries again.
        conversationUserList = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Overwrites the stored fields with the current row. The memory-only fields keep their
        // values because readEntity does not touch them.
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes the fifteen stored fields of this object to the row whose _id equals id.
        myDao.update(this);
    }
}
