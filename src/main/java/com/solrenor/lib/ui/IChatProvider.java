package com.solrenor.lib.ui;

import com.solrenor.lib.entity.Message;
import com.solrenor.lib.ui.adapter.MessageListAdapter;

import java.util.List;

/**
 * The messages of the open chat, in display order, and the adapter told of their changes.
 */
public interface IChatProvider {
    List<Message> getDataSource();

    boolean addMessageList(List<Message> messages, boolean isBackward);

    boolean deleteMessageList(List<Message> messages);

    boolean updateMessageList(List<Message> messages);

    void setAdapter(MessageListAdapter adapter);
}
