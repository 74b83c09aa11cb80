/*
 * Robolectric chat tests on the TwoUsers setup. The app's user works through the real chat UI, and
 * the second user's socket checks what the server stored, using xiaohongFetches after the highest
 * message number known before the action. Each test first has uid 10002 send a message, so the
 * conversation has a row openChat can find. lastSent waits until the chat's newest row has a given
 * type and status 2 before the server is queried. act drives a message's long-press menu, and
 * pickGroup drives the chat picker and hands its result back to the caller.
 */
package com.solrenor.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.R;
import com.solrenor.im.TwoUsers;
import com.solrenor.im.detail.ChatDetailActivity;
import com.solrenor.im.detail.MemberDetailActivity;
import com.solrenor.im.detail.RecommCardActivity;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.db.GroupMananger;
import com.solrenor.lib.entity.Group;
import com.solrenor.lib.entity.GroupAdmin;
import com.solrenor.lib.db.MessageManager;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.ui.ChatLayout;
import com.solrenor.lib.ui.MessageLayout;
import com.solrenor.lib.ui.adapter.MessageListAdapter;
import com.solrenor.lib.ui.voice.AudioPlayer;
import com.solrenor.lib.ui.input.FIMMentionEditText;
import com.solrenor.lib.websocket.NetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import net.BaseMsgStruct.chat_msg;
import net.ClientLogicMsg;
import net.MsgDefine.CLIENT_MSG_ID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Chats with 老球迷 in the app and 小红 on her own socket, chats opened from the conversation
 * list: text with an @ and an emoji (read by her), a picture and a voice message;
 * recall, forward to the group, a contact card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest extends TwoUsers {
    /**
     * Private chats are keyed by FUIKit.createChatKey over the two uids; the group chat is
     * addressed by its key 100001 directly.
     */
    private final long privateKey = FUIKit.createChatKey(10001, 10002);

    private static MessageListAdapter messages(ChatActivity chat) {
        return (MessageListAdapter) ((ChatLayout) chat.findViewById(R.id.chatLayout)).getMessageLayout().getAdapter();
    }

    /** Waits until the chat's last row is a message the server has taken (status 2). */
    private static Message lastSent(ChatActivity chat, int type) throws InterruptedException {
        // Polls the newest row for both type and status, so a row shown locally before the server
        // took it does not count.
        MessageListAdapter adapter = messages(chat);
        await(() -> adapter.getItem(adapter.getItemCount() - 1).getMsgtype() == type
                && adapter.getItem(adapter.getItemCount() - 1).getStatus() == 2);
        return adapter.getItem(adapter.getItemCount() - 1);
    }

    /**
     * Never empty here: xiaohongFetches only returns non-empty lists.
     */
    private chat_msg last(List<chat_msg> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void textWithAnAtAndAnEmojiReachesTheGroupAndIsRead() throws Exception {
        // Gives the group a conversation row so openChat can find it by name.
        xiaohongSends(100001, "大家好");
        ChatActivity chat = openChat("周末看球群");
        FIMMentionEditText input = ((ChatLayout) chat.findViewById(R.id.chatLayout)).getInputLayout().getInputText();
        // Typing "@" into the input starts ATSelectUserActivity for a result. Feeding uid 10002
        // back puts the mention text in front of the typed words, as the assertion at 322 checks.
        input.getText().insert(0, "@");
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ATSelectUserActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("uid", 10002));
        input.append("看球");
        // Moves the caret to the end so the emoji is inserted after the typed text.
        input.setSelection(input.length());
        chat.findViewById(R.id.face_btn).performClick();
        // Lets the emoji panel lay out before its first item is taken.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) chat.findViewById(R.id.emojiRecyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("@小红 看球[微笑]", input.getText().toString());
        chat.findViewById(R.id.send_btn).performClick();
        Message sent = lastSent(chat, 16);

        // Only messages numbered above 1 are fetched, and the newest one must be the text just
        // sent.
        chat_msg got = last(xiaohongFetches(100001, 1));
        assertEquals(16, got.getMsgtype());
        // The stored content is JSON holding the text, an atAll flag and the mentioned uids.
        assertEquals("{\"content\":\"@小红 看球[微笑]\",\"atAll\":0,\"uids\":[10002]}", got.getContent().toStringUtf8());
        // The second user confirms reading the fetched message. The app then has to mark its own
        // stored copy, looked up by the number lastSent returned, with isRead 1.
        xiaohong.sendData(CLIENT_MSG_ID.C2S_MSG_CONFIRM_HASREAD_MSG, ClientLogicMsg.msg_confirm_hasread_msg.newBuilder()
                .setChatkey(100001).addChatmsgnoList(got.getChatmsgno()).build().toByteArray());
        await(() -> MessageManager.getInstance().queryMessage(100001, sent.getChatmsgno()).getIsRead() == 1);
    }

    @Test
    public void aPictureAndAVoiceMessageReachTheOther() throws Exception {
        xiaohongSends(10001, "发张图");
        ChatActivity chat = openChat("小红");
        // A 40 x 30 PNG in the cache dir. Its width is checked later in the stored content as
        // "width":40.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "goal.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Item 0 of the more panel starts a picker for a result; the file Uri is returned as if
        // picked.
        chat.findViewById(R.id.more_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) chat.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        lastSent(chat, 4);
        chat_msg image = last(xiaohongFetches(privateKey, 1));
        assertEquals(4, image.getMsgtype());
        assertTrue(image.getContent().toStringUtf8(), image.getContent().toStringUtf8().contains("\"width\":40"));

        // The voice switch swaps the text input for the hold-to-talk view.
        chat.findViewById(R.id.voice_input_switch).performClick();
        View hold = chat.findViewById(R.id.chat_voice_input);
        assertEquals(View.VISIBLE, hold.getVisibility());
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Writes a small fixed byte array to the recorder's path while the button is held, so a
        // file exists there at release.
        Files.write(new File(AudioPlayer.getInstance().getPath()).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Sleeping 1100 ms of real time and idling 1100 ms of looper time moves both clocks past
        // one second. The stored "time":1 is then reached whichever clock the recording length is
        // measured with.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 10, 10, 0));
        lastSent(chat, 2);
        // Fetching after the image's number leaves the voice message as the newest one.
        chat_msg voice = last(xiaohongFetches(privateKey, image.getChatmsgno()));
        assertEquals(2, voice.getMsgtype());
        assertTrue(voice.getContent().toStringUtf8(), voice.getContent().toStringUtf8().contains("\"time\":1"));
    }

    /** The long-press menu of a chat's last message, and its action named name clicked. */
    private static void act(ChatActivity chat, String name) {
        // Scrolls to and lays out the last row so its view holder exists before the long press.
        RecyclerView list = ((ChatLayout) chat.findViewById(R.id.chatLayout)).getMessageLayout();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView
                .findViewById(R.id.msg_content_fl).performLongClick();
        PopupWindow menu = shadowOf(chat.getApplication()).getLatestPopupWindow();
        // Menu actions are found by their visible text among the popup's touchable views. The
        // first match is clicked, and a missing action fails the test.
        for (View item : menu.getContentView().getTouchables()) {
            if (item instanceof TextView && name.equals(((TextView) item).getText().toString())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no action " + name);
    }

    /** The picker of chats (RecommCardActivity) as it answers its caller: the group ticked, then sent. */
    private static Intent pickGroup(Activity caller) {
        ShadowActivity.IntentForResult pick = shadowOf(caller).getNextStartedActivityForResult();
        // The picker is built from the Intent the caller started for a result, since Robolectric
        // only records it.
        RecommCardActivity picker = buildActivity(RecommCardActivity.class, pick.intent).get();
        RecyclerView rows = picker.findViewById(R.id.recyclerView);
        // Every row whose trimmed title equals the group's name is ticked.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if ("周末看球群".equals(((TextView) row.findViewById(R.id.tvTitle)).getText().toString().trim())) {
                row.performClick();
            }
        }
        ViewGroup menu = picker.getWindow().getDecorView().findViewById(R.id.ll_menu);
        // The last child of the picker's ll_menu sends the selection.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        // The picker's result is not delivered on its own, so it is passed back to the caller by
        // hand. The same Intent is returned so tests can inspect it.
        shadowOf(caller).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void aGroupMessageIsRecalledAndAPrivateOneForwardedToTheGroup() throws Exception {
        xiaohongSends(100001, "大家好");
        ChatActivity group = openChat("周末看球群");
        ((ChatLayout) group.findViewById(R.id.chatLayout)).getInputLayout().getInputText().setText("说错了");
        group.findViewById(R.id.send_btn).performClick();
        // The sent text has to be taken by the server before it can be recalled.
        Message wrong = lastSent(group, 1);
        act(group, "撤回");
        // The recall is stored as a new message after the recalled one, with type 12 and content
        // naming the recalled message's number.
        chat_msg recall = last(xiaohongFetches(100001, wrong.getChatmsgno()));
        assertEquals(12, recall.getMsgtype());
        assertTrue(recall.getContent().toStringUtf8().contains("\"chatmsgno\":" + wrong.getChatmsgno()));
        group.finish();

        xiaohongSends(10001, "今晚八点开球");
        ChatActivity chat = openChat("小红");
        act(chat, "转发");
        // The picker answers with the chat key as a one-element string list under "chatId".
        assertEquals(Collections.singletonList("100001"), pickGroup(chat).getStringArrayListExtra("chatId"));
        // Waits until the app has seen a group message newer than the recall, that is the
        // forwarded one, before fetching after the recall.
        await(() -> MessageManager.getInstance().getMaxMessageNo(100001) > recall.getChatmsgno());
        chat_msg forwarded = last(xiaohongFetches(100001, recall.getChatmsgno()));
        assertEquals("今晚八点开球", forwarded.getContent().toStringUtf8());
    }

    @Test
    public void aGroupAdminWhoIsNotItsHostMayClearAMembersMessage() throws Exception {
        xiaohongSends(100001, "大家好");
        ChatActivity group = openChat("周末看球群");
        // Changes the stored group so 10003 is its host and 10001 an admin, and resets the group's
        // admin list after the database update. The test passes if act finds the 清除 action on the
        // newest message.
        Group info = FIMManager.getInstance().getGroupsInfo(100001);
        info.setGrouphost(10003);
        GroupMananger.getInstance().addOrUpdateGroup(info);
        GroupMananger.getInstance().addGroupAdmin(new GroupAdmin(null, 100001, 10001));
        info.resetGroupAdmins();
        act(group, "清除");
    }

    @Test
    public void aContactCardIsSentFromTheProfile() throws Exception {
        // Messages in both chats: the group gets a conversation for the picker to offer, and the
        // private chat gets a row openChat can find.
        xiaohongSends(100001, "大家好");
        xiaohongSends(10001, "推荐我一下");
        ChatActivity chat = openChat("小红");
        ViewGroup menu = chat.getWindow().getDecorView().findViewById(R.id.ll_menu);
        // The last child of the chat's ll_menu opens ChatDetailActivity; the head image there
        // opens the profile.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        ChatDetailActivity detail = buildActivity(ChatDetailActivity.class, shadowOf(chat).getNextStartedActivity()).get();
        detail.findViewById(R.id.headImg).performClick();
        MemberDetailActivity profile = buildActivity(MemberDetailActivity.class, shadowOf(detail).getNextStartedActivity()).get();
        // The recommend button appears only after the profile has loaded, so the test waits for
        // it.
        await(() -> profile.findViewById(R.id.recommFriend).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.recommFriend).performClick();
        // Snapshot of the group's newest number, so the card is the first message fetched after
        // it.
        int before = MessageManager.getInstance().getMaxMessageNo(100001);
        pickGroup(profile);
        await(() -> MessageManager.getInstance().getMaxMessageNo(100001) > before);
        chat_msg card = last(xiaohongFetches(100001, before));
        assertEquals(7, card.getMsgtype());
        assertTrue(card.getContent().toStringUtf8(), card.getContent().toStringUtf8().contains("10002"));
    }
}
