/*
 * Drives the IM me page, hosted in a bare FragmentActivity, against one ImServer shared by the
 * whole class, and follows its clicks into profile edits, the share and QR code screens, cache
 * clearing and the service chat. Each test logs in itself and builds a new page with minePage, so
 * no page is reused between tests. A screen opened by a click is picked up with started and, for
 * edit screens, waited out with finished. Results are read back both from views and from
 * UserData.INSTANCE, so a passing test shows that the stored profile and the screen agree.
 */
package com.solrenor.im.mine;

import static com.solrenor.im.ImUsers.await;
import static com.solrenor.im.ImUsers.build;
import static com.solrenor.im.ImUsers.closeAll;
import static com.solrenor.im.ImUsers.finished;
import static com.solrenor.im.ImUsers.login;
import static com.solrenor.im.ImUsers.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solrenor.R;
import com.solrenor.im.chat.ChatActivity;
import com.solrenor.im.common.AskDialog;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.db.MessageManager;
import com.solrenor.lib.ui.list.ListItem;
import com.solrenor.lib.utils.MessageInfoUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.server.im.ImServer;

/**
 * Against the IM stand-in: the me page and what it opens — profile (nickname, signature,
 * region, head picture), invite data and QR codes, settings' cache clearing, customer service.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinePageTest {
    /**
     * One server object for every test in the class, started before the first test and stopped
     * after the last, so any data a test changes on it is still there for the tests that run
     * later.
     */
    private static ImServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ImServer();
        // The invite link asserted in inviteDataAndQrCodesAreShown carries port 18090, so changing
        // this first port means changing that expected link too.
        server.start(18090, 18091);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Only ImUsers.closeAll runs between tests; each test calls login itself and builds its own
     * page.
     */
    @After
    public void closeConnection() {
        closeAll();
    }

    /**
     * commitNow runs the add transaction synchronously, so the fragment's view exists when this
     * returns and callers can use requireView at once; with a plain commit, requireView would
     * throw until the main looper ran.
     */
    private static IMMineFragment minePage() {
        FragmentActivity host = build(FragmentActivity.class).get();
        IMMineFragment page = new IMMineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The profile and clear screens show a row's current value in its end title, for example the
     * nickname after an edit or the cache size on the clear screen.
     */
    private static String endTitle(Activity activity, int id) {
        return ((ListItem) activity.findViewById(id)).getEndTitleView().getText().toString();
    }

    /** Types into the edit screen's field and taps its title bar's done icon; waits for it to close. */
    private static <T extends com.solrenor.lib.activity.BaseTitleBarActivity<?>> void edit(Class<T> type, int field, String value)
            throws InterruptedException {
        // The value is set with setText in one step rather than typed key by key.
        T screen = started(type);
        ((TextView) screen.findViewById(field)).setText(value);
        // The done icon is taken to be the first child of the title bar's menu layout.
        screen.getTitleBar().getLlMenu().getChildAt(0).performClick();
        finished(screen);
    }

    @Test
    public void profileNicknameSignatureRegionAndHeadPictureAreChanged() throws Exception {
        // The nickname, the FID text and the wallet value asserted next are the server's data for
        // this account.
        login("13800000001", "123456");
        IMMineFragment page = minePage();
        assertEquals("老球迷", ((TextView) page.requireView().findViewById(R.id.nickName)).getText().toString());
        assertEquals("FID: 100001", ((TextView) page.requireView().findViewById(R.id.fidText)).getText().toString());
        assertEquals("1000", ((ListItem) page.requireView().findViewById(R.id.wallet)).getEndTitleView().getText().toString());

        // The nickname change has to reach three places: the toast, the profile row's end title
        // and the me page, which stays attached throughout.
        page.requireView().findViewById(R.id.userInfo).performClick();
        UserSettingActivity profile = started(UserSettingActivity.class);
        profile.findViewById(R.id.nickName).performClick();
        edit(MdyNickActivity.class, R.id.etNickName, "老球迷阿东");
        assertEquals("昵称设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("老球迷阿东", endTitle(profile, R.id.nickName));
        assertEquals("老球迷阿东", ((TextView) page.requireView().findViewById(R.id.nickName)).getText().toString());

        // the page's view gone while the profile changes (as on the back stack), then made again
        page.getParentFragmentManager().beginTransaction().detach(page).commitNow();
        // The signature changes while the page has no view, and only UserData is checked for it;
        // after attach the page inflates a new view, and the nickname check below shows that the
        // rebuilt view reads the current profile.
        profile.findViewById(R.id.personSign).performClick();
        edit(MdySignActivity.class, R.id.etSign, "周末一起看球");
        assertEquals("周末一起看球", UserData.INSTANCE.getUser().getSign());
        page.getParentFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals("老球迷阿东", ((TextView) page.requireView().findViewById(R.id.nickName)).getText().toString());

        profile.findViewById(R.id.myAddress).performClick();
        MdyAddrActivity region = started(MdyAddrActivity.class);
        ((TextView) region.findViewById(R.id.etAddress)).setText("");
        // An empty region is refused with a toast and the screen stays open, so the same region
        // screen takes the second value and finished is awaited only after it.
        region.getTitleBar().getLlMenu().getChildAt(0).performClick();
        assertEquals("地区不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) region.findViewById(R.id.etAddress)).setText("上海");
        region.getTitleBar().getLlMenu().getChildAt(0).performClick();
        finished(region);
        assertEquals("上海", UserData.INSTANCE.getUser().getRegion());

        // An 8 by 8 PNG in app storage serves as the chosen head picture; receiveResult hands its
        // file Uri back to the profile screen as the result of the ACTION_GET_CONTENT request.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.findViewById(R.id.header).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload finishes later, so the test waits until the head URL contains /files/ and
        // treats that as the uploaded picture.
        await(() -> UserData.INSTANCE.getUser().getHeadurl() != null
                && UserData.INSTANCE.getUser().getHeadurl().contains("/files/"));

        page.requireView().findViewById(R.id.service).performClick();
        ChatActivity service = started(ChatActivity.class);
        // The service row must open the chat whose key FUIKit.createChatKey builds from 10000 and
        // 10001.
        assertEquals(FUIKit.createChatKey(10000, 10001), service.getIntent().getLongExtra("chatId", 0));
    }

    @Test
    public void inviteDataAndQrCodesAreShown() throws Exception {
        login("13800000001", "123456");
        IMMineFragment page = minePage();
        page.requireView().findViewById(R.id.share).performClick();
        ShareActivity share = started(ShareActivity.class);
        assertNotNull(((ImageView) share.findViewById(R.id.qrcode)).getDrawable());
        // Waits until the share screen has set a listener on copyLink; a click before that would
        // do nothing and leave the clipboard empty.
        await(() -> share.findViewById(R.id.copyLink).hasOnClickListeners());
        share.findViewById(R.id.copyLink).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link must carry this account's fid and the server's first port.
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals("http://127.0.0.1:18090/download?fid=100001", link);
        share.findViewById(R.id.btnMore).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The chooser wraps the SEND intent under EXTRA_INTENT, and only the fid parameter in its
        // text is checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("fid="));

        page.requireView().findViewById(R.id.userInfo).performClick();
        // The QR code screen is reached through the profile screen, not from the me page itself.
        started(UserSettingActivity.class).findViewById(R.id.qrcode).performClick();
        MQrCodeActivity qrCode = started(MQrCodeActivity.class);
        assertEquals("老球迷", text(qrCode, R.id.nickName));
    }

    @Test
    public void clearingTheCacheRemovesCachedFilesAndStoredMessages() throws Exception {
        login("13800000001", "123456");
        // Seeds both kinds of data that clearing must remove: one message in the chat keyed by
        // createChatKey(10002, 10001), and a 4096-byte file in the cache directory.
        long chatKey = FUIKit.createChatKey(10002, 10001);
        MessageManager.getInstance().addMsg(MessageInfoUtil.buildMessage(1, "周末一起看球", chatKey));
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        minePage().requireView().findViewById(R.id.set).performClick();
        started(SettingActivity.class).findViewById(R.id.chatView).performClick();
        ClearActivity clear = started(ClearActivity.class);
        // The size must not read 0B before clearing, so that the checks below show the clear
        // itself emptied the cache.
        assertFalse("0B".equals(endTitle(clear, R.id.accountView)));
        clear.findViewById(R.id.accountView).performClick();
        // Idling lets the confirmation dialog's fragment be added before the loop below looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        // Every fragment on the clear screen gets its tvPositive clicked, so each of them must
        // have a view containing that id.
        for (Fragment fragment : clear.getSupportFragmentManager().getFragments()) {
            fragment.requireView().findViewById(R.id.tvPositive).performClick();
        }
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        // Clearing removes the stored messages as well as the files.
        assertTrue(MessageManager.getInstance().queryMessage(chatKey).isEmpty());
    }
}
