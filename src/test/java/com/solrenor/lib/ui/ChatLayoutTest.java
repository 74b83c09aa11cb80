package com.solrenor.lib.ui;

import static com.velvera.live.UiTestSupport.restartEventBus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solrenor.R;
import com.solrenor.im.IMApp;
import com.solrenor.im.chat.ChatActivity;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.websocket.NetMgr;
import com.solrenor.lib.FUIKitCallBack;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.db.MessageManager;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.fim.FIMSockManager;
import com.solrenor.lib.ui.adapter.MessageListAdapter;
import com.solrenor.lib.ui.holder.MessageAdHolder;
import com.solrenor.lib.ui.holder.MessageAudioHolder;
import com.solrenor.lib.ui.holder.MessageCardHolder;
import com.solrenor.lib.ui.holder.MessageCustomHolder;
import com.solrenor.lib.ui.holder.MessageFileHolder;
import com.solrenor.lib.ui.holder.MessageHeaderHolder;
import com.solrenor.lib.ui.holder.MessageHongBaoHolder;
import com.solrenor.lib.ui.holder.MessageImageHolder;
import com.solrenor.lib.ui.holder.MessageMoneyLogHolder;
import com.solrenor.lib.ui.holder.MessageTextHolder;
import com.solrenor.lib.ui.holder.MessageTipsHolder;
import com.solrenor.lib.ui.holder.MessageVoiceHolder;
import com.solrenor.lib.ui.input.FIMMentionEditText;
import com.solrenor.lib.utils.Global;
import com.solrenor.lib.utils.MessageInfoUtil;
import com.solrenor.lib.websocket.GameSocket;
import com.solrenor.lib.websocket.NetUtils;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.ClientLogicMsg;
import net.MsgDefine.CLIENT_MSG_ID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.im.ImServer;

/**
 * The chat UI library as the chat screen (ChatActivity) joins it, against the IM stand-in: the
 * stored conversation in its holders, text and emoji sent to a second user, the more panel; the
 * mention colour and the message type -> holder rule.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatLayoutTest {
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

    /** This run's guest login must land before the account's login, or it would replace it. */
    @Before
    public void forgetEarlierRuns() {
        IMApp.INSTANCE.getFriends().setValue(null);
    }

    @After
    public void closeConnection() {
        FIMSockManager.getInstance().forceClose();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static Message stored(long chatKey, int no, int type, String content, int uid) {
        Message message = MessageInfoUtil.buildMessage(type, content, chatKey);
        message.setChatmsgno(no);
        message.setUid(uid);
        message.setIsSelf(uid == UserData.INSTANCE.getUid());
        message.setIsRead(1);
        message.setStatus(2);
        message.setClientkey("");
        message.setMsgtime(System.currentTimeMillis() / 1000 - 600 + no);
        MessageManager.getInstance().addMsg(message);
        return message;
    }

    /** 小红 (10002) on a socket of its own: logs in with the key a password login hands out. */
    private static GameSocket otherUser(List<Object> frames) throws Exception {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("method", "IMUser.passwdLogin");
        envelope.addProperty("deviceid", "xiaohong-phone");
        JsonObject param = new JsonObject();
        param.addProperty("uno", "13800000002");
        param.addProperty("loginpasswd", Global.md5("123456"));
        envelope.add("param", param);
        String answer = new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.httpPort() + "/api/flashapi.php")
                .post(new FormBody.Builder().add("win_param", envelope.toString()).build()).build())
                .execute().body().string();
        String fastKey = com.velvera.base.net.GsonManager.getGson().fromJson(answer, JsonObject.class)
                .get("fastkey").getAsString();
        GameSocket socket = new GameSocket(new URI("ws://127.0.0.1:" + server.wsPort()), null) {
            @Override
            public void onData(CLIENT_MSG_ID cmd, Object obj) {
                frames.add(obj);
            }
        };
        assertTrue(socket.connectBlocking());
        socket.sendData(CLIENT_MSG_ID.C2S_MSG_LOGIN, ClientLogicMsg.msg_login_req.newBuilder().setUid(10002)
                .setFastkey(NetUtils.stringToByteString(fastKey))
                .setDeviceid(NetUtils.stringToByteString("xiaohong-phone")).build().toByteArray());
        return socket;
    }

    @Test
    public void chatShowsStoredMessagesSendsTextAndEmojiAndShowsTheMorePanel() throws Exception {
        restartEventBus();
        // the start's guest login answered (its friend list in): a login of its still queued would follow this one
        await(() -> NetMgr.getInstance().isConnected() && IMApp.INSTANCE.getFriends().getValue() != null);
        IMApp.INSTANCE.logout();
        FUIKit.login("86", "13800000001", Global.md5("123456"), 1, new FUIKitCallBack() {
            @Override
            public void onSuccess(Object t) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        await(() -> IMApp.INSTANCE.getFriends().getValue() != null && !IMApp.INSTANCE.getFriends().getValue().isEmpty());
        long chatKey = FUIKit.createChatKey(10002, 10001);
        stored(chatKey, 1, 1, "周末一起看球", 10002);
        stored(chatKey, 2, 10000, "你们已经是好友了", 10002);
        stored(chatKey, 3, 7, MessageInfoUtil.buildMemberCard(300001, 2001, "球评老王", ""), 10001);
        stored(chatKey, 4, 10004, "扫码加入", 10002); // a QR-join tip whose content does not parse
        List<Object> frames = new CopyOnWriteArrayList<>();
        GameSocket xiaohong = otherUser(frames);

        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.Companion.chat(opener, chatKey, "小红", false, true);
        Intent intent = shadowOf(opener).getNextStartedActivity();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ChatLayout chatLayout = activity.findViewById(R.id.chatLayout);
        RecyclerView list = chatLayout.getMessageLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof MessageTextHolder);
        assertTrue(list.findViewHolderForAdapterPosition(2) instanceof MessageTipsHolder);
        assertTrue(list.findViewHolderForAdapterPosition(3) instanceof MessageCardHolder);
        assertTrue(((TextView) list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.chat_tips_tv))
                .getText().toString().endsWith("通过扫描分享的二维码加入群聊"));
        assertEquals("周末一起看球", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.msg_body_tv)).getText().toString());

        FIMMentionEditText input = chatLayout.getInputLayout().getInputText();
        input.setText("你好");
        input.setSelection(input.length());
        activity.findViewById(R.id.face_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView faces = activity.findViewById(R.id.emojiRecyclerView);
        faces.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("你好[微笑]", input.getText().toString());
        activity.findViewById(R.id.send_btn).performClick();
        await(() -> list.getAdapter().getItemCount() == 6
                && ((MessageListAdapter) list.getAdapter()).getItem(5).getStatus() == 2);
        assertTrue(list.findViewHolderForAdapterPosition(5) instanceof MessageTextHolder);
        assertEquals("", input.getText().toString());

        await(() -> frames.stream().anyMatch(f -> f instanceof ClientLogicMsg.msg_red_nty));
        xiaohong.sendData(CLIENT_MSG_ID.C2S_MSG_GET_MSG_LIST, ClientLogicMsg.msg_get_msg_list.newBuilder()
                .setChatkey(chatKey).setChatmsgno(0).build().toByteArray());
        await(() -> frames.stream().anyMatch(f -> f instanceof ClientLogicMsg.msg_get_msg_list_rep));
        ClientLogicMsg.msg_get_msg_list_rep got = (ClientLogicMsg.msg_get_msg_list_rep) frames.stream()
                .filter(f -> f instanceof ClientLogicMsg.msg_get_msg_list_rep).findFirst().get();
        assertEquals("你好[微笑]", got.getMsgList(got.getMsgListCount() - 1).getContent().toStringUtf8());
        xiaohong.close();

        activity.findViewById(R.id.more_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // a frame, so that the panel lays out
        RecyclerView actions = activity.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.more_groups).getVisibility());
        // ChatActivity turns the file action off: the picture and red packet actions are left
        assertEquals(2, actions.getAdapter().getItemCount());
        await(() -> actions.findViewHolderForAdapterPosition(1) != null);
        assertEquals("相册", ((TextView) actions.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.chatMoreTitle)).getText().toString());
        assertEquals("红包", ((TextView) actions.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.chatMoreTitle)).getText().toString());
    }

    @Test
    public void mentionTextTakesTheMentionColour() {
        FIMMentionEditText editText = new FIMMentionEditText(RuntimeEnvironment.getApplication());
        editText.setTIMMentionTextColor(Color.BLUE);
        editText.setText("你好 @小红 周末见");
        Editable text = editText.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.BLUE, spans[0].getForegroundColor());
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(7, text.getSpanEnd(spans[0]));
    }

    @Test
    public void eachMessageTypeGetsItsHolder() {
        MessageListAdapter adapter = new MessageListAdapter();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        Object[][] types = {
                {MessageListAdapter.HEADER, MessageHeaderHolder.class},
                {1, MessageTextHolder.class}, {6, MessageTextHolder.class}, {16, MessageTextHolder.class},
                {3, MessageImageHolder.class}, {4, MessageImageHolder.class}, {2, MessageAudioHolder.class},
                {15, MessageFileHolder.class}, {7, MessageCardHolder.class}, {102, MessageVoiceHolder.class},
                {5, MessageHongBaoHolder.class}, {13, MessageCustomHolder.class}, {19, MessageAdHolder.class},
                {17, MessageMoneyLogHolder.class}, {8, MessageTipsHolder.class}, {12, MessageTipsHolder.class},
                {14, MessageTipsHolder.class}, {10003, MessageTipsHolder.class}, {99, MessageTipsHolder.class},
        };
        for (Object[] type : types) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, (Integer) type[0]);
            assertEquals("type " + type[0], type[1], holder.getClass());
            assertNotNull(holder.itemView);
        }
    }
}
