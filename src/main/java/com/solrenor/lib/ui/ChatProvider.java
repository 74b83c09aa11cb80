/*
 * Keeps the ordered in-memory list of chat messages shown by a MessageListAdapter. Every change to
 * the list ends in updateAdapter, which passes a change code and a position or count to the
 * adapter. Duplicates are found by checkExist in one of two ways: by a matching non-zero
 * chatmsgno, or by a matching non-empty clientkey with the same uid. In the second case the
 * incoming chatmsgno is written into the stored message. Without setAdapter, changes are still
 * stored but nothing is notified. Typing events are passed on to an optional TypingListener.
 */
package com.solrenor.lib.ui;

import com.solrenor.lib.entity.Message;
import com.solrenor.lib.ui.adapter.MessageListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChatProvider implements IChatProvider {
    private MessageListAdapter mAdapter;
    private TypingListener mTypingListener;

    /**
     * getDataSource returns this list itself, so changes made through it skip adapter
     * notification.
     */
    private ArrayList<Message> mDataSource = new ArrayList<>();

    @Override
    public List<Message> getDataSource() {
        return mDataSource;
    }

    /**
     * 增加多条消息数据，已存在的消息会被跳过
     *
     * @param messages   待增加的数据
     * @param isBackward true:插入到列表开头；false:追加到列表末尾
     * @return true:增加成功；false:增加失败
     */
    @Override
    public boolean addMessageList(List<Message> messages, boolean isBackward) {
        boolean result = false;
        List<Message> addMessages = new ArrayList<Message>();
        // Each message is checked only against mDataSource, not against earlier entries of the
        // same batch, so two new messages with the same number are both added.
        for (Message m : messages) {
            if (!checkExist(m)) {
                addMessages.add(m);
            }
        }
        if (isBackward) {
            // Prepending keeps the batch order ahead of the existing messages: [5,6] plus a batch
            // [3,4] gives [3,4,5,6], and the adapter gets code 2 with count 2. An empty batch
            // still notifies, with count 0.
            result = mDataSource.addAll(0, addMessages);
            updateAdapter(2, addMessages.size());

        } else {
            result = mDataSource.addAll(addMessages);
            updateAdapter(3, addMessages.size());
        }

        return result;
    }

    /**
     * 判断消息在列表中是否已经存在
     *
     * @param message 带验证的消息
     * @return true：已经存在；false：不存在
     */
    private boolean checkExist(Message message) {
        if (message != null) {
            int messageId = message.getChatmsgno();//消息ID
            // Scans from the newest end and stops at the first entry that matches by number or by
            // key.
            for (int i = this.mDataSource.size() - 1; i >= 0; i--) {
                Message m = this.mDataSource.get(i);
                int id = m.getChatmsgno();//消息ID
                // A stored number of 0 never matches by number, so such entries can match only
                // through clientkey and uid.
                if (id != 0 && id == messageId) {
                    return true;
                }
                // 通过clientkey匹配同一发送者的消息时，同步消息编号
                String clientKey = m.getClientkey();
                if (clientKey.length() > 0) {
                    if (clientKey.equals(message.getClientkey()) && message.getUid() == m.getUid()) {
                        // Because of this line, checkExist also changes data. Take a stored entry
                        // with number 0, key "k" and uid 7, and an incoming message with number
                        // 42, key "k" and uid 7: the stored entry gets 42. The adapter is not
                        // notified of that change.
                        this.mDataSource.get(i).setChatmsgno(message.getChatmsgno());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 从列表中删除与给定消息编号相同的数据
     *
     * @return 始终返回false
     */
    @Override
    public boolean deleteMessageList(List<Message> messages) {
        for (int i = 0; i < this.mDataSource.size(); i++) {
            Message m = this.mDataSource.get(i);
            for (int j = 0; j < messages.size(); j++) {
                if (m.getChatmsgno() == messages.get(j).getChatmsgno()) {
                    this.mDataSource.remove(i);
                    updateAdapter(5, i);
                    // After a removal the next element shifts into index i, so i is stepped back
                    // to check that element too; each removal notifies its own position.
                    i--;
                    break;
                }
            }
        }
        return false;
    }

    /**
     * 更新列表中已存在消息的状态
     *
     * @return 始终返回false
     */
    @Override
    public boolean updateMessageList(List<Message> messages) {
        for (Message m : messages) {
            // checkExist runs first and may already copy the message number.
            // updateTIMMessageStatus then copies status fields only into entries it can find.
            if (checkExist(m)) {
                updateTIMMessageStatus(m);
            }
        }
        return false;
    }


    /**
     * 在列表末尾增加多条数据，已存在的消息只更新状态
     *
     * @param messageInfos 待增加的数据
     * @return true:增加成功；false:增加失败
     */
    public boolean addMessageInfoList(List<Message> messageInfos) {
        // A null or empty list still notifies the adapter, with code 1, and counts as success.
        if (messageInfos == null || messageInfos.size() == 0) {
            updateAdapter(1, 0);
            return true;
        }

        boolean result = false;
        List<Message> addMessageInfos = new ArrayList<Message>();
        for (Message m : messageInfos) {
            // Known messages are updated in place and only unknown ones are appended. If every
            // message was known, the result stays false and no append is notified.
            if (checkExist(m)) {
                updateTIMMessageStatus(m);
            } else {
                addMessageInfos.add(m);
            }
        }
        if (addMessageInfos.size() != 0) {
            result = mDataSource.addAll(addMessageInfos);
            updateAdapter(3, addMessageInfos.size());
        }
        return result;
    }

    /**
     * 在列表末尾增加一条数据
     *
     * @param messageInfo 待增加的数据
     * @return true:增加成功；false:增加失败
     */
    public boolean addMessageInfo(Message messageInfo) {
        // A null message notifies code 1. An already known message returns true with no
        // notification, and its stored number may have been synced by checkExist.
        if (messageInfo == null) {
            updateAdapter(1, 0);
            return true;
        }

        if (checkExist(messageInfo)) {
            return true;
        }
        boolean result = mDataSource.add(messageInfo);
        updateAdapter(3, 1);
        return result;
    }

    /**
     * 从列表中删除一条数据
     *
     * @param messageInfo 待删除的数据
     * @return true, 删除成功; false, 删除失败
     */
    public boolean deleteMessageInfo(Message messageInfo) {
        // Matches by chatmsgno, and only the first entry with that number is removed.
        return deleteMessageInfo(messageInfo.getChatmsgno());
    }


    /**
     * 从列表中删除一条数据
     *
     * @param id 待删除数据的消息编号
     * @return true, 删除成功; false, 删除失败
     */
    public boolean deleteMessageInfo(int id) {
        for (int i = 0; i < this.mDataSource.size(); i++) {
            Message m = this.mDataSource.get(i);
            if (m.getChatmsgno() == id) {
                this.mDataSource.remove(i);
                updateAdapter(5, i);
                return true;
            }
        }

        return false;
    }


    /**
     * 从列表中删除一条数据
     *
     * @param id 待删除数据的标识
     * @return true, 删除成功; false, 删除失败
     */
    public boolean deleteMessageInfoById(long id) {
        for (int i = 0; i < this.mDataSource.size(); i++) {
            Message m = this.mDataSource.get(i);
            // Matches on getId rather than on chatmsgno, and removes only the first entry found.
            if (m.getId() == id) {
                this.mDataSource.remove(i);
                updateAdapter(5, i);
                return true;
            }
        }

        return false;
    }

    /**
     * 重发消息
     *
     * @param messageInfo 待重发的消息
     * @return true, 重新加入成功; false, 消息不存在或加入失败
     */
    public boolean resendMessageInfo(Message messageInfo) {
        boolean exist = false;
        // The old entry is removed first, and addMessageInfo then appends the message, so a resent
        // message moves to the end of the list. If checkExist still finds another entry by number
        // or by key, the message is not re-added.
        for (int i = 0; i < this.mDataSource.size(); i++) {
            Message m = this.mDataSource.get(i);
            if (m.getChatmsgno() == messageInfo.getChatmsgno()) {
                this.mDataSource.remove(i);
                updateAdapter(5, i);
                exist = true;
                break;
            }
        }

        if (!exist) {
            return false;
        }

        return addMessageInfo(messageInfo);
    }


    /**
     * 更新消息对象
     *
     * @param message 新的消息体
     * @return true, 更新成功; false, 更新失败
     */
    public boolean updateMessageInfo(Message message) {
        for (int i = 0; i < this.mDataSource.size(); i++) {
            Message m = this.mDataSource.get(i);
            if (m.getChatmsgno() == message.getChatmsgno()) {
                // Replacing at the same index keeps the message's position, and code 4 is sent for
                // that index.
                this.mDataSource.remove(i);
                this.mDataSource.add(i, message);
                updateAdapter(4, i);
                return true;
            }
        }
        return false;
    }

    /**
     * 更新消息对象的发送状态
     *
     * @param message 新的消息体
     * @return true, 更新成功; false, 更新失败
     */
    public boolean updateTIMMessageStatus(Message message) {
        for (int i = this.mDataSource.size() - 1; i >= 0; i--) {
            // Newest first. The first entry whose id equals the incoming id gets the read flag,
            // status, content and message type copied into it.
            if (Objects.equals(mDataSource.get(i).getId(), message.getId())) {
                mDataSource.get(i).setIsRead(message.getIsRead());
                mDataSource.get(i).setStatus(message.getStatus());
                mDataSource.get(i).setContent(message.getContent());
                mDataSource.get(i).setMsgtype(message.getMsgtype());
                updateAdapter(4, i);
                return true;
            } else {
                String key = this.mDataSource.get(i).getClientkey();
                int uid = this.mDataSource.get(i).getUid();
                if (key.length() > 0) {
                    // When ids differ, a match on non-empty clientkey and uid copies the number,
                    // read flag and status, but not the content or message type.
                    if (key.equals(message.getClientkey()) && message.getUid() == uid) {
                        mDataSource.get(i).setChatmsgno(message.getChatmsgno());
                        mDataSource.get(i).setIsRead(message.getIsRead());
                        mDataSource.get(i).setStatus(message.getStatus());
                        updateAdapter(4, i);
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * 更新消息对象为撤回状态
     *
     * @param msgId 需要更新到消息体的msgID
     * @return 始终返回false
     */

    public boolean updateMessageRevoked(String msgId) {
        for (int i = 0; i < this.mDataSource.size(); i++) {
            Message m = this.mDataSource.get(i);
        }
        return false;
    }


    /**
     * 会话正在输入
     */
    public void notifyTyping() {
        // Does nothing when no listener is set.
        if (mTypingListener != null) {
            mTypingListener.onTyping();
        }
    }

    /**
     * 设置会话正在输入监听器
     *
     * @param listener 正在输入监听器
     */
    public void setTypingListener(TypingListener listener) {
        this.mTypingListener = listener;
    }

    /**
     * 会话正在输入监听器
     */
    public interface TypingListener {
        void onTyping();
    }

    public void remove(int position) {
        // The position must be a valid index, or ArrayList throws before any notification.
        this.mDataSource.remove(position);
        updateAdapter(5, position);
    }

    public void clear() {
        this.mDataSource.clear();
        // Clearing sends code 6 with position 0, not one removal per message.
        updateAdapter(6, 0);
    }

    /**
     * Every mutation in this class notifies through here, so a missing adapter silently skips UI
     * updates.
     */
    private void updateAdapter(int type, int position) {
        if (mAdapter != null) {
            mAdapter.notifyDataSourceChanged(type, position);
        }
    }

    @Override
    public void setAdapter(MessageListAdapter adapter) {
        mAdapter = adapter;
    }

}
