/*
 * Drives the chat and red packet screens under Robolectric against a local ImServer, started once
 * for the class on two fixed ports, with each test logging in through ImUsers and `closeAll`
 * running after it. The helpers follow the UI in order: `chat` opens a ChatActivity, `sendScreen`
 * goes through the more panel to the red packet screen, `fill` and `pay` enter the amount, count
 * and PIN, and `redPackets` and `open` find packets in the message list and open them. The first
 * test sends a lucky and a normal packet, opens both, and has a second user on a raw socket claim
 * a share of each. The second test covers the amount field, the balance refusal, setting the pay
 * password and a wrong password. Clicks often only post work, so the main looper is idled before
 * the results are read.
 */
package com.solrenor.im.hongbao;

import static com.solrenor.im.ImUsers.await;
import static com.solrenor.im.ImUsers.closeAll;
import static com.solrenor.im.ImUsers.finished;
import static com.solrenor.im.ImUsers.login;
import static com.solrenor.im.ImUsers.socketUser;
import static com.solrenor.im.ImUsers.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.R;
import com.solrenor.im.IMApp;
import com.solrenor.im.chat.ChatActivity;
import com.solrenor.im.common.PayDialog;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageRedBag;
import com.solrenor.lib.ui.ChatLayout;
import com.solrenor.lib.ui.adapter.MessageListAdapter;
import com.solrenor.lib.ui.list.ListItem;
import com.solrenor.lib.websocket.GameSocket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ClientLogicMsg;
import net.MsgDefine.CLIENT_MSG_ID;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.server.im.ImServer;

/**
 * Against the IM stand-in: red packets sent from a chat's more panel and paid on the pay
 * keypad, opened from the chat and by a second user on a socket, and their records; the pay
 * password set and checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RedPacketTest {
    private static ImServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ImServer();
        server.start(18090, 18091);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @After
    public void closeConnection() {
        // Runs after every test, so whatever `closeAll` releases is gone before the next test logs
        // in.
        closeAll();
    }

    private static void idle() {
        // Robolectric's main looper is paused, and `idle` runs every task posted so far, such as
        // fragment transactions and adapter updates posted by clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ChatActivity chat(long chatKey, String name) throws InterruptedException {
        // The plain activity serves only as the context the companion's launcher starts from;
        // `started` then waits for the ChatActivity that launch produces.
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.Companion.chat(opener, chatKey, name, false, true);
        return started(ChatActivity.class);
    }

    private static RecyclerView messages(ChatActivity chat) {
        // The message list is a RecyclerView held inside the ChatLayout, not a view with its own
        // id in the activity.
        return ((ChatLayout) chat.findViewById(R.id.chatLayout)).getMessageLayout();
    }

    /** The chat's more panel, its red packet action, and the send screen it opens. */
    private static HongBaoActivity sendScreen(ChatActivity chat) throws InterruptedException {
        chat.findViewById(R.id.more_btn).performClick();
        // The panel's RecyclerView has to be laid out before `findViewHolderForAdapterPosition`
        // can return a holder; without the idle it returns null.
        idle();
        RecyclerView actions = chat.findViewById(R.id.recyclerView);
        View action = actions.findViewHolderForAdapterPosition(1).itemView;
        // The red packet action is expected at position 1, and the title check makes a reordered
        // panel fail here instead of clicking some other action.
        assertEquals("红包", ((TextView) action.findViewById(R.id.chatMoreTitle)).getText().toString());
        action.performClick();
        return started(HongBaoActivity.class);
    }

    private static void fill(HongBaoActivity screen, String amount, String count) {
        ((ListItem) screen.findViewById(R.id.redPacketNum)).getEndEditView().setText(amount);
        // A null count leaves the count field as it is.
        if (count != null) {
            ((ListItem) screen.findViewById(R.id.tvNum)).getEndEditView().setText(count);
        }
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        // Showing a dialog fragment commits asynchronously, so the looper is idled before the
        // fragment manager is searched; a missing fragment fails with an AssertionError naming its
        // type.
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Types the digits on the pay keypad (1-9 are the first nine keys, 0 the eleventh). */
    private static void pay(HongBaoActivity screen, String digits) {
        RecyclerView keys = shown(screen, PayDialog.class).requireView().findViewById(R.id.numRecyclerView);
        for (char digit : digits.toCharArray()) {
            // Maps a digit to a key position: '1' to '9' give 0 to 8 (for example '5' - '1' = 4),
            // and '0' gives 10, so position 9 is never pressed.
            int position = digit == '0' ? 10 : digit - '1';
            keys.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnKeys).performClick();
        }
    }

    /** Positions of the red packets in the chat that the server has given an id. */
    private static List<Integer> redPackets(ChatActivity chat) {
        MessageListAdapter adapter = (MessageListAdapter) messages(chat).getAdapter();
        List<Integer> positions = new ArrayList<>();
        // Starts at position 1, so the adapter's first row is never counted.
        for (int i = 1; i < adapter.getItemCount(); i++) {
            Message message = adapter.getItem(i);
            // Type 5 rows are read as red packets, and only those whose content carries a server
            // id above 0 are counted, so a packet just sent is left out until the server has
            // answered it.
            if (message.getMsgtype() == 5 && MessageRedBag.loadFromContent(message.getContent()).getRedbag_id() > 0) {
                positions.add(i);
            }
        }
        return positions;
    }

    /**
     * Opens the red packet at that row: with the open dialog, or straight to its details once the
     * packet is opened; returns the details screen once it lists that many records.
     */
    private static HongBaoPSQDetailActivity open(ChatActivity chat, int position, int records) throws Exception {
        messages(chat).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvBackground).performClick();
        // Lets the click's dialog or activity start be posted before the fragments are checked.
        idle();
        // A HongBaoDialog is shown only for a packet this user has not opened, and its open button
        // is clicked; with no dialog, the bubble click already went to the details screen.
        for (Fragment fragment : chat.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HongBaoDialog) {
                fragment.requireView().findViewById(R.id.imgOpen).performClick();
            }
        }
        // the details screen asks for the packet's records before it registers for them
        HongBaoPSQDetailActivity detail = started(server, HongBaoPSQDetailActivity.class);
        // Returns only once the records list holds exactly `records` rows, so a caller passing 1
        // gets the screen after one claim is listed.
        await(() -> ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == records);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void luckyAndNormalPacketsAreSentOpenedByTwoUsersAndLogged() throws Exception {
        login("13800000001", "123456");
        // A CopyOnWriteArrayList lets `await` stream over the frames while the socket user adds
        // more, without a ConcurrentModificationException.
        List<Object> frames = new CopyOnWriteArrayList<>();
        GameSocket xiaohong = socketUser(server, 10002, "13800000002", frames);
        ChatActivity chat = chat(100001, "周末看球群");

        HongBaoActivity lucky = sendScreen(chat);
        // Switches the screen to the lucky type, where the amount entered is the total, so 100
        // with a count of 3 shows 100 points.
        lucky.findViewById(R.id.tvHBType).performClick();
        fill(lucky, "100", "3");
        assertEquals("100 积分", text(lucky, R.id.redPacket));
        lucky.findViewById(R.id.tvSendRed).performClick();
        pay(lucky, "123456");
        // The screen closes only after a payment the password accepts, and the next packet needs a
        // fresh send screen.
        finished(lucky);
        HongBaoActivity normal = sendScreen(chat);
        fill(normal, "10", "3");
        // In the normal type the amount is per share: 10 × 3 = 30 points.
        assertEquals("30 积分", text(normal, R.id.redPacket));
        normal.findViewById(R.id.tvSendRed).performClick();
        pay(normal, "123456");
        finished(normal);
        // Both packets must carry server ids before their positions are used below.
        await(() -> redPackets(chat).size() == 2);

        // Lucky: the total is the packet's value; one of three shares taken
        HongBaoPSQDetailActivity luckyDetail = open(chat, redPackets(chat).get(0), 1);
        // A lucky share is random, so the test reads this user's share back from the only record
        // instead of expecting a fixed value.
        int taken = ((HongBaoPSQDetailAdapter) ((RecyclerView) luckyDetail.findViewById(R.id.recyclerView))
                .getAdapter()).getData().get(0).getvalue;
        assertTrue(taken < 100);
        assertEquals("已领取 1 / 3 个，共 " + taken + " / 100 积分", text(luckyDetail, R.id.tvDesc));
        // Normal: each share is the value, the total is value times count
        HongBaoPSQDetailActivity normalDetail = open(chat, redPackets(chat).get(1), 1);
        // The details screen of a normal packet shows this user's share, the per-share 10.
        assertEquals("10", text(normalDetail, R.id.tvMoney));
        assertEquals("已领取 1 / 3 个，共 10 / 30 积分", text(normalDetail, R.id.tvDesc));

        // The second user takes a share of each
        MessageListAdapter adapter = (MessageListAdapter) messages(chat).getAdapter();
        for (int position : redPackets(chat)) {
            // Each claim carries the red packet id read from that row's message content, the same
            // id `redPackets` filtered on.
            xiaohong.sendData(CLIENT_MSG_ID.C2S_MSG_GET_REDBAG, ClientLogicMsg.msg_get_redbag.newBuilder()
                    .setRedbagId(MessageRedBag.loadFromContent(adapter.getItem(position).getContent()).getRedbag_id())
                    .build().toByteArray());
        }
        // A reply with result 1 is counted as a successful claim, and two of them mean both
        // packets were claimed.
        await(() -> frames.stream().filter(f -> f instanceof ClientLogicMsg.msg_get_redbag_rep
                && ((ClientLogicMsg.msg_get_redbag_rep) f).getResult() == 1).count() == 2);
        xiaohong.close();
        // the wallet notices' conversation shows the money log as a short text
        long wallet = FUIKit.createChatKey(10001, 10009);
        await(() -> IMApp.INSTANCE.getConversation().getValue().stream()
                .anyMatch(c -> c.getId() == wallet && "[钱包通知]".equals(c.getExtData())));
    }

    @Test
    public void payPasswordIsSetFromTheSendScreenAndAWrongOneIsRefused() throws Exception {
        login("13900002001", "123456");
        ChatActivity chat = chat(FUIKit.createChatKey(10001, 2001), "老球迷");
        HongBaoActivity screen = sendScreen(chat);
        // Points are whole: the amount field takes no decimal point
        EditText amount = ((ListItem) screen.findViewById(R.id.redPacketNum)).getEndEditView();
        amount.requestFocus();
        // Types '5' and then '.' as real key events, so the field's input filtering applies,
        // unlike with `setText`.
        for (int key : new int[] {KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_PERIOD}) {
            amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("5", amount.getText().toString());
        // an amount past a whole number's range is shown, and refused as more than the wallet holds
        amount.setText("12345678901");
        assertEquals("12345678901 积分", ((TextView) screen.findViewById(R.id.redPacket)).getText().toString());
        screen.findViewById(R.id.tvSendRed).performClick();
        assertEquals("当前钱包余额不足", ShadowToast.getTextOfLatestToast());
        amount.setText("5");
        screen.findViewById(R.id.tvSendRed).performClick();
        // With 5 points the send asks through an AskDialog, and its positive button leads to
        // PaySetPasswordActivity.
        shown(screen, com.solrenor.im.common.AskDialog.class).requireView().findViewById(R.id.tvPositive).performClick();

        com.solrenor.im.mine.PaySetPasswordActivity set = started(com.solrenor.im.mine.PaySetPasswordActivity.class);
        ((TextView) set.findViewById(R.id.editPwd)).setText("246810");
        ((TextView) set.findViewById(R.id.editConfirm)).setText("246811");
        set.findViewById(R.id.btnSubmit).performClick();
        // A confirmation that differs from the password gets a toast and leaves the set screen
        // open.
        assertEquals("输入密码不一致", ShadowToast.getTextOfLatestToast());
        ((TextView) set.findViewById(R.id.editConfirm)).setText("246810");
        set.findViewById(R.id.btnSubmit).performClick();
        finished(set);

        screen.findViewById(R.id.tvSendRed).performClick();
        pay(screen, "123456");
        // Payment with a password other than the one just set is refused with a toast, and the
        // send screen stays open, so the same screen is used again below.
        await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.tvSendRed).performClick();
        pay(screen, "246810");
        finished(screen);
        // One packet appears only after the payment with the new password.
        await(() -> redPackets(chat).size() == 1);
    }
}
