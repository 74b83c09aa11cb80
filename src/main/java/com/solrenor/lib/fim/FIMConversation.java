/*
 * Collects conversation updates in a shared queue and posts them on the EventBus in batches. When
 * no job is running, an add schedules a background task. The task takes up to 50 queued
 * conversations, posts them as a sticky ConversationEvent, and, if entries remain, waits one
 * second and schedules itself again. isExecute stops adds from scheduling more tasks while a
 * running job still has entries to drain.
 */
package com.solrenor.lib.fim;

import com.solrenor.lib.BackgroundTasks;
import com.solrenor.lib.entity.Conversation;
import com.solrenor.lib.event.ConversationEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;

/**
 * 最近会话管理类
 * 使用方法
 * FIMConversation.getInstance().addConversation(conversation); 只要是新消息或者之前的消息更新就执行 频率没限制的
 */
public class FIMConversation {

    private static final FIMConversation _instance = new FIMConversation();

    /**
     * The queue is guarded by its own monitor. isExecute is checked and cleared while holding it.
     */
    private final Queue<Conversation> conversationQueue = new LinkedList<>();
    private boolean isExecute = false;

    public static FIMConversation getInstance() {
        return _instance;
    }

    private FIMConversation() {

    }

    /**
     * Drops pending entries. A running job then sees an empty queue at its next check and clears
     * isExecute.
     */
    public void clear() {
        synchronized (conversationQueue) {
            conversationQueue.clear();
        }
    }

    public void addConversations(List<Conversation> conversation) {
        synchronized (conversationQueue) {
            conversationQueue.addAll(conversation);
            if (!isExecute) {
                updateConversation();
            }
        }
    }

    public void addConversation(Conversation conversation) {
        synchronized (conversationQueue) {
            conversationQueue.add(conversation);
            if (!isExecute) {
                updateConversation();
            }
        }
    }

    public List<Conversation> getConversations() {
        List<Conversation> list = new ArrayList<>();
        synchronized (conversationQueue) {
            // Takes at most 50 per call, and the entries taken are removed from the queue.
            for (int i = 0; i < conversationQueue.size() && i < 50; i++) {
                Conversation conversation = conversationQueue.poll();
                if (conversation != null) {
                    list.add(conversation);
                }
            }
        }
        return list;
    }

    public void updateConversation() {
        BackgroundTasks.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                isExecute = true;
                ConversationEvent differentEvent = ConversationEvent.getInstance(ConversationEvent.getConversationInfo(getConversations()));
                // Sticky, so a subscriber that registers later still receives the most recent
                // batch.
                EventBus.getDefault().postSticky(differentEvent);
                int size = 0;
                synchronized (conversationQueue) {
                    size = conversationQueue.size();
                    // isExecute is cleared under the lock and only when the queue is empty, so an
                    // add made after this point starts a new job.
                    if (size == 0) {
                        isExecute = false;
                    }
                }
                System.out.println("updateConversation time = " + (System.currentTimeMillis() - time) + " size = " + size);
                if (size > 0) {
                    // The one-second pause spaces the batches out. Scheduling a new task instead
                    // of looping releases the worker between passes.
                    sleep();
                    updateConversation();
                }
            }
        });
    }

    private void sleep() {
        try {
            // An interrupted sleep is ignored and the next pass goes ahead.
            Thread.sleep(1000);
        } catch (Exception e) {
        }
    }
}
