/*
 * Keeps group records, member rows and admin rows in the local greenDAO database, reached through
 * DaoManager, and holds the most recently used groups in an in-memory cache in front of that
 * table. Group reads go to the cache first and fall back to the database, and writes update both.
 * Per-group nick name lists, a pending group name and a group notice are held only in memory on
 * the shared instance returned by getInstance. Group changes are announced separately by posting a
 * GroupInfoEvent on the default EventBus.
 */
package com.solrenor.lib.db;

import androidx.collection.LruCache;

import com.solrenor.lib.data.NickInfo;
import com.solrenor.lib.entity.Group;
import com.solrenor.lib.entity.GroupAdmin;
import com.solrenor.lib.entity.GroupAdminDao;
import com.solrenor.lib.entity.GroupDao;
import com.solrenor.lib.entity.GroupUser;
import com.solrenor.lib.entity.GroupUserDao;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.event.GroupInfoEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 群聊管理类
 * 把群聊信息缓存在内存当中
 */

public class GroupMananger {

    /**
     * LRU cache keyed by group id and capped at 50 entries (each group counts as 1). Once full,
     * the least recently used group is evicted and is read from the database again on its next
     * getGroup call.
     */
    private LruCache<Long, Group> groupCache;
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same cache and maps.
     */
    private static GroupMananger groupMananger = new GroupMananger();
    /**
     * In-memory value only, with no database write, so it is lost when the process ends.
     */
    private String changeGroupName;
    private String groupNotice;
    /**
     * Nick name lists keyed by an int group id, while the group cache uses long ids. A list stays
     * here until setGroupNickNames replaces it for the same id.
     */
    private HashMap<Integer, ArrayList<NickInfo>> groupNickNames;

    public static GroupMananger getInstance() {
        return groupMananger;
    }

    /**
     * 更新后的群名称修改的值放在这里
     */
    public String getChangeGroupName() {
        return changeGroupName;
    }

    public void setChangeGroupName(String changeGroupName) {
        this.changeGroupName = changeGroupName;
    }

    /**
     * 获取群公告
     */
    public String getGroupNotice() {
        return groupNotice;
    }

    /**
     * 设置群公告
     */
    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }


    public GroupMananger() {
        groupNickNames = new HashMap<Integer, ArrayList<NickInfo>>();
        groupCache = new LruCache<>(50);
    }

    /**
     * 设置群成员信息
     */

    public void setGroupNickNames(int groupId, ArrayList<NickInfo> nickNames) {
        // Replaces any earlier list for this group instead of merging into it.
        groupNickNames.put(groupId, nickNames);
    }

    /**
     * 根据用户ID,查询某群对应的用户名称
     */
    public String getGroupShowName(int groupId, int uid) {
        // Scans the group's list in order and returns the first entry whose uid matches. It
        // returns null both when no list was ever set for the group and when the uid is not in
        // that list.
        String nickName = null;
        ArrayList<NickInfo> nickNames = groupNickNames.get(groupId);
        if (nickNames == null) {
            return nickName;
        }
        for (int i = 0; i < nickNames.size(); i++) {
            if (nickNames.get(i).getUid() == uid) {
                return nickNames.get(i).getNickName();
            }
        }
        return nickName;
    }


    /**
     * 增加群聊或更新群聊信息
     */
    public void addOrUpdateGroup(Group group) {
        // A null group is ignored. Otherwise the cache and the table are both written, and
        // insertOrReplace overwrites a stored row that has the same id.
        if (group != null) {
            groupCache.put(group.getId(), group);
            DaoManager.getInstance().getGroupDao().insertOrReplaceInTx(group);
        }
    }

    public void postGroups(List<Group> groupLinkedList) {
        // Every group change is posted as a list, even a single one, which postGroup wraps.
        EventBus.getDefault().post(GroupInfoEvent.getInstance(groupLinkedList));
    }

    public void postGroup(Group group) {
        List<Group> groupLinkedList = new ArrayList<>();
        groupLinkedList.add(group);
        postGroups(groupLinkedList);
    }

    /** Forgets the cached groups, so that the next user's groups are read from that user's database. */
    public void clearCache() {
        // Only groups are evicted; nick name lists, the pending group name and the notice stay in
        // memory.
        groupCache.evictAll();
    }

    public Group getGroup(long groupId) {
        // A cache hit returns without touching the database. Only groups actually found are
        // cached, so an id with no row is looked up in the database on every call.
        Group group = groupCache.get(groupId);
        if (group != null) {
            return group;
        }
        group = DaoManager.getInstance().getGroupDao().load(groupId);
        if (group != null)
            groupCache.put(groupId, group);
        return group;
    }

    /**
     * 清楚所有群成员信息
     */
    public void clearGroupUser(long groupId) {
        GroupUserDao userDao = DaoManager.getInstance().getGroupUserDao();
        WhereCondition selection = GroupUserDao.Properties.GroupId.eq(groupId);
        QueryBuilder<GroupUser> qb = userDao.queryBuilder();
        qb.where(selection);
        // Loads every member row of the group, then deletes each row in a transaction of its own.
        // An empty group does nothing.
        List<GroupUser> groupUserList = qb.build().list();
        for (GroupUser groupUser : groupUserList) {
            userDao.deleteInTx(groupUser);
        }
    }

    /**
     * 增加群成员信息
     */
    public void addGroupUser(GroupUser user) {
        GroupUserDao userDao = DaoManager.getInstance().getGroupUserDao();
        WhereCondition selection = GroupUserDao.Properties.GroupId.eq(user.getGroupId());
        WhereCondition selection1 =
                GroupUserDao.Properties.UserId.eq(user.getUserId());
        QueryBuilder<GroupUser> qb = userDao.queryBuilder();
        qb.where(selection, selection1);
        List<GroupUser> userList = qb.build().list();
        // Inserts only when no row with the same group id and user id exists. An existing member
        // row is left as it is, not updated.
        if (userList.size() == 0) {
            userDao.insertOrReplaceInTx(user);
        }
    }


    /**
     * 删除群聊
     */
    public void deleteGroup(long groupId) {
        GroupDao groupDao = DaoManager.getInstance().getGroupDao();
        // Goes through getGroup, so a group that is not cached is loaded first. An id with no
        // stored group is a no-op, and the row and cache entry are removed together.
        Group group = getGroup(groupId);
        if (group != null) {
            groupDao.delete(group);
            groupCache.remove(groupId);
        }
    }

    /**
     * 移除群聊用户
     */
    public void quitGroup(long groupId, int uid) {
        GroupUserDao groupUserDao = DaoManager.getInstance().getGroupUserDao();
        // Looks the member up by group and uid, so nothing is deleted when that member is not
        // stored. unique() in greenDAO throws if more than one row matches.
        GroupUser groupUser = getGroupUserByUid(groupId, uid);
        if (groupUser != null) {
            groupUserDao.delete(groupUser);
        }
    }


    public List<Group> getGroups() {
        GroupDao groupDao = DaoManager.getInstance().getGroupDao();
        // Reads every group straight from the table, bypassing and not filling the cache.
        return groupDao.loadAll();
    }


    public List<User> getGroupUser(long groupId, int skip, int limit) {
        GroupUserDao groupUserDao = DaoManager.getInstance().getGroupUserDao();
        WhereCondition selection = GroupUserDao.Properties.GroupId.eq(groupId);
        QueryBuilder<GroupUser> qb = groupUserDao.queryBuilder();
        qb.where(selection);
        // Paging: skip rows are dropped and at most limit rows are returned. No sort order is set,
        // so the order of pages comes from the database.
        qb.limit(limit).offset(skip);
        List<GroupUser> groupUserList = qb.build().list();
        List<User> userList = new ArrayList<>();
        for (int i = 0; i < groupUserList.size(); i++) {
            User user = groupUserList.get(i).getUser();
            userList.add(user);
        }
        return userList;
    }

    public List<User> getGroupUser(long groupId) {
        GroupUserDao groupUserDao = DaoManager.getInstance().getGroupUserDao();
        WhereCondition selection = GroupUserDao.Properties.GroupId.eq(groupId);
        QueryBuilder<GroupUser> qb = groupUserDao.queryBuilder();
        qb.where(selection);
        List<GroupUser> groupUserList = qb.build().list();
        List<User> userList = new ArrayList<>();
        for (int i = 0; i < groupUserList.size(); i++) {
            User user = groupUserList.get(i).getUser();
            userList.add(user);
        }
        return userList;
    }

    public long getGroupMemberCount(long groupId) {
        GroupUserDao userDao = DaoManager.getInstance().getGroupUserDao();
        WhereCondition selection = GroupUserDao.Properties.GroupId.eq(groupId);
        QueryBuilder qb = userDao.queryBuilder();
        qb.where(selection);
        // Runs a COUNT query instead of loading the member rows.
        return qb.count();
    }

    public GroupUser getGroupUserByUid(long groupId, int uid) {
        GroupUserDao groupUserDao = DaoManager.getInstance().getGroupUserDao();
        WhereCondition selection = GroupUserDao.Properties.GroupId.eq(groupId);
        WhereCondition selection1 =
                GroupUserDao.Properties.UserId.eq(uid);
        QueryBuilder<GroupUser> qb = groupUserDao.queryBuilder();
        qb.where(selection, selection1);
        return qb.build().unique();
    }


    public List<GroupAdmin> getGroupAdmins(long groupId) {
        GroupAdminDao groupAdminDao = DaoManager.getInstance().getGroupAdminDao();
        WhereCondition selection = GroupAdminDao.Properties.GroupId.eq(groupId);
        QueryBuilder<GroupAdmin> qb = groupAdminDao.queryBuilder();
        qb.where(selection);
        // Admin rows are returned as stored, with no cache.
        return qb.build().list();
    }

    public void addGroupAdmin(GroupAdmin groupAdmin) {
        // Plain insert, with no existence check like the one in addGroupUser.
        DaoManager.getInstance().getGroupAdminDao().insertInTx(groupAdmin);
    }

}
