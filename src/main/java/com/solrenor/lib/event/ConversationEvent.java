/*
 * Builds and posts sticky EventBus events for the conversation list. Each update method looks up
 * or edits a Conversation and hands it to postSticky. postSticky runs getConversationInfo to
 * refresh display fields from the managers and to sort the list, and the constructor then merges
 * the result into a static map keyed by id. That map, shared by every instance and guarded by
 * synchronizing on itself, is what unreadCount is summed over and what updateConversationAlias
 * reposts. clearConversation empties it; until it runs, earlier conversations keep counting.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.data.UserData;
import com.solrenor.lib.db.ConversationManager;
import com.solrenor.lib.db.GroupMananger;
import com.solrenor.lib.db.MessageManager;
import com.solrenor.lib.db.UserManager;
import com.solrenor.lib.entity.Conversation;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Group;
import com.solrenor.lib.entity.IMChatTop;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageAT;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.fim.FIMMessageType;
import com.solrenor.lib.fim.FIMUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Conversations that changed, posted sticky for the conversation list. Every conversation posted
 * since login is kept by id, the newest form replacing the older, and unreadCount sums the unread
 * messages of those that are not muted.
 */
public class ConversationEvent {
    /**
     * Insertion-ordered by first post; putting a conversation again replaces its value but keeps
     * its place. Every access in this class synchronizes on this map.
     */
    private static final Map<Long, Conversation> conversations = new LinkedHashMap<>();

    public List<Conversation> conversationList;
    public int unreadCount;

    private ConversationEvent(List<Conversation> list) {
        conversationList = list;
        synchronized (conversations) {
            // Merging before summing makes the new values count. For example, with stored X (3
            // unread) and Y (5 unread, muted), posting X with 0 unread gives unreadCount 0: Y is
            // muted and X's 3 has been replaced.
            for (Conversation conversation : list) {
                conversations.put(conversation.getId(), conversation);
            }
            for (Conversation conversation : conversations.values()) {
                // Uses the mute flag carried by the stored object, which getConversationInfo
                // refreshes on each post.
                if (!conversation.isMute()) {
                    unreadCount += conversation.getUnreadCount();
                }
            }
        }
    }

    public static ConversationEvent getInstance(List<Conversation> list) {
        return new ConversationEvent(list);
    }

    /**
     * Fills in what the list shows (name, heads, last message text, flags, @ mark) and orders the
     * pinned conversations first, then the newest.
     */
    public static List<Conversation> getConversationInfo(List<Conversation> list) {
        List<Conversation> result = new ArrayList<>();
        for (Conversation conversation : list) {
            // Null entries are dropped, so the result may be shorter than list.
            if (conversation == null) {
                continue;
            }
            long id = conversation.getId();
            ConversationManager manager = ConversationManager.getInstance();
            // Pin state and pin time come from a chat-top record; an unpinned conversation gets 0,
            // which the sort below relies on.
            IMChatTop top = manager.getChatTopConversation(id);
            conversation.setIsChatTop(top != null);
            conversation.setTopSortTime(top != null ? top.getOperTime() : 0);
            conversation.setIsMute(manager.getMuteConversation(id) != null);
            conversation.setIsSnap(manager.getSnapChatConversation(id) != null);
            conversation.setIconUrls(getConversationUrls(conversation));
            String name = conversationName(conversation);
            // A null or empty name leaves the conversation's existing name untouched.
            if (name != null && !name.isEmpty()) {
                conversation.setConversationName(name);
            }
            conversation.setExtData(getExtraText(conversation));
            // Sets atChatMsgNo on the conversation itself rather than returning it.
            getAtChatMsgNo(conversation);
            result.add(conversation);
        }
        // Pinned conversations come first, ordered by newer pin time, and then all are ordered by
        // newer opertime. For example, pinned A (pin 50), pinned B (pin 80), unpinned C (opertime
        // 200) and unpinned D (opertime 300) sort as B, A, D, C, because C and D both have pin
        // time 0 and fall through to opertime.
        Collections.sort(result, (o1, o2) -> {
            if (o1.getIsChatTop() != o2.getIsChatTop()) {
                return o1.getIsChatTop() ? -1 : 1;
            }
            if (o1.getTopSortTime() != o2.getTopSortTime()) {
                return Long.compare(o2.getTopSortTime(), o1.getTopSortTime());
            }
            return Long.compare(o2.getOpertime(), o1.getOpertime());
        });
        return result;
    }

    /**
     * For a group: the stored group's name, or null if the group is unknown. For a private chat:
     * the remark first, then the user's nickname, then the name already on the conversation.
     */
    private static String conversationName(Conversation conversation) {
        if (FIMUtils.isGroup(conversation.getId())) {
            Group group = GroupMananger.getInstance().getGroup(conversation.getId());
            return group != null ? group.getGroupname() : null;
        }
        int otherId = FIMUtils.getOtherId(conversation.getId(), UserData.INSTANCE.getUid());
        String alias = UserManager.getInstance().getAlias(otherId);
        if (alias != null && !alias.isEmpty()) {
            return alias;
        }
        User user = UserManager.getInstance().getChatUser(otherId);
        if (user != null && user.getNickName() != null && !user.getNickName().isEmpty()) {
            return user.getNickName();
        }
        return conversation.getGroupName();
    }

    /**
     * A null conversation, which the update methods pass on when their lookup fails, posts
     * nothing.
     */
    public static void postSticky(Conversation conversation) {
        if (conversation != null) {
            List<Conversation> list = new ArrayList<>();
            list.add(conversation);
            postSticky(list);
        }
    }

    public static void postSticky(List<Conversation> list) {
        // EventBus keeps only the latest sticky event of this type for subscribers that register
        // later. Since each event carries just the changed list, such subscribers see only that
        // list plus the merged unreadCount.
        EventBus.getDefault().postSticky(getInstance(getConversationInfo(list)));
    }

    /**
     * Shows message as the conversation's last message.
     */
    public static void updateLastMessage(Message message) {
        // Does nothing when no conversation exists for the message's chat key.
        Conversation conversation = ConversationManager.getInstance().getConversation(message.getChatkey());
        if (conversation != null) {
            // getConversationInfo later replaces this raw content with getExtraText's form of the
            // stored last message, falling back to it only when none is found.
            conversation.setExtData(message.getContent());
            conversation.setLastMsgNo(message.getChatmsgno());
            ConversationManager.getInstance().addOrUpdateConversation(conversation);
            postSticky(conversation);
        }
    }

    public static void updateMute(long chatKey) {
        postSticky(ConversationManager.getInstance().getConversation(chatKey));
    }

    public static void updateChatTop(long chatKey) {
        postSticky(ConversationManager.getInstance().getConversation(chatKey));
    }

    public static void updateUnReadCount(long chatKey, int count) {
        Conversation conversation = ConversationManager.getInstance().getConversation(chatKey);
        if (conversation != null) {
            // The count is set on the looked-up object and posted without addOrUpdateConversation,
            // so this method does not write it back through the manager.
            conversation.setUnreadCount(count);
            postSticky(conversation);
        }
    }

    /**
     * Reposts every known conversation, so that new remarks show as their names.
     */
    public static void updateConversationAlias() {
        List<Conversation> list;
        synchronized (conversations) {
            // Copies under the lock, so the repost works on a snapshot while the constructor
            // writes into the map.
            list = new ArrayList<>(conversations.values());
        }
        postSticky(list);
    }

    public static void updateGroupName(long groupId, String groupName) {
        Conversation conversation = ConversationManager.getInstance().getConversation(groupId);
        // Null or empty names and unknown group ids are ignored.
        if (conversation != null && groupName != null && !groupName.isEmpty()) {
            conversation.setConversationName(groupName);
            ConversationManager.getInstance().addOrUpdateConversation(conversation);
            postSticky(conversation);
        }
    }

    /**
     * Forgets the conversations of the previous login.
     */
    public static void clearConversation() {
        synchronized (conversations) {
            conversations.clear();
        }
    }

    /**
     * Heads shown for a conversation: the group's picture or its first nine members, or the other
     * user of a private chat.
     */
    public static List<String> getConversationUrls(Conversation conversation) {
        List<String> urls = new ArrayList<>();
        long id = conversation.getId();
        if (FIMUtils.isGroup(id)) {
            Group group = GroupMananger.getInstance().getGroup(id);
            if (group != null && group.getGroupheadurl() != null && !group.getGroupheadurl().isEmpty()) {
                urls.add(group.getGroupheadurl());
            } else {
                for (User user : GroupMananger.getInstance().getGroupUser(id, 0, 9)) {
                    // Null users are skipped, but a user whose head URL is null still adds a null
                    // entry.
                    if (user != null) {
                        urls.add(user.getHeadUrl());
                    }
                }
            }
        } else {
            User user = UserManager.getInstance().getChatUser(FIMUtils.getOtherId(id, UserData.INSTANCE.getUid()));
            if (user != null) {
                urls.add(user.getHeadUrl());
            }
        }
        // If nothing was found, the URLs already on the conversation are kept, so a missing group
        // or user doesn't blank its heads.
        if (urls.isEmpty() && conversation.getIconUrls() != null) {
            urls.addAll(conversation.getIconUrls());
        }
        return urls;
    }

    public static List<String> getConversationHeadUrls(Conversation conversation) {
        List<String> urls = conversation.getIconUrls();
        // Prefers the cached icon list and only builds a new one when that list is null or empty.
        return urls != null && !urls.isEmpty() ? urls : getConversationUrls(conversation);
    }

    /**
     * Text of the conversation's last message as the list shows it.
     */
    public static String getExtraText(Conversation conversation) {
        Message message = MessageManager.getInstance().getLastMessage(conversation.getId());
        if (message == null) {
            // With no stored last message, falls back to extData or an empty string; no branch of
            // this method returns null.
            return conversation.getExtData() == null ? "" : conversation.getExtData();
        }
        switch (message.getMsgtype()) {
            case FIMMessageType.VOICE:
                return "[语音]";
            case FIMMessageType.VIDEO:
                return "[视频]";
            case FIMMessageType.IMAGE:
                return "[图片]";
            case FIMMessageType.REDBAG:
            case FIMMessageType.GET_REDBAG:
                return "[红包]";
            case FIMMessageType.SHARE_LINK:
                return "[链接]";
            case FIMMessageType.CARD:
            case FIMMessageType.CARD_GROUP:
                return "[名片]";
            case FIMMessageType.FILE:
                return "[文件]";
            case FIMMessageType.MONEY_LOG:
                return "[钱包通知]";
            case FIMMessageType.RECALL:
                return "撤回了一条消息";
            case FIMMessageType.AT:
                MessageAT at = EntityUtil.getATMessage(message);
                return at != null && at.getContent() != null ? at.getContent() : "";
            default:
                return message.getContent() == null ? "" : message.getContent();
        }
    }

    /**
     * Marks the newest unread message that mentions this user (or everyone) in atChatMsgNo, 0 when
     * there is none.
     */
    public static void getAtChatMsgNo(Conversation conversation) {
        int chatMsgNo = 0;
        // Boxed as Integer, so contains compares it by equals with the list's elements.
        Integer uid = (int) UserData.INSTANCE.getUid();
        for (Message message : MessageManager.getInstance().getAtMessageList(conversation.getId())) {
            MessageAT at = EntityUtil.getATMessage(message);
            // A message counts if it mentions everyone (atAll 1) or lists this uid, and the
            // largest message number wins; for example, matches at 12 and 30 give 30.
            if (at != null && (at.getAtAll() == 1 || (at.getUids() != null && at.getUids().contains(uid)))) {
                chatMsgNo = Math.max(chatMsgNo, message.getChatmsgno());
            }
        }
        conversation.setAtChatMsgNo(chatMsgNo);
    }
}
