package com.solrenor.lib.ui;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.lib.entity.Message;
import com.solrenor.lib.ui.adapter.MessageListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The open chat's messages tell the list which row changed (row 0 is the loading header). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatProviderTest {

    private static Message message(int no) {
        Message message = new Message();
        message.setChatmsgno(no);
        message.setId((long) no);
        return message;
    }

    @Test
    public void aRemovedMessageTakesItsOwnRowAway() {
        ChatProvider provider = new ChatProvider();
        MessageListAdapter adapter = new MessageListAdapter();
        List<Integer> removed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed.add(positionStart);
            }
        });
        adapter.setDataSource(provider);
        provider.addMessageList(Arrays.asList(message(1), message(2), message(3)), false);

        provider.deleteMessageInfo(1);
        provider.deleteMessageInfoById(3);

        assertEquals(Arrays.asList(1, 2), removed);
        assertEquals(2, adapter.getItemCount());
        assertEquals(2, adapter.getItem(1).getChatmsgno());
    }
}
