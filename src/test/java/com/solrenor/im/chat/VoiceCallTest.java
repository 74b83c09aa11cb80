/*
 * Robolectric voice-call tests against a local ImServer, using the ImUsers static helpers instead
 * of the TwoUsers base. Each test logs the app in, opens a socket for uid 10002 that collects
 * frames, and waits for a msg_user_data_rep frame before any call starts. The call is either
 * requested from that socket or placed from the app's profile screen. Call operations from the
 * socket go through oper with CHAT_KEY, and got checks which operation replies the socket has
 * received. ringTones gives every MediaPlayer source a playable duration so ring tones can play
 * under Robolectric.
 */
package com.solrenor.im.chat;

import static com.solrenor.im.ImUsers.await;
import static com.solrenor.im.ImUsers.closeAll;
import static com.solrenor.im.ImUsers.finished;
import static com.solrenor.im.ImUsers.frame;
import static com.solrenor.im.ImUsers.login;
import static com.solrenor.im.ImUsers.socketUser;
import static com.solrenor.im.ImUsers.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.im.detail.MemberDetailActivity;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.websocket.GameSocket;
import com.solrenor.lib.websocket.NetUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ClientLogicMsg;
import net.MsgDefine.CLIENT_MSG_ID;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubs.server.im.ImServer;

/**
 * Against the IM stand-in: a voice call rung, accepted and hung up, either way between the
 * app's user and a second user on a socket; the microphone switch; an unanswered call's timeout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceCallTest {
    /**
     * Built from the two uids in the order 10002, 10001; used both for the socket's call request
     * and for its call operations.
     */
    private static final long CHAT_KEY = FUIKit.createChatKey(10002, 10001);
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

    @Before
    public void ringTones() {
        // Every data source gets a MediaInfo of 600000 ms duration and no preparation delay. That
        // is ten minutes of ringing, longer than any test here runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @After
    public void closeConnection() {
        closeAll();
    }

    private static void oper(GameSocket socket, int opertype) {
        socket.sendData(CLIENT_MSG_ID.C2S_MSG_OPER_VOICE_CALL, ClientLogicMsg.msg_oper_voice_call.newBuilder()
                .setChatkey(CHAT_KEY).setOpertype(opertype).build().toByteArray());
    }

    /**
     * True once any operation reply with that opertype has arrived, whatever other frames came
     * first.
     */
    private static boolean got(List<Object> frames, int opertype) {
        return frames.stream().anyMatch(f -> f instanceof ClientLogicMsg.msg_oper_voice_call_rep
                && ((ClientLogicMsg.msg_oper_voice_call_rep) f).getOpertype() == opertype);
    }

    private static int visibility(VoiceChatActivity call, int id) {
        return call.findViewById(id).getVisibility();
    }

    /** The app's user opens 小红's profile and calls her; returns the call screen. */
    private static VoiceChatActivity callFromProfile() throws InterruptedException {
        // Opens the profile of uid 10002 from the application context, then presses its voice-call
        // button.
        MemberDetailActivity.Companion.start(RuntimeEnvironment.getApplication(), 10002L, 0L, "");
        started(MemberDetailActivity.class).findViewById(R.id.soundChat).performClick();
        VoiceChatActivity call = started(VoiceChatActivity.class);
        // callLayout is the screen shown to the calling side.
        assertEquals(View.VISIBLE, visibility(call, R.id.callLayout));
        return call;
    }

    @Test
    public void incomingCallIsAcceptedAndTheMicrophoneSwitchedThenTheCallerHangsUp() throws Exception {
        login("13800000001", "123456");
        List<Object> frames = new CopyOnWriteArrayList<>();
        GameSocket xiaohong = socketUser(server, 10002, "13800000002", frames);
        frame(frames, ClientLogicMsg.msg_user_data_rep.class);
        // The socket rings the app's user, passing a channel token.
        xiaohong.sendData(CLIENT_MSG_ID.C2S_MSG_VOICE_CALL, ClientLogicMsg.msg_voice_call.newBuilder()
                .setChatkey(CHAT_KEY).setToken(NetUtils.stringToByteString("channel-token")).build().toByteArray());

        VoiceChatActivity call = started(VoiceChatActivity.class);
        // The receiving side shows telLayout and the invitation title; btnChat accepts.
        assertEquals(View.VISIBLE, visibility(call, R.id.telLayout));
        assertEquals("邀请你语音通话", ((TextView) call.findViewById(R.id.tvTitle)).getText().toString());
        call.findViewById(R.id.btnChat).performClick();
        // The accept must reach the caller as an opertype 1 reply and switch the screen to
        // listenLayout.
        await(() -> got(frames, 1));
        await(() -> visibility(call, R.id.listenLayout) == View.VISIBLE);

        // Mute is checked on AudioManager, not just on the label, so the label and the real
        // microphone state are both verified.
        AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
        TextView microphone = call.findViewById(R.id.tvMcf1);
        assertEquals("麦克风已开", microphone.getText().toString());
        assertFalse(audio.isMicrophoneMute());
        call.findViewById(R.id.btnMcf1).performClick();
        assertEquals("麦克风已关", microphone.getText().toString());
        assertTrue(audio.isMicrophoneMute());

        // The caller sends opertype 2, so the app closes the call screen, shows the end toast and
        // restores unmuted audio and normal mode.
        oper(xiaohong, 2);
        finished(call);
        assertEquals("语音通话结束", ShadowToast.getTextOfLatestToast());
        assertFalse(audio.isMicrophoneMute());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        xiaohong.close();
    }

    @Test
    public void outgoingCallIsRungAcceptedAndHungUpByTheApp() throws Exception {
        login("13800000001", "123456");
        List<Object> frames = new CopyOnWriteArrayList<>();
        GameSocket xiaohong = socketUser(server, 10002, "13800000002", frames);
        frame(frames, ClientLogicMsg.msg_user_data_rep.class);
        VoiceChatActivity call = callFromProfile();
        // The ring notice reaching the socket names the app's user as source, with state 1.
        ClientLogicMsg.msg_voice_call_nty ring = frame(frames, ClientLogicMsg.msg_voice_call_nty.class);
        assertEquals(10001, ring.getSrcuid());
        assertEquals(1, ring.getState());

        // The socket answers with opertype 1. After the app's close button, the socket must
        // receive an opertype 2 reply.
        oper(xiaohong, 1);
        await(() -> visibility(call, R.id.listenLayout) == View.VISIBLE);
        call.findViewById(R.id.btnClose1).performClick();
        finished(call);
        await(() -> got(frames, 2));
        xiaohong.close();
    }

    @Test
    public void unansweredCallEndsAfterThirtySeconds() throws Exception {
        login("13800000001", "123456");
        List<Object> frames = new CopyOnWriteArrayList<>();
        GameSocket xiaohong = socketUser(server, 10002, "13800000002", frames);
        frame(frames, ClientLogicMsg.msg_user_data_rep.class);
        VoiceChatActivity call = callFromProfile();
        frame(frames, ClientLogicMsg.msg_voice_call_nty.class);
        System.gc();
        // Advances the main looper by 32 seconds without anyone answering. The call screen must
        // finish on its own, show the 对方无答应 toast and send opertype 2 to the other side.
        ShadowLooper.idleMainLooper(32, java.util.concurrent.TimeUnit.SECONDS);
        finished(call);
        assertTrue(ShadowToast.showedToast("对方无答应"));
        await(() -> got(frames, 2));
        xiaohong.close();
    }
}
