/*
 * Keeps a process-wide static cache of chat rooms keyed by room key, plus a list of room users
 * kept unique by user id. Adding a room with a key that already exists replaces the stored one,
 * and getChatRoomList builds a new list each time from the map's values.
 */
package com.solrenor.lib.fim;

import com.solrenor.lib.entity.ChatRoom;
import com.solrenor.lib.entity.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ChatRoomManager {
    private static HashMap<Integer, ChatRoom> chatRoomMap = new HashMap<>();
    private static List<User> roomUserList = new LinkedList<>();
    public static void clearUser() {
        roomUserList.clear();
    }
    public static List<User> getRoomUserList() {
        return roomUserList;
    }
    public static void removeUser(int id) {
        for (int i = 0; i < roomUserList.size(); i++) {
            if (roomUserList.get(i).getId() == id) {
                roomUserList.remove(i);
            }
        }
    }

    /**
     * A user whose id is already present is replaced at the same position. Otherwise the user is
     * appended, so the list order follows first arrival.
     */
    public static void addRoomUser(User user) {
        boolean has = false;
        for (int i = 0; i < roomUserList.size(); i++) {
            if (roomUserList.get(i).getId() == user.getId()) {
                roomUserList.set(i, user);

                has = true;
            }
        }

        if (!has) {
            roomUserList.add(user);
        }
    }
    public static List<ChatRoom> getChatRoomList() {
        List<ChatRoom> list = new ArrayList<>();
        // The order follows the HashMap's iteration, not the order in which rooms were added.
        for (Integer integer : chatRoomMap.keySet()) {
            list.add(chatRoomMap.get(integer));
        }
        return list;
    }

    public static void addRoomList(List<ChatRoom> result) {
        for(int i =0;i<result.size();i++){
            chatRoomMap.put(result.get(i).getRoomKey(),result.get(i));
        }
    }
    public static ChatRoom getChatRoom(int roomKey) {
        return chatRoomMap.get(roomKey);
    }

    public static void addOrUpdateChatRoom(ChatRoom chatRoomInfo){
        chatRoomMap.put(chatRoomInfo.getRoomKey(),chatRoomInfo);
    }

    public static void clear() {
        chatRoomMap.clear();
    }
}
