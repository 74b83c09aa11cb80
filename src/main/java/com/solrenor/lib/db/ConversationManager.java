/*
 * Keeps the chat library's conversation list. Conversation rows are read and written through the
 * greenDAO conversation DAO from DaoManager, with a 100-entry LRU cache in front of
 * single-conversation reads. Four in-memory maps, keyed by chat key, record which chats are
 * pinned, muted, screenshot-watched or disappearing; nothing in this class loads or saves them.
 * Group avatars go to a private SharedPreferences file, and conversation members are inserted into
 * their own table once per conversation and user pair. All state lives in one eagerly created
 * instance, and every database call needs DaoManager.init to have run first.
 */
package com.solrenor.lib.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.collection.LruCache;

import com.solrenor.lib.FUIKit;
import com.solrenor.lib.entity.Conversation;
import com.solrenor.lib.entity.ConversationDao;
import com.solrenor.lib.entity.ConversationUser;
import com.solrenor.lib.entity.ConversationUserDao;
import com.solrenor.lib.entity.IMChatTop;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 会话列表缓存、管理
 */
public class ConversationManager {
    private final static String TAG = ConversationManager.class.getSimpleName();

    private static final String SP_NAME = "_top_conversion_list";
    private static final String SP_IMAGE = "_conversation_group_face";

    /**
     * Created when the class loads, so getInstance never returns null and needs no lazy setup.
     */
    private static ConversationManager conversationManager = new ConversationManager();
    /**
     * Each of the four maps is keyed by the IMChatTop chat key, which callers pass as the
     * conversation id; lookups return null for chats never added or since removed.
     */
    private HashMap<Long, IMChatTop> chatTopList = new HashMap<>();             //会话聊天置顶list
    private HashMap<Long, IMChatTop> muteList = new HashMap<>();                //会话聊天免打扰list
    private HashMap<Long, IMChatTop> screenShotList = new HashMap<>();          //会话聊天监听截屏list
    private HashMap<Long, IMChatTop> snapChatList = new HashMap<>();            //会话聊天阅后即焚list
    /**
     * LruCache's default size of one per entry caps this at 100 conversations; putting a 101st
     * evicts the least recently used one, which getConversation then reloads from the database.
     */
    private LruCache<Long, Conversation> conversationCache = new LruCache<>(100);

    public static ConversationManager getInstance() {
        return conversationManager;
    }


    public IMChatTop getSnapChatConversation(long conversationId) {
        return snapChatList.get(conversationId);
    }

    /**
     * Keyed by the entry's own chat key, so a second entry with the same key replaces the first;
     * the other add methods behave the same way.
     */
    public void addSnapChatConversation(IMChatTop imChatTop) {
        snapChatList.put(imChatTop.getChatKey(), imChatTop);
    }

    /**
     * A chat's first disappearing time adds its entry.
     */
    public void updateSnapChatConversation(long conversationId, int operTime) {
        // Trace: with no entry and operTime 30, an entry is created for the chat and the next
        // check sets its time to 30; with no entry and operTime 0, the map is left unchanged.
        if (snapChatList.get(conversationId) == null && operTime > 0) {
            IMChatTop snap = new IMChatTop();
            snap.setChatKey(conversationId);
            snapChatList.put(conversationId, snap);
        }
        // An existing entry is kept and overwritten even when operTime is zero or negative; this
        // method never removes it.
        if (snapChatList.get(conversationId) != null) {
            snapChatList.get(conversationId).setOperTime(operTime);
        }
    }

    public IMChatTop getScreenShotConversation(long conversationId) {
        return screenShotList.get(conversationId);
    }

    public void addScreenShotConversation(IMChatTop imChatTop) {
        screenShotList.put(imChatTop.getChatKey(), imChatTop);
    }

    public void removeScreenShotConversation(long conversationId) {
        screenShotList.remove(conversationId);
    }

    public IMChatTop getMuteConversation(long conversationId) {
        return muteList.get(conversationId);
    }

    public void addMuteConversation(IMChatTop imChatTop) {
        muteList.put(imChatTop.getChatKey(), imChatTop);
    }

    public void removeMuteConversation(long conversationId) {
        muteList.remove(conversationId);
    }

    public IMChatTop getChatTopConversation(long conversationId) {
        return chatTopList.get(conversationId);
    }

    public void addChatTopConversation(IMChatTop imChatTop) {
        chatTopList.put(imChatTop.getChatKey(), imChatTop);
    }

    public void removeChatTopConversation(long conversationId) {
        chatTopList.remove(conversationId);
    }


    /**
     * 更新会话内容
     */
    public void addOrUpdateConversation(Conversation conversation) {
        if (conversation != null) {
            // The cache is written first and holds the same object the caller passed, so later
            // changes to that object show in getConversation before they are saved.
            conversationCache.put(conversation.getId(), conversation);

            ConversationDao conversationDao =
                    DaoManager.getInstance().getConversationDao();

            // insertOrReplace matches on the primary key, so an existing row with this id is
            // overwritten rather than duplicated; a null conversation skips both the cache and the
            // database.
            conversationDao.insertOrReplaceInTx(conversation);
        }
    }

    /**
     * 获取会话列表
     */
    public List<Conversation> getConversations() {
        ConversationDao conversationDao = DaoManager.getInstance().getConversationDao();

        // Reads straight from the table without consulting or filling the cache, newest Opertime
        // first; it agrees with the cache only while every change goes through
        // addOrUpdateConversation.
        List<Conversation> conversations =
                conversationDao.queryBuilder()
                        .orderDesc(ConversationDao.Properties.Opertime).build().list();

        return conversations;
    }

    /**
     * 获取某个会话的内容
     *
     * @param conversationId 会话ID
     */
    public Conversation getConversation(long conversationId) {
        Conversation tempConversation = conversationCache.get(conversationId);
        if (tempConversation != null) {
            return tempConversation;
        }
        ConversationDao conversationDao =
                DaoManager.getInstance().getConversationDao();

        // A cache miss loads by primary key; a null result is not cached, so an unknown id queries
        // the database again on every call.
        Conversation conversation = conversationDao.load(conversationId);
        if (conversation != null) {
            conversationCache.put(conversationId, conversation);
        }
        return conversation;
    }

    /**
     * 移除某个会话
     */
    public void removeConversation(long conversationId) {
        // Dropping the cache entry first makes the lookup below load from the database, so the
        // delete works on the stored row, and an id absent from the table returns early with
        // nothing left cached.
        conversationCache.remove(conversationId);
        Conversation conversation = getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        ConversationDao conversationDao = DaoManager.getInstance().getConversationDao();
        // Deletes by the entity's key inside one transaction.
        conversationDao.deleteInTx(conversation);
        // getConversation above put the loaded entry back into the cache
        conversationCache.remove(conversationId);
    }

    /**
     * 保存群会话头像
     */
    public void setGroupConversationAvatar(String key, String object) {
        Context context = FUIKit.getApplicationContext();
        // Written to the private SP_IMAGE preferences file; apply updates the in-memory values at
        // once and writes to disk in the background, so a later read in the same process sees the
        // value before the write finishes.
        SharedPreferences.Editor editor = context.getSharedPreferences(ConversationManager.SP_IMAGE, Context.MODE_PRIVATE).edit();
        editor.putString(key, object);
        editor.apply();
    }

    public void addConversationUser(ConversationUser conversationUser) {
        // A zero conversation id is only logged; the lookup and insert below still run with it.
        if (conversationUser.getConversationId() == 0) {
            Log.i(TAG, "ConversationId is null");

        }
        ConversationUserDao conversationUserDao = DaoManager.getInstance().getConversationUserDao();
        WhereCondition conversationId = ConversationUserDao.Properties.ConversationId.eq(conversationUser.getConversationId());
        WhereCondition userId = ConversationUserDao.Properties.UserId.eq(conversationUser.getUserId());
        QueryBuilder<ConversationUser> conversationUserQueryBuilder = conversationUserDao.queryBuilder();
        // The two conditions are joined with AND, so the query finds this exact user in this exact
        // conversation.
        conversationUserQueryBuilder.where(conversationId, userId);
        List<ConversationUser> users = conversationUserQueryBuilder.build().list();
        // Inserts only when the pair is new; an existing row is left as it is, so repeat calls
        // don't update the stored member fields.
        if (users.size() == 0) {
            conversationUserDao.insertOrReplaceInTx(conversationUser);
        }
    }
}
