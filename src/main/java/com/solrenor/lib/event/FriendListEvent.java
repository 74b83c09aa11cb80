/*
 * Builds an event carrying a friend list with the signed-in user's own entry removed and the rest
 * ordered by first letter. The constructor filters by comparing each user's id with UserData's
 * custom uid, then passes the survivors to sortUsers, which other code can also call directly on
 * any list.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.data.UserData;
import com.solrenor.lib.entity.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendListEvent {
    public List<User> friendList;

    private FriendListEvent(List<User> list) {
        // Read once before the loop so every entry is compared against the same id; all matching
        // entries are dropped, not just the first.
        int customUid = UserData.INSTANCE.getCustomUid();
        List<User> users = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() != customUid) {
                users.add(list.get(i));
            }
        }
        friendList = sortUsers(users);
    }

    public static FriendListEvent getInstance(List<User> list) {
        return new FriendListEvent(list);
    }

    /**
     * Sorts the given list in place and returns that same list. Entries with first letter "#" go
     * after all others, for example A, #, B becomes A, B, #.
     */
    public static List<User> sortUsers(List<User> allUser) {
        Collections.sort(allUser, new Comparator<User>() {
            @Override
            public int compare(User o1, User o2) {
                if (o1.getFirstLetter() == o2.getFirstLetter()) {
                    return 0;
                } else if ("#".equals(o2.getFirstLetter()) && "#".equals(o1.getFirstLetter())) {
                    return 0;
                } else if ("#".equals(o2.getFirstLetter()) && !"#".equals(o1.getFirstLetter())) {
                    return -1;
                } else if (!"#".equals(o2.getFirstLetter()) && "#".equals(o1.getFirstLetter())) {
                    return 1;
                } else {
                    // A null first letter sorts before any non-null letter other than "#".
                    if (o1.getFirstLetter() == null) {
                        return -1;
                    } else if (o2.getFirstLetter() == null) {
                        return 1;
                    } else {
                        return o1.getFirstLetter().compareTo(o2.getFirstLetter());
                    }
                }
            }
        });
        return allUser;
    }
}
