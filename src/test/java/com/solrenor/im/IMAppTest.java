/*
 * Checks how IMApp folds conversation events into the list and the unread total that the IM
 * screens observe. Events go to the default EventBus, and the assertions read the values straight
 * after each post.
 */
package com.solrenor.im;

import static org.junit.Assert.assertEquals;

import com.solrenor.lib.entity.Conversation;
import com.solrenor.lib.event.ConversationEvent;
import com.solrenor.lib.event.ConversationRemoveEvent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The conversation list the IM screens observe: merged by id, pinned first, then the newest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IMAppTest {

    @Before
    public void loggedOut() {
        // Logout clears conversations left by earlier tests.
        IMApp.INSTANCE.logout();
    }

    /**
     * Builds a conversation with only the fields the ordering and unread total use.
     */
    private static Conversation conversation(long id, int unread, long opertime, boolean pinned) {
        Conversation conversation = new Conversation();
        conversation.setId(id);
        conversation.setUnreadCount(unread);
        conversation.setOpertime(opertime);
        conversation.setIsChatTop(pinned);
        return conversation;
    }

    private static long[] ids() {
        List<Conversation> list = IMApp.INSTANCE.getConversation().getValue();
        return list.stream().mapToLong(Conversation::getId).toArray();
    }

    @Test
    public void conversationsMergePinnedFirstAndARemovedOneLeavesTheUnreadCount() {
        EventBus.getDefault().post(ConversationEvent.getInstance(Arrays.asList(
                conversation(1, 2, 100, false), conversation(2, 3, 200, false))));
        // Ids 1 (opertime 100) and 2 (opertime 200) are both unpinned, so the newest comes first,
        // giving [2, 1]; unread is 2+3=5.
        assertEquals("[2, 1]", Arrays.toString(ids()));
        assertEquals(5, (int) IMApp.INSTANCE.getUnreadCount().getValue());

        // An event for id 1 replaces its entry: now pinned, it leads with [1, 2], and unread
        // becomes 1+3=4.
        EventBus.getDefault().post(ConversationEvent.getInstance(Collections.singletonList(conversation(1, 1, 100, true))));
        assertEquals("[1, 2]", Arrays.toString(ids()));
        assertEquals(4, (int) IMApp.INSTANCE.getUnreadCount().getValue());

        // Removing id 2 leaves [1] and drops its 3 from the total, leaving 1; getUnReadCount(1)
        // reads id 1's own count.
        EventBus.getDefault().post(ConversationRemoveEvent.getInstance(2));
        assertEquals("[1]", Arrays.toString(ids()));
        assertEquals(1, (int) IMApp.INSTANCE.getUnreadCount().getValue());
        assertEquals(1, (int) IMApp.INSTANCE.getUnReadCount(1));
    }
}
