/*
 * Robolectric tests of the conversation list and search on the TwoUsers setup. Each test first has
 * uid 10002 post to group 100001, so the group has a conversation and a row. Results are checked
 * both on screen and in IMApp's conversation LiveData. menuText reads a swipe-menu item's label,
 * and conversation looks a conversation up by id.
 */
package com.solrenor.im.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solrenor.R;
import com.solrenor.im.IMApp;
import com.solrenor.im.TwoUsers;
import com.google.zxing.activity.CaptureActivity;
import com.solrenor.im.chat.ChatActivity;
import com.solrenor.im.detail.MemberDetailActivity;
import com.solrenor.im.entity.SearchAll;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.activity.FragmentContainerActivity;
import com.solrenor.lib.entity.Conversation;
import com.velvera.live.api.GlobalViewModel;
import com.velvera.live.main.HomeActivity;
import com.velvera.net.retrofit.RetrofitManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import net.ClientLogicMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.live.LiveServer;

/**
 * The messages tab (HomeActivity's tab 2 when the server's custom tab is 2, or
 * MessageFragment.start) with 老球迷 logged in and 小红 on her own socket: a chat arrives with its
 * badges and is read on opening; pin, mute and delete from a row's swipe menu; search finds a friend
 * and a group; the "+" menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest extends TwoUsers {
    /**
     * Key of the private chat between the two users, which search must return for the friend's
     * name.
     */
    private final long chatKey = FUIKit.createChatKey(10001, 10002);

    private static String menuText(ViewGroup menu, int index) {
        // Each swipe-menu item is a ViewGroup whose last child is its label.
        ViewGroup item = (ViewGroup) menu.getChildAt(index);
        return ((TextView) item.getChildAt(item.getChildCount() - 1)).getText().toString();
    }

    private Conversation conversation(long id) {
        // Null once the conversation is gone, which is how 709 confirms the deletion.
        return IMApp.INSTANCE.getConversation().getValue().stream().filter(c -> c.getId() == id).findFirst().orElse(null);
    }

    @Test
    public void swipeMenuPinsMutesAndDeletesAConversation() throws Exception {
        xiaohongSends(100001, "在吗");
        RecyclerView list = startedList(buildActivity(Activity.class, null).get());
        ViewGroup menu = rowView(list, "周末看球群").findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_right);
        assertEquals("置顶", menuText(menu, 0));
        // Item 0 pins. The app must set the pin flag on the conversation, and the menu label
        // changes to 取消置顶.
        menu.getChildAt(0).performClick();
        await(() -> conversation(100001).getIsChatTop());
        // The row is looked up again because pinning can move or rebind it, so the earlier menu
        // view may no longer belong to this conversation.
        menu = rowView(list, "周末看球群").findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_right);
        assertEquals("取消置顶", menuText(menu, 0));
        assertEquals("勿扰", menuText(menu, 1));
        // Item 1 mutes; the row then shows imgMute.
        menu.getChildAt(1).performClick();
        await(() -> conversation(100001).isMute());
        View item = rowView(list, "周末看球群");
        assertEquals(View.VISIBLE, item.findViewById(R.id.imgMute).getVisibility());
        ((ViewGroup) item.findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_right)).getChildAt(2).performClick();
        // Item 2 deletes: the row has to leave both the list and the LiveData.
        await(() -> row(list, "周末看球群") < 0 && conversation(100001) == null);
    }

    @Test
    public void searchFindsAFriendAndAGroupAndThePlusMenuOpensAddFriend() throws Exception {
        xiaohongSends(100001, "大家好");
        // Waits until the group's conversation exists, so the list opens with it.
        await(() -> IMApp.INSTANCE.getConversation().getValue().stream().anyMatch(c -> c.getId() == 100001));
        RecyclerView list = startedList(buildActivity(Activity.class, null).get());
        Activity host = (Activity) list.getContext();
        // The header at position 0 holds the search entry; conversation rows start at position 1,
        // as row shows.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        SearchActivity search = buildActivity(SearchActivity.class, next).get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = search.findViewById(R.id.etName);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        SearchAdapter adapter = (SearchAdapter) results.getAdapter();
        // The friend's name yields exactly one result, keyed by the private chat.
        name.setText("小红");
        assertEquals(1, adapter.getData().size());
        assertEquals(chatKey, adapter.getData().get(0).getConversationId());
        name.setText("周末");
        shadowOf(Looper.getMainLooper()).idle();
        SearchAll group = adapter.getData().get(0);
        // The group result carries the group key, its title and the 群聊 section label.
        assertEquals(100001, group.getConversationId());
        assertEquals("周末看球群", group.getTitleName());
        assertEquals("群聊", ((TextView) results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.titleView)).getText().toString());
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        // Opening a result passes the chat key as a long extra named chatId.
        assertEquals(100001, chat.getLongExtra("chatId", 0));
        name.setText("没有这个人");
        // Text that matches nothing shows the searchResult view.
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchResult).getVisibility());

        host.findViewById(R.id.buttonAdd).performClick();
        // The "+" button shows a popup; its searchUsers item starts AddFriendActivity.
        PopupWindow menu = shadowOf(host.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.searchUsers).performClick();
        assertEquals(AddFriendActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // The scan item starts the capture screen from the list's host, which hands the code back.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The camera and storage permissions are granted first, so the scan item starts the
        // capture screen without a permission prompt.
        host.findViewById(R.id.buttonAdd).performClick();
        shadowOf(host.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvQCode).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The code handed back is JSON carrying uid 10002; the host must then open
        // MemberDetailActivity.
        shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("qr_scan_result", "{\"key\":\"freelan\",\"type\":1,\"uid\":10002,\"phonenum\":\"13800000002\"}"));
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(MemberDetailActivity.class.getName(), profile.getComponent().getClassName());
    }
}
