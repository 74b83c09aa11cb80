package com.solrenor.lib.data;

/**
 * The chat a chat screen shows: a private chat, a group or a chat room, by its chat key.
 */
public class ChatInfo {
    private long chatId;
    private boolean group;
    private String chatName;
    private boolean chatRoom;

    /**
     * Fields are set only here and there are no setters, so a different chat needs a new instance.
     */
    public ChatInfo(long chatId, boolean group, String chatName, boolean chatRoom) {
        this.chatId = chatId;
        this.group = group;
        this.chatName = chatName;
        this.chatRoom = chatRoom;
    }

    public long getChatId() {
        return chatId;
    }

    public boolean isGroup() {
        return group;
    }

    public String getChatName() {
        return chatName;
    }

    public boolean isChatRoom() {
        return chatRoom;
    }
}
