/*
 * Holds the state of the one chat that is open: its ChatInfo, a ChatProvider that receives
 * messages, and paging flags. A listener registered on MessageManager forwards incoming messages
 * for the open chat to the provider and confirms unread ones to the server. loadChatMessages pages
 * older messages from the local store, marking unread incoming ones read both locally and on the
 * server. setCurrentChatInfo must run before any load or remove; after destroyChat the guarded
 * calls only log and return. A separate user list tracks users chosen for read/unread settings.
 */
package com.solrenor.lib.fim;

import android.util.Log;

import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.db.MessageManager;
import com.solrenor.lib.db.MessageResult;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.ui.ChatProvider;
import com.solrenor.lib.ui.video.IUIKitCallBack;
import com.solrenor.lib.websocket.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatManagerKit {
    private static final String TAG = "ChatManagerKit";

    /**
     * Created lazily by getInstance; its constructor runs init, which registers the message
     * listener.
     */
    private static ChatManagerKit mKit;
    public static final int MSG_PAGE_COUNT = 20;
    private ChatInfo mCurrentChatInfo;
    protected ChatProvider mCurrentProvider;
    /**
     * Stays true until a page comes back short or starts at id 1 or less; once false, the next
     * load only signals the end.
     */
    protected boolean mIsMore;
    /**
     * Stops a second load from starting while one is in progress.
     */
    private boolean mIsLoading;

    private ArrayList<User> userArrayList = new ArrayList<>();

    ChatManagerKit() {
        init();
    }

    //添加进行已读未读设置的用户
    public void addUser(User user) {
        userArrayList.add(user);
    }

    //移除对应用户
    public void removeUser(User user) {
        if (userArrayList.contains(user)) {
            userArrayList.remove(user);
        }
    }

    //清空对应用户
    public void clearUser() {
        userArrayList.clear();
    }

    //获取全部已设置已读未读状态的用户
    public ArrayList<User> getUserList() {
        return userArrayList;
    }

    public static ChatManagerKit getInstance() {
        if (mKit == null) {
            mKit = new ChatManagerKit();
        }
        return mKit;
    }
    public void init() {
        // Each call to init adds another listener, so the listener count grows with the number of
        // init calls.
        MessageManager.getInstance().addListener(new FIMValueCallback<MessageResult>(){
            @Override
            public void onSuccess(MessageResult result) {
                if(!safetyCall()){
                    Log.i(TAG, "onSuccess unSafeCall");
                    return;
                }
                if (getCurrentChatInfo()==null){
                    return;
                }
                long chatkey = getCurrentChatInfo().getChatId();
                List<Message> messageList = new ArrayList<>();
                List<Integer> chatmsgnoList = new ArrayList<>();
                for (int i = 0; i < result.getChatMessageList().size(); i++) {
                    Message chatmessage = result.getChatMessageList().get(i);
                    // Messages for other chats are skipped here and never reach the provider.
                    if (chatmessage.getChatkey() == chatkey) {
                        messageList.add(chatmessage);
                        // Only unread messages from other users are confirmed; the user's own
                        // messages are never sent back as read.
                        if (!chatmessage.getIsSelf() && chatmessage.getIsRead() == 0) {
                            chatmsgnoList.add(chatmessage.getChatmsgno());
                        }
                    }
                }
                // No server call is made when nothing in the batch is unread.
                if (chatmsgnoList.size() != 0) {
                    //向服务器传递已读的消息
                    MessageUtils.msg_confirm_hasread_msg(chatkey, chatmsgnoList);
                }
                mCurrentProvider.addMessageInfoList(messageList);
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }
    /**
     * A null argument keeps the previous chat. Otherwise each call starts a fresh empty provider
     * and resets the paging flags.
     */
    public void setCurrentChatInfo(ChatInfo chatInfo) {
        if (chatInfo == null) {
            return;
        }

        mCurrentChatInfo = chatInfo;
        mCurrentProvider = new ChatProvider();
        mIsMore = true;
        mIsLoading = false;
    }

    public void destroyChat() {
        mCurrentProvider = null;
        mCurrentChatInfo = null;
        clearUser();
    }

    public ChatInfo getCurrentChatInfo() {
        return mCurrentChatInfo;
    }

    protected boolean safetyCall() {
        return mCurrentProvider != null && getCurrentChatInfo() != null;
    }

    /**
     * A null message loads the newest page. Otherwise it loads messages older than that message's
     * id. Example: count 20 and the store returns 12, so mIsMore becomes false, and the next call
     * adds a null entry and calls back with null.
     */
    public void loadChatMessages(final Message message, final int count, final IUIKitCallBack callBack) {

        if (!safetyCall()) {
            Log.i(TAG, "loadChatMessages not safetyCall");
            return;
        }
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        if (!mIsMore) {
            // A null entry and a null callback result tell the UI that no older messages remain.
            mCurrentProvider.addMessageInfo(null);
            callBack.onSuccess(null);
            mIsLoading = false;
            return;
        }
        List<Message> chatmessageList;
        long chatkey;
        long chatmsgno = Long.MAX_VALUE;
        if (message == null) {
            // A first-page load replaces everything shown rather than appending to it.
            mCurrentProvider.clear();
            chatkey = mCurrentChatInfo.getChatId();
        } else {
            chatkey = message.getChatkey();
            chatmsgno = message.getId();
        }
        // A start id of 1 or less is treated as the last page.
        if (chatmsgno <= 1) {
            mIsMore = false;
        }

         chatmessageList = MessageManager.getInstance().loadMessageList(chatkey, chatmsgno, count);

        if (chatmessageList.size() < count) {
            mIsMore = false;
        }

        List<Integer> chatmsgnoList = new ArrayList<>();
        for (Message message1 : chatmessageList) {
            // Each row is parsed before its read flag and sender are checked.
            MessageResult.parse(message1);
            if (message1.getIsRead() == 0 && !message1.getIsSelf()) {
                // Marks the message read (1) in the local store and collects its number for the
                // server confirmation below.
                MessageManager.getInstance().updateMessageReadStatus(message1, 1);
                chatmsgnoList.add(message1.getChatmsgno());
            }
        }
        //向服务器传递已读的消息
        MessageUtils.msg_confirm_hasread_msg(chatkey, chatmsgnoList);
        mCurrentProvider.addMessageList(chatmessageList, true);

        mIsLoading = false;
        callBack.onSuccess(mCurrentProvider);
    }

    public void clearAllMessage() {
        if (!safetyCall()) {
            Log.i(TAG, "loadChatMessages not safetyCall");
            return;
        }
        mCurrentProvider.clear();
    }

    public void removeMessage(long chatkey, int position) {
        if (!safetyCall()) {
            Log.i(TAG, "loadChatMessages not safetyCall");
            return;
        }
        // Removes aimed at a chat other than the open one are ignored.
        if (chatkey != mCurrentChatInfo.getChatId()) {
            return;
        }
        mCurrentProvider.deleteMessageInfo(position);
    }

    public void removeMessageById(long chatkey, long id) {
        if (!safetyCall()) {
            Log.i(TAG, "loadChatMessages not safetyCall");
            return;
        }
        if (chatkey != mCurrentChatInfo.getChatId()) {
            return;
        }
        mCurrentProvider.deleteMessageInfoById(id);
    }

    /**
     * Needs an open chat, because the provider is used without a safetyCall check.
     */
    public void updateMessage(List<Message> message) {
        mCurrentProvider.updateMessageList(message);
    }
}
