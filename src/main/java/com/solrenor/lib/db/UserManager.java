/*
 * Keeps process-wide, in-memory user state behind one eagerly created instance: per-user and
 * per-group aliases, a blacklist kept unique by user id, pending friend applications, and an LRU
 * cache of User objects backed by the user DAO. Reading a user checks the cache first and falls
 * back to the database. Writing a user updates both.
 */
package com.solrenor.lib.db;

import androidx.collection.LruCache;

import com.solrenor.lib.entity.FriendApply;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.entity.UserDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserManager {
    private static UserManager userManager = new UserManager();
    private List<FriendApply> applyFriendList = new ArrayList<>();
    private List<User> blackUserList = new ArrayList<>();
    private HashMap<Integer, String> aliasList = new HashMap<>();
    /**
     * Nested map from group id to a map from user id to alias. The inner map for a group is
     * created on the first add for that group.
     */
    private HashMap<Integer, HashMap<Integer, String>> groupAliasList = new HashMap<>();
    /**
     * Holds at most 100 users, because the default entry size is 1. The least recently used
     * entries are evicted first.
     */
    private LruCache<Long, User> userCache = new LruCache<>(100);

    public static UserManager getInstance(){
        return userManager;
    }


    public void addGroupAlias(int gid, int uid, String alias){
        HashMap<Integer, String> g = groupAliasList.get(gid);
        if (g == null){
            g = new HashMap<>();
            groupAliasList.put(gid, g);
        }
        g.put(uid, alias);
    }

    public String getGroupAlias(int gid, int uid){
        HashMap<Integer, String> g = groupAliasList.get(gid);
        if (g != null){
            return g.get(uid);
        }
        return null;
    }

    public void addAlias(int uid, String alias){
        aliasList.put(uid, alias);
    }

    public String getAlias(int uid){
        return aliasList.get(uid);
    }


    /**
     * Adds each user whose id is not yet listed. The list grows during the loop, so a repeated id
     * inside the argument is also added only once.
     */
    public void addBlackUser(List<User> users){
        for (User black : users) {
            boolean isExist = false;
            for (User user : blackUserList) {
                if (black.getId() == user.getId()) {
                    isExist = true;
                }
            }
            if (!isExist) {
                blackUserList.add(black);
            }
        }

    }

    public void addBlackUser(User blackUser){
        boolean isExist = false;
        for (User user : blackUserList) {
            if (blackUser.getId() == user.getId()) {
                isExist = true;
            }
        }
        if (!isExist) {
            blackUserList.add(blackUser);
        }
    }

    /**
     * Linear scan by id, so the cost grows with the size of the blacklist.
     */
    public boolean isBlackUser(int uid) {
        for (int i = 0; i < blackUserList.size(); i++) {
            if (blackUserList.get(i).getId() == uid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first match and stops. That is enough because both add methods keep ids
     * unique.
     */
    public void removeBlackUser(int uid){
        for (int i = 0; i < blackUserList.size(); i++) {
            if (blackUserList.get(i).getId() == uid){
                blackUserList.remove(i);
                return;
            }
        }
    }

    public void addApplyFriend(FriendApply friendApply){
        applyFriendList.add(friendApply);
    }

    public void clearApplyFriends() {
        applyFriendList.clear();
    }

    /**
     * Returns the live list, so changes made by callers show up here, and a later
     * clearApplyFriends empties what they hold.
     */
    public List<FriendApply> getApplyFriendList() {
        return applyFriendList;
    }

    /**
     * Null is ignored. Otherwise the user goes into the cache and then replaces its row in the
     * database, so both hold the same object.
     */
    public void addOrUpdateUser(User user){
        if (user != null) {
            userCache.put(user.getId(), user);

            DaoManager.getInstance().getUserDao().insertOrReplaceInTx(user);
        }
    }

    /**
     * Returns the cached user if present. Otherwise it loads from the database and caches the
     * result only for a positive id, so a lookup for 0 or a negative id goes to the database every
     * time. Returns null when neither the cache nor the database has the id.
     */
    public synchronized User getChatUser(long id){
        User user = userCache.get(id);
        if (user != null){
            return user;
        } else {
            user = DaoManager.getInstance().getUserDao().load(id);
            if (user != null && id > 0){
                userCache.put(id, user);
            }
            return user;
        }
    }


    /**
     * Queries all users whose id is in uids at once. Ids without a stored row are skipped, so the
     * result can be shorter than uids, and its order follows the query result rather than uids.
     */
    public List<String> getUserHeadUrls(List<Integer> uids) {
        List<User> users = DaoManager.getInstance().getUserDao().queryBuilder().where(UserDao.Properties.Id.in(uids)).build().list();
        List<String> list = new ArrayList<>();

        for (User user : users) {

            list.add(user.getHeadUrl());
        }
        return list;
    }

}
