/*
 * Implements the FIMManager facade with one shared instance that the static initializer creates,
 * turning app calls into three kinds of work. Some calls go out as socket requests through
 * MessageUtils and return nothing. Some read or change local stores such as UserManager,
 * GroupMananger, MessageManager and ConversationManager. Some start HTTP calls through HttpEntity
 * and return Observables. Several read methods publish their lists as sticky EventBus events, so
 * subscribers that register later still get the last value. Many methods first call checkLogin,
 * and if it fails they return early with nothing, null, zero or an empty list.
 */
package com.solrenor.lib.fim;

import android.net.Uri;

import com.solrenor.lib.BackgroundTasks;
import com.solrenor.lib.FIMApp;
import com.solrenor.lib.FIMCallBack;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.contact.Contact;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.data.GroupQRCode;
import com.solrenor.lib.data.HttpData;
import com.solrenor.lib.data.HttpEntity;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.db.ConversationManager;
import com.solrenor.lib.db.DaoManager;
import com.solrenor.lib.db.GroupMananger;
import com.solrenor.lib.db.MessageManager;
import com.solrenor.lib.db.UserManager;
import com.solrenor.lib.entity.ChatRoom;
import com.solrenor.lib.entity.Conversation;
import com.solrenor.lib.entity.Group;
import com.solrenor.lib.entity.IMChatTop;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.event.ChatMessageDelEvent;
import com.solrenor.lib.event.ConversationEvent;
import com.solrenor.lib.event.ConversationRemoveEvent;
import com.solrenor.lib.event.FriendListEvent;
import com.solrenor.lib.event.GroupEvent;
import com.solrenor.lib.http.api.been.UpLoadBean;
import com.solrenor.lib.utils.MessageInfoUtil;
import com.solrenor.lib.websocket.MessageUtils;
import com.solrenor.lib.websocket.NetMgr;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * The class keeps no instance state. Its one static field is filled when the class is initialised,
 * so getInstance never returns null and every caller gets the same object.
 */
public class FIMManagerImpl extends FIMManager {
    private static FIMManagerImpl fimManager;

    static {
        fimManager = new FIMManagerImpl();
    }

    public static FIMManagerImpl getInstance() {
        return fimManager;
    }

    /**
     * A user counts as logged in as soon as UserData holds a User object. No token or socket state
     * is checked, so this can be true while the connection is down.
     */
    public boolean checkLogin() {
        return UserData.INSTANCE.getUser() != null;
    }

    @Override
    public void login(String userName, String password, String phoneNum,
                      int areaCode, FIMCallBack callBack) {
        // The outcome of the login is reported through callBack, not through a return value.
        UserData.INSTANCE.login(userName, password, phoneNum, areaCode,
                callBack);
    }

    @Override
    public void fastLogin(String token, String server, FIMCallBack callBack) {
        UserData.INSTANCE.fastLogin(token, server, callBack);
    }

    @Override
    public void guestLogin(FIMCallBack callBack) {
        UserData.INSTANCE.guestLogin(callBack);
    }

    @Override
    public Observable<HttpData<Integer>> getValidCode(String phoneNum,
                                                      String areaCode, int type) {
        // This HTTP wrapper and the ones below hand back HttpEntity's Observable unchanged;
        // callers subscribe to it to get the result.
        return HttpEntity.INSTANCE.getValidCode(phoneNum, areaCode, type);
    }

    @Override
    public Observable<HttpData<Integer>> setPayPassword(String oldPasswd) {
        return HttpEntity.INSTANCE.setPayPassWD(oldPasswd);
    }

    @Override
    public Observable<HttpData<Integer>> forgetPayPassWD(String type,
                                                         String validCode, String password) {
        return HttpEntity.INSTANCE.forgetPayPassWD(type, validCode, password);
    }

    @Override
    public Observable<HttpData<Integer>> modifyPayPassWD(String validCode,
                                                         String password) {
        return HttpEntity.INSTANCE.modifyPayPassWD(validCode, password);
    }

    @Override
    public Observable<HttpData<Integer>> setLoginPassWD(String newPasswd) {
        return HttpEntity.INSTANCE.setLoginPassWD(newPasswd);
    }

    @Override
    public Observable<HttpData<Integer>> forgetLoginPassWD(String type,
                                                           String validCode, String password) {
        return HttpEntity.INSTANCE.forgetLoginPassWD(type, validCode, password);
    }

    @Override
    public Observable<HttpData<Integer>> modifyLoginPassWD(String validCode,
                                                           String password) {
        return HttpEntity.INSTANCE.modifyLoginPassWD(validCode, password);
    }

    @Override
    public Observable<HttpData<Integer>> getLoginPasswdState() {
        return HttpEntity.INSTANCE.getLoginPasswdState();
    }

    @Override
    public Observable<HttpData<Integer>> setFName(String fName) {
        return HttpEntity.INSTANCE.setFName(fName);
    }

    @Override
    public Observable<UpLoadBean> uploadFile(Uri file) {
        return HttpEntity.INSTANCE.uploadFile(file);
    }

    @Override
    public void authPcLogin(int uid, String token) {
        // This goes out over the socket rather than HTTP, and it runs without a login check.
        MessageUtils.msg_pcauth(uid, token);
    }

    @Override
    public void getInviteData() {
        // Nothing is returned; any result has to come back outside this class.
        HttpEntity.INSTANCE.getInviteData();
    }

    @Override
    public Observable<HttpData<String>> getGroupCodeByGroupKey(int groupKey) {
        return HttpEntity.INSTANCE.getGroupCodeByGroupKey(groupKey);
    }

    @Override
    public Observable<GroupQRCode> getGroupQRCode(int groupKey) {
        return HttpEntity.INSTANCE.getGroupQRCode(groupKey);
    }

    @Override
    public void getQRCodeContent(String codeKey) {
        HttpEntity.INSTANCE.getQRCodeContent(codeKey);
    }

    @Override
    public void complaint(long qqaccount, String reason, String content) {
        HttpEntity.INSTANCE.complaint(qqaccount, content, reason);
    }

    @Override
    public void getFriendsList() {
        // The work is posted to BackgroundTasks with a delay value of 100, so this method returns
        // at once.
        BackgroundTasks.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The incremental friend request goes out only when the socket is connected. The
                // code does not wait for the reply, so the event below carries whatever
                // FriendsManager holds locally at that moment.
                if (NetMgr.getInstance().isConnected()) {
                    MessageUtils.msg_get_friend_incr_list();
                }

                List<User> userList = FriendsManager.getInstance()
                        .getFriendsList();
                // A sticky post replaces the previous sticky FriendListEvent, so subscribers that
                // register later get this latest list.
                EventBus.getDefault().postSticky(FriendListEvent.getInstance(userList));
            }
        }, 100);
    }

    @Override
    public User getUser(long uid) {
        return UserManager.getInstance().getChatUser(uid);
    }

    @Override
    public boolean isMyFriend(long uid) {
        // Only the local friend list is checked, with a linear scan by id; the server is not
        // asked.
        List<User> userList = FriendsManager.getInstance()
                .getFriendsList();
        for (User user : userList) {
            if (user.getId() == uid) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void modifyAlias(int uid, String alias) {
        if (!checkLogin()) {
            return;
        }

        // Only the request is sent. The local alias store is not changed here, so getAlias still
        // returns the old value until UserManager is updated some other way.
        MessageUtils.msg_set_alias(uid, alias);
    }

    @Override
    public String getAlias(int uid) {
        return UserManager.getInstance().getAlias(uid);
    }

    @Override
    public String getShowName(int uid, int groupId) {
        // Lookup order is: the personal alias, then the group alias (only when groupId is a
        // group), then the own nickname from UserData if uid is the current user, then the cached
        // nickname. The result is "" when not logged in or when the user is not in the local
        // cache.
        if (!checkLogin()) {
            return "";
        }
        User user = UserManager.getInstance().getChatUser(uid);
        if (user == null)
            return "";
        String alias = UserManager.getInstance().getAlias(uid);
        // An empty personal alias falls through to the next source.
        if (alias != null && !alias.isEmpty()) {
            return alias;
        }

        // 如果是群聊
        if (FIMUtils.isGroup(groupId)) {
            String showName = UserManager.getInstance().getGroupAlias(groupId,
                    uid);

            // Only null falls through here, so an empty group alias is returned as "". Example:
            // uid 42 has no personal alias and the alias "Bob" in a group, so the result is "Bob".
            if (showName != null)
                return showName;
        }

        // For the current user the name comes from UserData's user rather than from the cached
        // chat user looked up above.
        if (UserData.INSTANCE.getUid() == uid) {
            return UserData.INSTANCE.getUser().getNickname();
        }

        return user.getNickName();
    }

    @Override
    public void getGroupList() {
        // Builds the group list for display. It drops groups the current user no longer belongs
        // to, fills in empty names, rebuilds each group's avatar URL list, and then publishes the
        // result as a sticky GroupEvent.
        if (!checkLogin()) {
            return;
        }

        // The uid is narrowed to int before the membership lookups.
        int uid = UserData.INSTANCE.getUser().getUid().intValue();
        List<Group> groupList = GroupMananger.getInstance().getGroups();
        for (int i = 0; i < groupList.size(); ++i) {
            Group group = groupList.get(i);
            // 如已退群，则删除
            if (GroupMananger.getInstance()
                    .getGroupUserByUid(group.getId(), uid) == null) {
                // After a removal, i is decremented so the element that shifted into index i is
                // checked next. Example: with [A, B, C], removing A at i=0 sets i to -1, the loop
                // raises it to 0, and B is checked.
                groupList.remove(i);
                i--;
                continue;
            }

            // 群昵称
            List<User> userList = GroupMananger.getInstance().getGroupUser(
                    group.getId(), 0, 32);
            // Only the first 32 members (offset 0, count 32) feed the generated name and the
            // avatar URLs. A group with an empty stored name gets its members' nicknames joined by
            // getGroupName.
            if (group.getGroupname().isEmpty()) {
                group.setGroupname(getGroupName(userList));
            }

            // The list is cleared first so that URLs from an earlier call on the same Group object
            // are not appended again.
            group.clearHeadUrl();
            if (group.getGroupheadurl() != null
                    && group.getGroupheadurl().length() > 0) {
                // A group's own head URL wins. Otherwise each of the first 32 members' head URLs
                // is added in member order.
                group.addHeadUrl(group.getGroupheadurl());
            } else {
                for (int j = 0; j < userList.size(); ++j) {
                    group.addHeadUrl(userList.get(j).getHeadUrl());
                }

            }
        }

        GroupEvent event = GroupEvent.getInstance(groupList);

        EventBus.getDefault().postSticky(event);
    }

    @Override
    public void getApplyFriendList() {
        if (!checkLogin()) {
            return;
        }

        MessageUtils.msg_friend_apply_list();
    }

    @Override
    public void handleFriendApply(long id, int type) {
        if (!checkLogin()) {
            return;
        }

        MessageUtils.msg_handle_friend_apply(id, type);
    }

    @Override
    public void getConversationList() {
        // This is guarded by the database being open rather than by checkLogin.
        if (!DaoManager.getInstance().isOpen()) {
            return;
        }

        List<Conversation> conversations = ConversationManager.getInstance()
                .getConversations();

        ConversationEvent event = ConversationEvent.getInstance(conversations);

        // The sticky event is posted before FIMConversation receives the same list.
        EventBus.getDefault().postSticky(event);

        FIMConversation.getInstance().addConversations(conversations);
    }

    @Override
    public void getGroupsInfo(List<Long> conversationKeys, boolean needUsers) {
        if (!checkLogin()) {
            return;
        }

        // One request is sent per key. The third argument is 1 only for the last key, which marks
        // the end of the batch. Example: keys [5, 8, 9] send flags 0, 0, 1. An empty list sends
        // nothing.
        for (int i = 0; i < conversationKeys.size(); ++i) {
            MessageUtils.msg_get_group_info(conversationKeys.get(i), needUsers
                            ? 1 : 0,
                    (i == conversationKeys.size() - 1) ? 1 : 0);
        }
    }

    @Override
    public Group getGroupsInfo(long conversationKey) {
        if (!checkLogin()) {
            return null;
        }

        // This is a local lookup only and returns null for a group that is not stored.
        Group group = GroupMananger.getInstance().getGroup(conversationKey);

        return group;
    }

    @Override
    public List<User> getGroupMemberList(long conversationKey, int offset,
                                         int count) {
        if (!checkLogin()) {
            return new ArrayList<>();
        }

        List<User> groupUsers = GroupMananger.getInstance().getGroupUser(
                conversationKey, offset, count);

        // A member's nickname is replaced by the personal alias when that alias is non-empty. This
        // changes the User objects the store returned. The page keeps the store's order.
        for (int i = 0; i < groupUsers.size(); i++) {
            String alias = getAlias((int) groupUsers.get(i).getId());
            if (alias != null && alias.length() != 0) {
                groupUsers.get(i).setNickName(alias);
            }
        }

        return groupUsers;
    }

    @Override
    public List<User> getGroupMemberList(long conversationKey) {
        if (!checkLogin()) {
            return new ArrayList<>();
        }

        // Same alias replacement as the paged version, but for all members, and the result is
        // sorted by FriendListEvent.sortUsers.
        List<User> groupUsers = GroupMananger.getInstance().getGroupUser(
                conversationKey);

        for (int i = 0; i < groupUsers.size(); i++) {
            String alias = getAlias((int) groupUsers.get(i).getId());
            if (alias != null && alias.length() != 0) {
                groupUsers.get(i).setNickName(alias);
            }
        }

        // 固定排序
        return FriendListEvent.sortUsers(groupUsers);
    }

    @Override
    public long getGroupMemberCount(long conversationKey) {
        if (!checkLogin()) {
            return 0;
        }
        return GroupMananger.getInstance()
                .getGroupMemberCount(conversationKey);
    }

    @Override
    public void getGroupUserList(long gid) {
        if (!checkLogin()) {
            return;
        }

        MessageUtils.msg_get_group_member_list((int) gid);
    }

    @Override
    public void getGroupNickNameList(long gid) {
        if (!checkLogin()) {
            return;
        }

        MessageUtils.msg_get_group_nickname_list((int) gid);
    }

    @Override
    public List<User> getUserList(List<Long> uidList) {
        if (!checkLogin()) {
            return new ArrayList<>();
        }

        // The result has one entry per uid in the same order. An entry is null when getChatUser
        // has no cached user for that uid.
        List<User> userList = new ArrayList<>();
        for (int i = 0; i < uidList.size(); ++i) {
            long uid = uidList.get(i);
            User user = UserManager.getInstance().getChatUser(uid);
            userList.add(user);
        }

        return userList;
    }

    @Override
    public void inviteUserToGroup(long conversationKey, List<Integer> userList) {
        if (!checkLogin()) {
            return;
        }

        // After the add request, a tip message is built and sent to the group. It holds the
        // inviter's nickname and 邀请, then the invited names, then 加入群聊.
        MessageUtils.msg_add_group_member(conversationKey, userList);
        // send tips
        StringBuilder sb = new StringBuilder();
        sb.append(UserData.INSTANCE.getUser().getNickname() + "邀请");
        for (int i = 0; i < userList.size(); ++i) {
            User user = getUser(userList.get(i));
            // Users missing from the cache are skipped. The separator is added after every
            // resolved name except the one at the last index. Example: Ann and Bo give
            // "<me>邀请Ann、Bo加入群聊".
            if (user != null) {
                sb.append(user.getNickName());
                if (i != userList.size() - 1) {
                    sb.append("、");
                }
            }
        }
        sb.append("加入群聊");

        // The tip goes out through the normal sendMessage routing as message type 10000.
        Message message = MessageInfoUtil.buildMessage(10000, sb.toString(),
                conversationKey);
        FIMManager.getInstance().sendMessage(message);
    }

    @Override
    public void dismissGroup(long conversationKey) {
        if (!checkLogin()) {
            return;
        }
    }

    @Override
    public void quitGroup(long conversationKey) {
        if (!checkLogin()) {
            return;
        }
        // The request deletes the current user from the group. Local group data is not changed
        // here; getGroupList drops the group once the membership lookup no longer finds the user.
        List<Integer> uidList = new ArrayList<>();
        uidList.add(UserData.INSTANCE.getUser().getUid().intValue());
        MessageUtils.msg_del_group_member(conversationKey, uidList);
    }

    @Override
    public void delGroupMember(long conversationKey, List<Integer> uidList) {
        if (!checkLogin()) {
            return;
        }

        MessageUtils.msg_del_group_member(conversationKey, uidList);
    }

    @Override
    public void createGroup(List<Integer> uidList, String createGroupName) {
        if (!checkLogin()) {
            return;
        }
        // The request carries only the member ids and the current time, so the chosen name is kept
        // in the static FIMApp.createGroupName for other code to read. A second call before it is
        // read overwrites it.
        FIMApp.createGroupName = createGroupName;
        MessageUtils.msg_create_group_chat(uidList, FIMApp.getCurTime());
    }

    @Override
    public void deleteFriend(int uid) {
        if (!checkLogin()) {
            return;
        }

        MessageUtils.msg_delete_friend(uid);
    }

    @Override
    public void changeGroupName(long groupId, String group_name) {
        if (!checkLogin()) {
            return;
        }

        // The new name is recorded in GroupMananger before the request is sent. modifyGroupName
        // does the same thing without the login check.
        GroupMananger.getInstance().setChangeGroupName(group_name);

        MessageUtils.msg_modify_groupname(groupId, group_name);
    }

    public static String getGroupName(List<User> userList) {
        // Every nickname is followed by the separator, including the last one. Example: ["A", "B"]
        // gives "A、B、", and an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < userList.size(); i++) {
            sb.append(userList.get(i).getNickName());
            sb.append("、");
        }

        return sb.toString();
    }

    @Override
    public void getAddressBook() {
        MessageUtils.msg_get_addressbook();
    }

    @Override
    public void uploadAddressBook(List<Contact> contactList) {
        // 每批上传 10 条
        for (int i = 0; i < contactList.size(); i = i + 10) {
            JsonArray array = new JsonArray();

            int j = i;
            while (j < i + 10) {
                if (j >= contactList.size()) {
                    break;
                }
                JsonObject object = new JsonObject();
                // Values are turned into strings by concatenation, so a null field is sent as
                // "null".
                object.addProperty("p", contactList.get(j).getP()
                        + "");
                object.addProperty("n", contactList.get(j).getN()
                        + "");
                array.add(object);
                j++;
            }

            MessageUtils.msg_upload_addressbook(array.toString(),
                    (j == contactList.size()));
        }
    }

    @Override
    public void getBlackList() {
        MessageUtils.msg_get_black_list();
    }

    @Override
    public void setSnapChat(long conversationKey, int time) {
        MessageUtils.msg_set_snapchat(conversationKey, time);
    }

    @Override
    public void setChatTop(long conversationKey, boolean chatTop) {
        // Booleans are sent as 1 for on and 2 for off. The same mapping is used for mute and
        // screenshot, while the chat room calls below use 1 and 0.
        int type = chatTop == true ? 1 : 2;
        MessageUtils.msg_set_chat_on_top(conversationKey, type);
    }

    @Override
    public void setMuteNotifications(long conversationKey,
                                     boolean muteNotifications) {
        int type = muteNotifications == true ? 1 : 2;
        MessageUtils.msg_set_mute_notifications(conversationKey, type);
    }

    @Override
    public void setScreenShot(long conversationKey, boolean screenShot) {
        int type = screenShot == true ? 1 : 2;
        MessageUtils.msg_set_screenshot(conversationKey, type);
    }

    @Override
    public void setBlackList(int uid, boolean blackList) {
        int type = blackList == true ? 1 : 2;
        // Un-blacklisting removes the user from the local blacklist at once. Blacklisting does not
        // add the user locally here.
        if (!blackList) UserManager.getInstance().removeBlackUser(uid);
        MessageUtils.msg_set_black_list(uid, type);
    }

    @Override
    public void delChatMsg(long conversationKey) {
        // This sends the server deletion and removes the local conversation, but leaves local
        // messages in place. delConversation does the reverse: it clears the messages and sends
        // nothing. Neither call checks login.
        MessageUtils.msg_del_chat_msg(conversationKey);
        ConversationManager.getInstance().removeConversation(conversationKey);

        ConversationRemoveEvent removeEvent = ConversationRemoveEvent
                .getInstance(conversationKey);
        // This is a plain post, not sticky, so only subscribers registered now receive it.
        EventBus.getDefault().post(removeEvent);
    }

    @Override
    public void delMessage(long conversationKey, int chatmsgno) {
        if (!checkLogin()) {
            return;
        }

        // The message is removed from both the stored messages and ChatManagerKit's in-memory
        // list, so an open chat view matches the store. No server request is made.
        MessageManager.getInstance().removeMessage(conversationKey, chatmsgno);
        ChatManagerKit.getInstance().removeMessage(conversationKey, chatmsgno);
    }

    @Override
    public void delMessageById(long conversationKey, long id) {
        if (!checkLogin()) {
            return;
        }

        MessageManager.getInstance().removeMessageById(id);
        ChatManagerKit.getInstance().removeMessageById(conversationKey, id);
    }

    @Override
    public void clearAllMessage() {
        if (!checkLogin()) {
            return;
        }

        // This is local only; no request is sent.
        MessageManager.getInstance().clearAllMessage();
    }

    @Override
    public void delConversation(long conversationKey) {
        if (!checkLogin()) {
            return;
        }

        ConversationManager.getInstance().removeConversation(conversationKey);

        MessageManager.getInstance().clearChatMessage(conversationKey);

        ConversationRemoveEvent removeEvent = ConversationRemoveEvent
                .getInstance(conversationKey);
        EventBus.getDefault().post(removeEvent);
    }

    @Override
    public void clearChatMessage(long conversationKey) {
        if (!checkLogin()) {
            return;
        }

        MessageManager.getInstance().clearChatMessage(conversationKey);

        ChatInfo chatInfo = ChatManagerKit.getInstance().getCurrentChatInfo();
        // Extra work happens only when the cleared chat is the one currently open. The in-memory
        // list is emptied, and the event carries the key narrowed to int.
        if (chatInfo != null && chatInfo.getChatId() == conversationKey) {
            ChatManagerKit.getInstance().clearAllMessage();
            ChatMessageDelEvent messageDelEvent = ChatMessageDelEvent
                    .getInstance((int) conversationKey);

            EventBus.getDefault().post(messageDelEvent);

            // An empty message of type 1 becomes the conversation's last message, so its preview
            // shows no text.
            Message message = new Message();
            message.setMsgtype(1);
            message.setChatkey(conversationKey);
            message.setContent("");
            ConversationEvent.updateLastMessage(message);
        }
    }

    @Override
    public void modifyGroupName(long gid, String groupName) {
        GroupMananger.getInstance().setChangeGroupName(groupName);
        MessageUtils.msg_modify_groupname(gid, groupName);
    }

    @Override
    public void modifyGroupNotify(long gid, String groupNotify) {
        // The notice is stored locally before the request is sent.
        GroupMananger.getInstance().setGroupNotice(groupNotify);
        MessageUtils.msg_modify_groupnotify(gid, groupNotify);
    }

    @Override
    public void modifyGroupShowMyName(long gid, String showName) {
        MessageUtils.msg_set_group_nickname(gid, showName);
    }

    @Override
    public List<Message> getSearchChatLogList(long conversationKey,
                                              String keyword, int type) {
        if (!checkLogin()) {
            return new ArrayList<>();
        }

        // Type 0 searches by keyword. Type 2 returns messages of type 15. Any other value returns
        // messages of type 4 followed by those of type 3, without merging them by time.
        if (type == 0) {
            // 搜文字
            return MessageManager.getInstance().queryMessageByKeyword(
                    conversationKey, keyword);
        } else {
            if (type == 2) {
                // 筛选
                return MessageManager.getInstance().queryMessageByMsgType(
                        conversationKey, 15);
            } else {
                // 搜图片
                List<Message> photos = MessageManager.getInstance()
                        .queryMessageByMsgType(conversationKey,
                                4);
                List<Message> videos = MessageManager.getInstance()
                        .queryMessageByMsgType(conversationKey,
                                3);

                // The type 3 results are appended to the list MessageManager returned for type 4.
                photos.addAll(videos);
                return photos;
            }

        }
    }

    @Override
    public List<Message> getSearchAllChatLogList(String match) {
        if (!checkLogin()) {
            return new ArrayList<>();
        }

        return MessageManager.getInstance().getSearchChatLog(match);
    }

    @Override
    public List<Message> getGroupImages(long gid) {
        if (!checkLogin()) {
            return new ArrayList<>();
        }
        return MessageManager.getInstance().queryMessageByMsgType(gid,
                4);
    }

    @Override
    public boolean isMuteConversation(long conversationKey) {
        // These checks test only whether ConversationManager has a record of that kind, not what
        // the record holds.
        return ConversationManager.getInstance().getMuteConversation(
                conversationKey) != null;
    }

    @Override
    public boolean isChatTopConversation(long conversationKey) {
        return ConversationManager.getInstance().getChatTopConversation(
                conversationKey) != null;
    }

    @Override
    public boolean isScreenShotConversation(long conversationKey) {
        return ConversationManager.getInstance().getScreenShotConversation(
                conversationKey) != null;
    }

    @Override
    public int getSnapChatTimeConversation(long conversationKey) {
        IMChatTop top = ConversationManager.getInstance()
                .getSnapChatConversation(conversationKey);

        if (top != null) {
            // The snapchat time is stored in the record's operTime field and narrowed to int. The
            // result is 0 when there is no record.
            return (int) top.getOperTime();
        }

        return 0;
    }

    @Override
    public void readGroupNotify(long gid, int msgNo) {
        MessageUtils.msg_read_group_notify(gid, msgNo);
    }

    @Override
    public boolean isBlackUser(int uid) {
        return UserManager.getInstance().isBlackUser(uid);
    }

    @Override
    public void addFriend(String account, String userName) {
        MessageUtils.msg_add_friend(account, userName);
    }

    @Override
    public void addFriendByFid(int fid, String userName) {
        MessageUtils.msg_add_friend_byfid(fid, userName);
    }

    @Override
    public void getUserInfo(String account, int flag, int gid, int forcast) {
        MessageUtils.msg_get_user_info(account, flag, gid, forcast);
    }

    @Override
    public void setGroupLimits(long gid, int add_limit) {
        // Unlike the other limit setters, this also updates the cached Group right away, so local
        // reads show the new value before any server reply.
        MessageUtils.msg_set_groupadd_limits(gid, add_limit);

        Group group = GroupMananger.getInstance().getGroup(gid);
        if (group != null) {
            group.setAdd_limits(add_limit);
            GroupMananger.getInstance().addOrUpdateGroup(group);
        }
    }

    @Override
    public void setGroupSendMsgLimits(long gid, int sendmsg) {
        MessageUtils.msg_set_groupsendmsg_limit(gid, sendmsg);
    }

    @Override
    public void setGroupInfoLimits(long gid, int groupinfo) {
        MessageUtils.msg_set_groupinfo_limits(gid, groupinfo);
    }

    @Override
    public void setGroupLookLimits(long gid, int look_detail) {
        MessageUtils.msg_set_grouplook_limits(gid, look_detail);
    }

    @Override
    public void setGroupAdmin(long gid, List<Integer> uids) {
        MessageUtils.msg_set_groupadmin(gid, uids);
    }

    @Override
    public void delGroupAdmin(long gid, List<Integer> uids) {
        MessageUtils.msg_del_groupadmin(gid, uids);
    }

    @Override
    public void setForbidTime(long gid, int uid, int duration,
                              boolean confirm_gid) {
        MessageUtils.msg_set_forbid_tm(gid, uid, duration, confirm_gid);
    }

    @Override
    public void setHeadUrl(String headUrl) {
        // Profile setters only send a request; UserData's user is not changed here.
        MessageUtils.msg_set_headurl(headUrl);
    }

    @Override
    public void setGroupHeadUrl(long gid, String headUrl) {
        MessageUtils.msg_set_group_headurl(gid, headUrl);
    }

    @Override
    public void setName(String name) {
        MessageUtils.msg_set_name(name);
    }

    @Override
    public void setSign(String sign) {
        MessageUtils.msg_set_sign(sign);
    }

    @Override
    public void setRegion(String region) {
        MessageUtils.msg_set_region(region);
    }

    @Override
    public void setGroupHost(int gid, int gid_host_uid) {
        MessageUtils.msg_set_grouphost(gid, gid_host_uid);
    }

    @Override
    public void setBackground(int background_img_no) {
        MessageUtils.msg_set_background(background_img_no);
    }

    @Override
    public void setConfirmRead(long uid) {
        if (!checkLogin()) {
            return;
        }

        // The chatmsgno of every unread message in this chat is collected and sent in one receipt,
        // and nothing is sent when there are none. Local read state is not changed here.
        List<Message> messageList = MessageManager.getInstance()
                .getUnReadMessages(uid);
        if (messageList.size() == 0) {
            return;
        }

        List<Integer> msgNoList = new ArrayList<>();
        for (int i = 0; i < messageList.size(); i++) {
            msgNoList.add(messageList.get(i).getChatmsgno());
        }

        MessageUtils.msg_confirm_hasread_msg(uid, msgNoList);
    }

    @Override
    public void joinGroupByQrCode(int qrType, int qrValue, String content) {
        MessageUtils.msg_joingroup_byqrcode(qrType, qrValue, content);
    }

    @Override
    public void getChatRoomList() {
        MessageUtils.msg_get_chatroom_list();
    }

    @Override
    public ChatRoom getChatRoom(int id) {
        // These read from ChatRoomManager's static data without sending a request.
        return ChatRoomManager.getChatRoom(id);
    }

    @Override
    public void joinChatRoom(int roomId) {
        MessageUtils.msg_join_chatroom(roomId);
    }

    @Override
    public void quitChatRoom(int roomId) {
        MessageUtils.msg_quit_chatroom(roomId);
    }

    @Override
    public void sendChatRoomMessage(Message message) {
        MessageUtils.msg_send_chatroom_msg(message);
    }

    @Override
    public void chatRoomKickOut(int roomId, int uid) {
        MessageUtils.msg_chatroom_kickout(roomId, uid);
    }

    @Override
    public void chatRoomForbid(int roomId, int uid, boolean forbid) {
        // Chat room flags use 1 and 0, unlike the conversation settings above, which use 1 and 2.
        int tag = forbid == true ? 1 : 0;
        MessageUtils.msg_chatroom_forbid(roomId, uid, tag);
    }

    @Override
    public void chatRoomAdmin(int roomId, int uid, boolean admin) {
        int tag = admin == true ? 1 : 0;
        MessageUtils.msg_chatroom_admin(roomId, uid, tag);
    }

    @Override
    public void delChatRoomMsg(int roomId, int msgNo) {
        MessageUtils.msg_del_chatroom_msg(roomId, msgNo);
    }

    @Override
    public void getChatRoomMembers(int roomId, int offset, int count) {
        MessageUtils.msg_get_chatroom_members(roomId, offset, count);
    }

    @Override
    public void getChatRoomMsgList(int roomId) {
        MessageUtils.msg_get_chatroom_history_msg(roomId);
    }

    @Override
    public void setPayAuthCode(String key) {
        MessageUtils.msg_get_pay_auth_code(key);
    }

    @Override
    public List<User> getCurrentRoomMembers() {
        return ChatRoomManager.getRoomUserList();
    }

    @Override
    public void sendMessage(Message message) {
        // The protocol is chosen only by whether FIMUtils.isGroup accepts the chat key.
        if (FIMUtils.isGroup(message.getChatkey())) {
            MessageUtils.msg_send_group_msg(message);
        } else {
            MessageUtils.msg_send_private_msg(message);
        }
    }

    @Override
    public void getRedBag(int msgId) {
        MessageUtils.msg_get_redbag(msgId);
    }

    @Override
    public void getRedBagInfo(int msgId) {
        MessageUtils.msg_get_redbag_info(msgId);
    }

    @Override
    public void getOffLineData() {
        MessageUtils.msg_get_offline_data();
    }

    @Override
    public List<Message> getUnReadMessageList(long chatId) {
        if (!checkLogin()) {
            return new ArrayList<>();
        }

        return MessageManager.getInstance().getUnReadMessageList(chatId);
    }

    @Override
    public Message getFirstUnReadMessage(long chatId) {
        if (!checkLogin()) {
            // Returns null, not an empty result, when not logged in.
            return null;
        }

        return MessageManager.getInstance().getFirstUnReadMessage(chatId);
    }

    @Override
    public boolean isChatWithAnchor(long chatId) {
        // Groups are never anchor chats. For a private chat the other party's id comes from the
        // chat key and the own uid, and the result is true only when the cached user has user type
        // 1. An uncached user gives false.
        if (FIMUtils.isGroup(chatId))
            return false;
        int otherId = FIMUtils.getOtherId(chatId,
                UserData.INSTANCE.getUid());
        User user = UserManager.getInstance().getChatUser(otherId);
        if (user != null) {
            return user.getUserType() == 1;
        }

        return false;
    }

    @Override
    public void setPhoneNum(String areaCode, String phoneNum,
                            String validateCode) {
        // The arguments are reordered for MessageUtils: phone number, code, then area code.
        MessageUtils.msg_set_phonenum(phoneNum, validateCode, areaCode);
    }

    @Override
    public List<Message> getFileMessageList() {
        if (!checkLogin()) {
            // These three media list getters return null, not an empty list, when not logged in,
            // unlike the other list getters here.
            return null;
        }

        return MessageManager.getInstance().getFileMessageList();
    }

    @Override
    public List<Message> getLinkMessageList() {
        if (!checkLogin()) {
            return null;
        }

        return MessageManager.getInstance().getLinkMessageList();
    }

    @Override
    public List<Message> getMediaMessageList() {
        if (!checkLogin()) {
            return null;
        }

        return MessageManager.getInstance().getMediaMessageList();
    }

    @Override
    public void setPrivacy(int type, int flag) {
        MessageUtils.msg_set_privacy(type, flag);
    }

    @Override
    public Message getInviteMessage(long groupId, int gid) {
        if (!checkLogin()) {
            return null;
        }

        return MessageManager.getInstance().getInviteMessage(groupId, gid);
    }

    @Override
    public void updateConversation(long conversationKey) {
        // The read and the sticky post run on BackgroundTasks, so the caller is not blocked by the
        // store lookup.
        BackgroundTasks.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ConversationEvent.postSticky(
                        ConversationManager.getInstance().getConversation(
                                conversationKey));
            }
        });
    }

    @Override
    public boolean isGroupUser(int uid, long gid) {
        return true;
    }
}
