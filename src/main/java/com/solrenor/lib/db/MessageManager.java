/*
 * Reads and writes chat messages in the local greenDAO message table and tells one registered
 * listener when messages change. Within a chat, a message is found by its chat key plus chatmsgno,
 * or by its client key. Lists come back ordered by row id or chatmsgno and are read-ordered
 * ascending by reversing descending queries. Read state is stored in IsRead, where 0 means unread.
 * Some queries tell the user's own messages apart by comparing Uid with UserData's uid, and others
 * by the IsSelf flag. notifyMessageChanged wraps changed messages in a MessageResult, which
 * rewrites some contents, and hands them to the listener on the UI thread.
 */
package com.solrenor.lib.db;

import com.solrenor.lib.BackgroundTasks;

import android.text.TextUtils;

import com.solrenor.lib.data.UserData;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageDao;
import com.solrenor.lib.fim.FIMValueCallback;
import com.solrenor.lib.utils.StringUitls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 聊天记录管理
 */
public class MessageManager {
    /**
     * Created eagerly, so the one registered listener is shared by every caller of getInstance.
     */
    private static MessageManager messageManager = new MessageManager();

    public static MessageManager getInstance() {
        return messageManager;
    }


    public void addMessage(Message message) {
        MessageDao messageDao = DaoManager.getInstance().getMessageDao();
        // Upsert keyed on chat key plus chatmsgno: a repeat of the same message number reuses the
        // stored row id and is updated, so it does not become a second row.
        Message temp = queryMessage(message.getChatkey(), message.getChatmsgno());
        if (temp != null) {
            message.setId(temp.getId());
            messageDao.updateInTx(message);
        } else {
            long id = messageDao.insertOrReplace(message);
            // Writes the generated row id back so later updates on this object hit the same row.
            message.setId(id);
        }
    }

    public long addMsg(Message message) {
        MessageDao messageDao = DaoManager.getInstance().getMessageDao();
        // Inserts without the chatmsgno lookup and returns the row id, which is also stored on the
        // message.
        long id = messageDao.insertOrReplace(message);
        message.setId(id);
        return id;
    }


    public Message queryMessage(long chatKey, int chatmsgno) {
        QueryBuilder<Message> qb = DaoManager.getInstance().getMessageDao().queryBuilder();
        // limit(1) keeps unique() from throwing when several rows share the chat key and number;
        // one of them is returned.
        qb.limit(1);
        qb.where(MessageDao.Properties.Chatkey.eq(chatKey),
                MessageDao.Properties.Chatmsgno.eq(chatmsgno));
        return qb.build().unique();
    }

    /**
     * 根据clientKey获取信息
     */
    public Message queryMessageByClientKey(long chatKey, String clientKey) {
        QueryBuilder<Message> qb = DaoManager.getInstance().getMessageDao().queryBuilder();
        qb.limit(1);
        qb.where(MessageDao.Properties.Chatkey.eq(chatKey),
                MessageDao.Properties.Clientkey.eq(clientKey));
        return qb.build().unique();
    }


    /**
     * 获取某一聊天没读记录
     */
    public List<Message> getUnReadMessages(long chatKey) {
        // Unread messages sent by others, told apart by Uid not equal to the logged-in uid from
        // UserData.
        long mid = UserData.INSTANCE.getUid();
        QueryBuilder<Message> qb = DaoManager.getInstance().getMessageDao().queryBuilder();
        qb.where(MessageDao.Properties.Chatkey.eq(chatKey),
                MessageDao.Properties.IsRead.eq(0),
                MessageDao.Properties.Uid.notEq(mid));
        return qb.build().list();
    }

    /**
     * 获取我的没读的消息
     */
    public List<Message> getMyUnReadMessages(long chatKey) {
        // Same filter as getUnReadMessages, but keeps only rows whose Uid is the logged-in user's.
        long mid = UserData.INSTANCE.getUid();
        QueryBuilder<Message> qb = DaoManager.getInstance().getMessageDao().queryBuilder();
        qb.where(MessageDao.Properties.Chatkey.eq(chatKey),
                MessageDao.Properties.IsRead.eq(0),
                MessageDao.Properties.Uid.eq(mid));
        return qb.build().list();
    }


    public void updateMessageByClientKey(Message message) {
        MessageDao messageDao = DaoManager.getInstance().getMessageDao();
        // Updates by the message's primary key, so the object must already carry its row id.
        messageDao.updateInTx(message);
    }

    /**
     * 修改消息状态
     */
    public synchronized Message updateMessageReadStatus(long chatKey, int chatmsgno, int status) {
        // Reloads the row and writes only when the stored status differs. It returns null both
        // when no row matches and when the status is already the requested one, so callers can
        // tell whether anything changed.
        Message message = queryMessage(chatKey, chatmsgno);
        if (message != null && message.getIsRead() != status) {
            message.setIsRead(status);
            MessageDao messageDao = DaoManager.getInstance().getMessageDao();
            messageDao.updateInTx(message);
            return message;
        }
        return null;
    }


    /**
     * 修改消息状态
     */
    public synchronized Message updateMessageReadStatus(Message message, int status) {
        MessageDao messageDao = DaoManager.getInstance().getMessageDao();
        // Unlike the other overload, this writes without a lookup or comparison.
        message.setIsRead(status);
        messageDao.updateInTx(message);
        return message;
    }


    /**
     * 更新所有未读
     */
    public List<Message> updateMessageAllRead(long chatKey) {
        // Loads the user's own unread messages, sets each in-memory copy to 1, then stores it
        // through the lookup overload. Each message is written in its own transaction, and the
        // returned list holds the in-memory copies.
        List<Message> messageList = getMyUnReadMessages(chatKey);
        for (int i = 0; i < messageList.size(); i++) {
            messageList.get(i).setIsRead(1);
            updateMessageReadStatus(chatKey, messageList.get(i).getChatmsgno(), messageList.get(i).getIsRead());
        }
        return messageList;
    }


    /**
     * 获取聊天记录
     */
    public List<Message> loadMessageList(long chatKey, long lastMsgId, int limit) {
        QueryBuilder<Message> qb = DaoManager.getInstance().getMessageDao().queryBuilder();
        // Pages backward through the chat by row id: rows below lastMsgId are read newest first,
        // cut to limit, then reversed. For ids 1 to 10 with lastMsgId 8 and limit 3, the query
        // yields 7, 6, 5 and the result is 5, 6, 7.
        qb.orderDesc(MessageDao.Properties.Id);
        qb.where(MessageDao.Properties.Chatkey.eq(chatKey),
                MessageDao.Properties.Id.lt(lastMsgId));
        qb.limit(limit);
        List<Message> messageList = qb.build().list();
        Collections.reverse(messageList);
        return messageList;
    }


    public List<Message> queryMessageByKeyword(long chatKey, String keyword) {
        QueryBuilder<Message> qb = DaoManager.getInstance().getMessageDao().queryBuilder();
        qb.orderDesc(MessageDao.Properties.Chatmsgno);
        qb.where(MessageDao.Properties.Chatkey.eq(chatKey),
                MessageDao.Properties.Content.like("%" + keyword + "%"));
        List<Message> messageList = qb.build().list();
        Collections.reverse(messageList);
        return messageList;
    }

    /**
     * 根据聊天key，获取某个聊天记录里面某一类型的信息
     */
    public List<Message> queryMessageByMsgType(long chatKey, int msgType) {
        QueryBuilder<Message> qb = DaoManager.getInstance().getMessageDao().queryBuilder();
        qb.orderDesc(MessageDao.Properties.Chatmsgno);
        // Ordered descending then reversed, giving ascending chatmsgno order.
        qb.where(MessageDao.Properties.Chatkey.eq(chatKey),
                MessageDao.Properties.Msgtype.eq(msgType));
        List<Message> messageList = qb.build().list();
        Collections.reverse(messageList);
        return messageList;
    }

    /**
     * 根据聊天key，获取某个聊天记录里面的所有信息
     */
    public List<Message> queryMessage(long chatKey) {
        QueryBuilder<Message> qb = DaoManager.getInstance().getMessageDao().queryBuilder();
        qb.orderDesc(MessageDao.Properties.Chatmsgno);
        qb.where(MessageDao.Properties.Chatkey.eq(chatKey));
        List<Message> messageList = qb.build().list();
        Collections.reverse(messageList);
        return messageList;
    }

    /**
     * 获取最后一条数据
     */
    public Message getLastMessage(long chatKey) {
        QueryBuilder<Message> qb = DaoManager.getInstance().getMessageDao().queryBuilder();
        // The last message is the one with the highest row id, which may differ from the one with
        // the highest chatmsgno.
        qb.orderDesc(MessageDao.Properties.Id);
        qb.where(MessageDao.Properties.Chatkey.eq(chatKey));
        qb.limit(1);
        return qb.build().unique();
    }

    public int getMaxMessageNo(long chatKey) {
        // Stays 0 when the chat has no stored messages.
        int chatmsgno = 0;
        QueryBuilder<Message> qb = DaoManager.getInstance().getMessageDao().queryBuilder();
        qb.orderDesc(MessageDao.Properties.Chatmsgno);
        qb.where(MessageDao.Properties.Chatkey.eq(chatKey));
        qb.limit(1);
        Message message = qb.build().unique();
        if (message != null) {
            chatmsgno = message.getChatmsgno();
        }
        return chatmsgno;
    }

    /**
     * 清空某个聊天的所有消息
     */

    public void clearChatMessage(long chatKey) {
        MessageDao messageDao = DaoManager.getInstance().getMessageDao();
        List<Long> ids = new ArrayList<>();
        // Collects the row ids of every message in the chat, then deletes them all in one
        // transaction.
        List<Message> messageList = queryMessage(chatKey);
        for (int i = 0; i < messageList.size(); i++) {
            ids.add(messageList.get(i).getId());
        }
        messageDao.deleteByKeyInTx(ids);
    }


    /**
     * 删除消息
     */

    public void removeMessage(long chatKey, int chatmsgno) {
        // No-op when no message has this chat key and number.
        Message message = queryMessage(chatKey, chatmsgno);
        if (message != null) {
            MessageDao messageDao = DaoManager.getInstance().getMessageDao();
            messageDao.deleteByKeyInTx(message.getId());
        }
    }


    /**
     * 删除消息
     */
    public void removeMessageById(long id) {
        MessageDao messageDao = DaoManager.getInstance().getMessageDao();
        messageDao.deleteByKeyInTx(id);
    }


    /**
     * Only one listener is held.
     */
    private FIMValueCallback<MessageResult> messageResultFIMValueCallback;

    /**
     * 监听聊天最新数据变化
     */
    public void addListener(FIMValueCallback messageResultFIMValueCallback) {
        // Replaces any earlier listener; passing null stops notifications.
        this.messageResultFIMValueCallback = messageResultFIMValueCallback;
    }


    public void notifyMessageChanged(Message message) {
        List<Message> messages = new ArrayList<>();
        messages.add(message);
        notifyMessageChanged(messages);

    }


    /**
     * 把变化的消息通知给监听者
     */
    public void notifyMessageChanged(List<Message> messageResultList) {
        // Without a listener nothing is built. When there is one, the MessageResult is built and
        // its contents rewritten on the calling thread, and only the callback is posted to the UI
        // thread.
        if (messageResultFIMValueCallback != null) {
            MessageResult messageResult = new MessageResult();
            messageResult.setMessageList(messageResultList);
            // The listener draws the open chat, so it runs on the main thread.
            BackgroundTasks.getInstance().runOnUiThread(() -> messageResultFIMValueCallback.onSuccess(messageResult));
        }

    }


    /**
     * 把提供的消息编号全部设为已读
     */
    public List<Message> updateMessageReadStatus(long chatKey, List<Integer> ids) {
        // The ids are chatmsgno values within this chat, not row ids. All matches are set to 1 and
        // written in a single transaction, and the updated list is returned.
        MessageDao messageDao = DaoManager.getInstance().getMessageDao();
        QueryBuilder<Message> qb = messageDao.queryBuilder();
        qb.where(MessageDao.Properties.Chatkey.eq(chatKey),
                MessageDao.Properties.Chatmsgno.in(ids));
        List<Message> messageList = qb.build().list();
        for (Message message : messageList) {
            message.setIsRead(1);
        }
        messageDao.updateInTx(messageList);
        return messageList;
    }


    public void clearAllMessage() {
        MessageDao messageDao = DaoManager.getInstance().getMessageDao();
        // Removes every message of every chat, not just one conversation.
        messageDao.deleteAll();
    }

    public List<Message> getUnReadMessageList(long chatKey) {
        QueryBuilder<Message> qb = DaoManager.getInstance().getMessageDao().queryBuilder();
        qb.orderAsc(MessageDao.Properties.Chatkey);
        // Unlike getUnReadMessages, others' messages are told apart here by the IsSelf flag, not
        // by comparing uids.
        qb.where(MessageDao.Properties.Chatkey.eq(chatKey),
                MessageDao.Properties.IsRead.eq(0),
                MessageDao.Properties.IsSelf.eq(false));
        return qb.build().list();
    }

    public long getUnReadMessageCount(long chatKey) {
        QueryBuilder<Message> qb = DaoManager.getInstance().getMessageDao().queryBuilder();
        qb.orderAsc(MessageDao.Properties.Chatkey);
        qb.where(MessageDao.Properties.Chatkey.eq(chatKey),
                MessageDao.Properties.IsRead.eq(0),
                MessageDao.Properties.IsSelf.eq(false)
        );

        // buildCount runs a COUNT query instead of loading rows.
        return qb.buildCount().count();

    }

    /**
     * 获取第一条未读消息
     */
    public Message getFirstUnReadMessage(long chatKey) {
        QueryBuilder<Message> qb = DaoManager.getInstance().getMessageDao().queryBuilder();
        // The first unread message is the one with the lowest row id.
        qb.orderAsc(MessageDao.Properties.Id);
        qb.where(MessageDao.Properties.Chatkey.eq(chatKey),
                MessageDao.Properties.IsRead.eq(0),
                MessageDao.Properties.IsSelf.eq(false)
        );
        qb.limit(1);
        return qb.build().unique();
    }

    public List<Message> getAtMessageList(long chatKey) {
        QueryBuilder<Message> qb = DaoManager.getInstance().getMessageDao().queryBuilder();
        qb.orderAsc(MessageDao.Properties.Chatkey);
        // Unread, not from the user, in this chat and of message type 16.
        qb.where(MessageDao.Properties.Chatkey.eq(chatKey),
                MessageDao.Properties.IsRead.eq(0),
                MessageDao.Properties.Msgtype.eq(16),
                MessageDao.Properties.IsSelf.eq(0));
        return qb.build().list();
    }

    public List<Message> getFileMessageList() {
        QueryBuilder<Message> qb = DaoManager.getInstance().getMessageDao().queryBuilder();
        qb.orderAsc(MessageDao.Properties.Id);
        // Searches all chats, not one, in ascending row id order.
        qb.where(MessageDao.Properties.Msgtype.eq(15));
        return qb.build().list();
    }

    public List<Message> getLinkMessageList() {
        QueryBuilder<Message> qb = DaoManager.getInstance().getMessageDao().queryBuilder();
        qb.orderAsc(MessageDao.Properties.Id);
        // Type 6 or 1 rows across all chats are loaded first, then filtered in memory: empty
        // contents are skipped, and a message is kept only when getUrlFromText finds at least one
        // URL in it.
        qb.whereOr(MessageDao.Properties.Msgtype.eq(6),
                MessageDao.Properties.Msgtype.eq(1));
        List<Message> messageList = qb.build().list();
        List<Message> result = new ArrayList<>();
        for (Message message : messageList) {
            if (TextUtils.isEmpty(message.getContent())) {
                continue;
            }
            List<String> urlList = StringUitls.getUrlFromText(message.getContent());
            if (urlList.size() > 0) {
                result.add(message);
            }
        }
        return result;
    }

    /**
     * 获取媒体消息
     */
    public List<Message> getMediaMessageList() {
        QueryBuilder<Message> qb = DaoManager.getInstance().getMessageDao().queryBuilder();
        qb.orderAsc(MessageDao.Properties.Id);
        // Type 4 or 3 rows from all chats, in ascending row id order.
        qb.whereOr(MessageDao.Properties.Msgtype.eq(4),
                MessageDao.Properties.Msgtype.eq(3));
        return qb.build().list();
    }


    /**
     * 获取邀请信息，已处理的跳过
     */
    public Message getInviteMessage(long chatKey, int no) {
        QueryBuilder<Message> qb = DaoManager.getInstance().getMessageDao().queryBuilder();
        qb.orderAsc(MessageDao.Properties.Id);
        qb.where(MessageDao.Properties.Msgtype.eq(10001),
                MessageDao.Properties.Chatkey.eq(chatKey));
        List<Message> list = qb.build().list();
        // Returning here on an empty list also keeps the modulo below from dividing by zero.
        if (list.size() == 0) {
            return null;
        }

        // no wraps into the list size. The method returns the first unhandled invite whose index
        // is no or greater. For example, with 5 invites and no 7, no becomes 2 and only index 2
        // or later can be returned.
        no = no % list.size();
        for (int i = 0; i < list.size(); i++) {
            Message message = list.get(i);
            // An invite counts as handled when the content parsed by EntityUtil reports isHanded;
            // handled invites are never returned.
            if (EntityUtil.getMessageJoinGroup(message.getContent()).isHanded()) {
                continue;
            }
            if (i >= no) {
                return message;
            }
        }
        return null;
    }


    /**
     * 搜索消息
     */

    public List<Message> getSearchChatLog(String keyword) {
        QueryBuilder<Message> qb = DaoManager.getInstance().getMessageDao().queryBuilder();
        qb.orderAsc(MessageDao.Properties.Id);
        // Keyword search over type 1 messages in every chat, oldest row first, with the keyword
        // placed into LIKE as given.
        qb.where(MessageDao.Properties.Msgtype.eq(1),
                MessageDao.Properties.Content.like("%" + keyword + "%"));
        return qb.build().list();
    }

    public void updateMessage(Message message) {
        MessageDao messageDao = DaoManager.getInstance().getMessageDao();
        // Writes by primary key; the message must already have its row id.
        messageDao.updateInTx(message);
    }

}
