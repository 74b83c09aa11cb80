package com.solrenor.lib.fim;

import com.solrenor.lib.db.UserManager;
import com.solrenor.lib.entity.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The friend list of the logged-in user as the server sent it (whole or by increments since
 * friend_list_version).
 */
public class FriendsManager {
    private static final FriendsManager instance = new FriendsManager();

    /**
     * Keeps insertion order, and replacing an existing friend keeps that friend's place.
     */
    private final Map<Long, User> friends = new LinkedHashMap<>();
    private int friend_list_version;

    public static FriendsManager getInstance() {
        return instance;
    }

    /**
     * A copy, so callers can iterate without holding the lock.
     */
    public synchronized List<User> getFriendsList() {
        return new ArrayList<>(friends.values());
    }

    public synchronized User getFriend(long uid) {
        return friends.get(uid);
    }

    /**
     * Adds or replaces the friend; with save the user is also kept in the user store.
     */
    public synchronized void addFriend(User user, boolean save) {
        // Keyed by id, so a second add for the same id replaces the first.
        friends.put(user.getId(), user);
        if (save) {
            UserManager.getInstance().addOrUpdateUser(user);
        }
    }

    public synchronized void deleteFriend(long uid) {
        friends.remove(uid);
    }

    public void delFriend(long uid) {
        deleteFriend(uid);
    }

    public synchronized void resetFriendList() {
        friends.clear();
        friend_list_version = 0;
    }

    /**
     * Puts the remarks (aliases) the server sent onto the friends.
     */
    public synchronized void updateFriendList() {
        for (User user : friends.values()) {
            String alias = UserManager.getInstance().getAlias((int) user.getId());
            // A null alias leaves the friend's current alias in place.
            if (alias != null) {
                user.setAlias(alias);
            }
        }
    }

    public synchronized int getFriend_list_version() {
        return friend_list_version;
    }

    public synchronized void setFriend_list_version(int version) {
        friend_list_version = version;
    }
}
