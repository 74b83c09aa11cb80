package com.solrenor.lib.event;

import static org.junit.Assert.assertEquals;

import com.solrenor.lib.data.UserData;
import com.solrenor.lib.db.ConversationManager;
import com.solrenor.lib.db.DaoManager;
import com.solrenor.lib.db.MessageManager;
import com.solrenor.lib.entity.Conversation;
import com.solrenor.lib.entity.IMChatTop;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.fim.FIMMessageType;
import com.solrenor.lib.http.api.been.UserBean;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** ConversationEvent keeps the newest form of each conversation and sums their unread counts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationEventTest {

    @Before
    public void login() {
        UserData.INSTANCE.copy(new Gson().fromJson("{\"ret\":0,\"user\":{\"uid\":100001}}", UserBean.class));
        DaoManager.getInstance().init(100001L);
        ConversationEvent.clearConversation();
    }

    private static Conversation conversation(long id, int unread, long opertime) {
        Conversation conversation = new Conversation();
        conversation.setId(id);
        conversation.setUnreadCount(unread);
        conversation.setOpertime(opertime);
        return conversation;
    }

    @Test
    public void laterFormsReplaceEarlierOnesInTheUnreadSum() {
        assertEquals(2, ConversationEvent.getInstance(Collections.singletonList(conversation(11, 2, 0))).unreadCount);
        assertEquals(6, ConversationEvent.getInstance(Arrays.asList(conversation(11, 5, 0), conversation(12, 1, 0))).unreadCount);
        ConversationEvent.clearConversation();
        assertEquals(0, ConversationEvent.getInstance(Collections.emptyList()).unreadCount);
    }

    @Test
    public void postedConversationsAreFilledInPinnedFirstAndMutedOnesLeftOutOfTheSum() {
        IMChatTop muted = new IMChatTop();
        muted.setChatKey(21);
        ConversationManager.getInstance().addMuteConversation(muted);
        IMChatTop pinned = new IMChatTop();
        pinned.setChatKey(22);
        pinned.setOperTime(5);
        ConversationManager.getInstance().addChatTopConversation(pinned);
        Message image = new Message();
        image.setChatkey(23);
        image.setMsgtype(FIMMessageType.IMAGE);
        MessageManager.getInstance().addMsg(image);

        ConversationEvent.postSticky(Arrays.asList(conversation(21, 4, 300), conversation(22, 1, 100), conversation(23, 2, 200)));

        ConversationEvent event = EventBus.getDefault().getStickyEvent(ConversationEvent.class);
        assertEquals(3, event.unreadCount);
        assertEquals(Arrays.asList(22L, 21L, 23L), Arrays.asList(event.conversationList.get(0).getId(),
                event.conversationList.get(1).getId(), event.conversationList.get(2).getId()));
        assertEquals("[图片]", event.conversationList.get(2).getExtData());

        ConversationManager.getInstance().addOrUpdateConversation(event.conversationList.get(1));
        ConversationManager.getInstance().removeMuteConversation(21);
        ConversationEvent.updateMute(21);
        assertEquals(7, EventBus.getDefault().getStickyEvent(ConversationEvent.class).unreadCount);
    }
}
