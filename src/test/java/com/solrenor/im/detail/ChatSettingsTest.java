/*
 * Walks a private chat's settings screen as user 10001, whose chat with 小红 (10002) already holds
 * one message. Each new screen is built from the intent the previous one started, taken from that
 * screen's shadow, so the click order fixes which screen comes next. Server replies are checked
 * through the inherited frame helper, given a reply type and a check on its fields, and
 * FIMManager's kept state is polled with await. All steps share one settings screen, so the last
 * check still sees the disappearing time chosen earlier.
 */
package com.solrenor.im.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.R;
import com.solrenor.im.TwoUsers;
import com.solrenor.im.chat.ChatActivity;
import com.solrenor.im.chat.SnapchatActivity;
import com.solrenor.im.groupdetail.SearchChatLogActivity;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.ui.list.ListItem;

import java.util.ArrayList;

import net.ClientLogicMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * A private chat's settings screen, opened from the chat: the history search finds a message,
 * the screenshot notice and the disappearing time are set (小红 is told), and a complaint is sent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatSettingsTest extends TwoUsers {
    /**
     * Key of the 10001–10002 pair; the reply checks below and the FIMManager lookups all match on
     * it, so a reply for any other chat does not count.
     */
    private final long chatKey = FUIKit.createChatKey(10001, 10002);

    @Test
    public void historyScreenshotNoticeDisappearingTimeAndComplaint() throws Exception {
        // Sent first so the history search below has exactly one message containing 比赛.
        xiaohongSends(10001, "周六的比赛改到晚上了");
        ChatActivity chat = openChat("小红");
        ViewGroup menu = chat.getWindow().getDecorView().findViewById(R.id.ll_menu);
        // The settings entry is taken as the last child of the chat's ll_menu bar; if another icon
        // is appended after it, this click opens something else.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        ActivityController<ChatDetailActivity> detailController =
                buildActivity(ChatDetailActivity.class, shadowOf(chat).getNextStartedActivity());
        ChatDetailActivity detail = detailController.get();

        // The search screen filters as the text changes, so setting the text is enough and no
        // search button is pressed.
        detail.findViewById(R.id.chatSearch).performClick();
        ActivityController<SearchChatLogActivity> log =
                buildActivity(SearchChatLogActivity.class, shadowOf(detail).getNextStartedActivity());
        ((EditText) log.get().findViewById(R.id.seatchChatLogView)).setText("比赛");
        RecyclerView found = log.get().findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(1, found.getAdapter().getItemCount());
        ((EditText) log.get().findViewById(R.id.seatchChatLogView)).setText("没有的话");
        assertEquals(View.VISIBLE, log.get().findViewById(R.id.tipView).getVisibility());

        ((ListItem) detail.findViewById(R.id.cutScreen)).getSwitchView().performClick();
        // The reply must carry this chat's key and screenshot value 1, the state the switch was
        // turned to.
        frame(ClientLogicMsg.msg_set_screenshot_rep.class, r -> r.getChatkey() == chatKey && r.getScreenshot() == 1);
        await(() -> FIMManager.getInstance().isScreenShotConversation(chatKey));

        detail.findViewById(R.id.snapChat).performClick();
        ActivityController<SnapchatActivity> snap =
                buildActivity(SnapchatActivity.class, shadowOf(detail).getNextStartedActivity());
        ArrayList<View> oneMinute = new ArrayList<>();
        // The choice is found by its shown label rather than an id; the first view whose text is
        // 1分钟 is clicked.
        snap.get().getWindow().getDecorView().findViewsWithText(oneMinute, "1分钟", View.FIND_VIEWS_WITH_TEXT);
        oneMinute.get(0).performClick();
        // One minute is sent as 60, so snaptime is in seconds; the same 60 is read back at the
        // end.
        frame(ClientLogicMsg.msg_set_snapchat_rep.class, r -> r.getChatkey() == chatKey && r.getSnaptime() == 60);
        // The chooser closes itself once the server has taken the new time.
        await(() -> snap.get().isFinishing());

        detail.findViewById(R.id.complaint).performClick();
        ActivityController<ComplainActivity> kinds =
                buildActivity(ComplainActivity.class, shadowOf(detail).getNextStartedActivity());
        kinds.get().findViewById(R.id.db).performClick();
        ActivityController<ComplainSubmitActivity> submit =
                buildActivity(ComplainSubmitActivity.class, shadowOf(kinds.get()).getNextStartedActivity());
        // A first submit with an empty description is refused with a toast and sends nothing.
        submit.get().findViewById(R.id.submitComplaint).performClick();
        assertEquals("请输入您要投诉的详细信息", ShadowToast.getTextOfLatestToast());
        ((EditText) submit.get().findViewById(R.id.etId)).setText("拉人赌球");
        submit.get().findViewById(R.id.submitComplaint).performClick();
        // Polled, because the success toast only comes after the server answers the complaint.
        await(() -> "运营团队已经收到您的投诉信息，将在24小时内给与答复".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(60, FIMManager.getInstance().getSnapChatTimeConversation(chatKey));
        // Runs what is still queued on the main looper so nothing from this test is left pending.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
