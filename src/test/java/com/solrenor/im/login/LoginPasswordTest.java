/*
 * Drives the IM login and account screens under Robolectric against a local ImServer on two fixed
 * ports, with `closeAll` after every test. `loginScreen` reaches LoginActivity through the
 * settings screen's logout button and ticks its check box. `loggedIn` submits and waits until
 * UserData holds a user with the expected phone. `setPassword` fills and submits the password
 * form. The tests cover an SMS login for a new phone, followed by setting and changing the
 * password and the account name and logging in by phone password and by account name. They also
 * cover a second user logging in after a logout and seeing a group, and a password recovered by
 * SMS code.
 */
package com.solrenor.im.login;

import static com.velvera.live.UiTestSupport.restartEventBus;
import static com.solrenor.im.ImUsers.await;
import static com.solrenor.im.ImUsers.build;
import static com.solrenor.im.ImUsers.closeAll;
import static com.solrenor.im.ImUsers.finished;
import static com.solrenor.im.ImUsers.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.R;
import com.solrenor.im.IMApp;
import com.solrenor.im.ImUsers;
import com.solrenor.im.friends.GroupActivity;
import com.solrenor.im.mine.AccountSefyActivity;
import com.solrenor.im.mine.LoginAccountActivity;
import com.solrenor.im.mine.MdyAccountActivity;
import com.solrenor.im.mine.SettingActivity;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.ui.list.ListItem;
import com.solrenor.lib.websocket.GameSocket;
import com.solrenor.lib.websocket.NetUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ClientLogicMsg;
import net.MsgDefine.CLIENT_MSG_ID;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.server.im.ImServer;

/**
 * Against the IM stand-in: the IM login screen by SMS code, phone password
 * and account name; the login password set, changed and recovered; the account name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginPasswordTest {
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
        closeAll();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String endTitle(Activity activity, int id) {
        // Reads the right-hand title of a ListItem row, where the account screens show a setting's
        // status.
        return ((ListItem) activity.findViewById(id)).getEndTitleView().getText().toString();
    }

    /** The settings screen's log in / log out button, and the login screen it opens. */
    private static LoginActivity loginScreen() throws InterruptedException {
        SettingActivity settings = build(SettingActivity.class).get();
        // After this click UserData holds no user (checked later in the first test), and
        // LoginActivity is what `started` waits for.
        settings.findViewById(R.id.logoutView).performClick();
        LoginActivity login = started(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.icCheckBox)).setChecked(true);
        return login;
    }

    private static void loggedIn(LoginActivity login, String phone) throws InterruptedException {
        login.findViewById(R.id.tvLogin).performClick();
        // Waits for the login screen to close and for UserData to hold a user with this phone; the
        // phone check matters when a different user was logged in before.
        finished(login);
        await(() -> UserData.INSTANCE.getUser() != null && phone.equals(UserData.INSTANCE.getUser().getPhonenum()));
    }

    private static void setPassword(String old, String password) throws InterruptedException {
        LoginMdyPasswordActivity screen = started(LoginMdyPasswordActivity.class);
        // A null old password is used for the first set, where the old field is left empty.
        if (old != null) {
            type(screen, R.id.editOldPwd, old);
        }
        type(screen, R.id.editPwd, password);
        type(screen, R.id.editConfirm, password);
        screen.findViewById(R.id.btnSubmit).performClick();
        finished(screen);
        // The success toast is read only after the screen has finished.
        assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsLoginRegistersThenThePasswordIsSetChangedAndLogsIn() throws Exception {
        restartEventBus();
        // Waits for IMApp's friends LiveData to hold a value before the login flow starts.
        await(() -> IMApp.INSTANCE.getFriends().getValue() != null);
        String phone = "13700000077";
        LoginActivity login = loginScreen();
        type(login, R.id.phoneText, phone);
        login.findViewById(R.id.getCode).performClick();
        // Clicking get code makes the server record a code for the phone, and the test reads it
        // back from `server.smsCode` instead of any message.
        await(() -> server.smsCode(phone) != null);
        type(login, R.id.validEdit, server.smsCode(phone));
        loggedIn(login, phone);
        // Kept so the later phone and password login can be checked to reach the same account.
        long uid = UserData.INSTANCE.getUid();

        // The controller is kept so the screen can be paused and resumed after the password is
        // set.
        ActivityController<AccountSefyActivity> safetyScreen = build(AccountSefyActivity.class);
        AccountSefyActivity safety = safetyScreen.get();
        // The login account row first reads "未设置" (not set) for this new account.
        await(() -> "未设置".equals(endTitle(safety, R.id.loginAccountView)));
        safety.findViewById(R.id.loginAccountView).performClick();
        setPassword(null, "abc123");
        // Pausing and resuming makes the screen show the status again, and the await then expects
        // "已设置" (set).
        safetyScreen.pause().resume();
        await(() -> "已设置".equals(endTitle(safety, R.id.loginAccountView)));
        safety.findViewById(R.id.loginAccountView).performClick();
        LoginAccountActivity account = started(LoginAccountActivity.class);
        account.findViewById(R.id.passwordView).performClick();
        // The change needs the old password, so "abc123" remains the one that later fails.
        setPassword("abc123", "xyz789");

        account.findViewById(R.id.accountView).performClick();
        MdyAccountActivity name = started(MdyAccountActivity.class);
        type(name, R.id.etAccount, "fan");
        // The first menu child of the title bar submits the name; "fan" has 3 characters and is
        // refused with the at-least-6 toast.
        name.getTitleBar().getLlMenu().getChildAt(0).performClick();
        assertEquals("账号至少6位", ShadowToast.getTextOfLatestToast());
        type(name, R.id.etAccount, "fan_2024");
        name.getTitleBar().getLlMenu().getChildAt(0).performClick();
        finished(name);
        // The accepted account name is stored as the user's fname.
        assertEquals("fan_2024", UserData.INSTANCE.getUser().getFname());

        login = loginScreen();
        assertNull(UserData.INSTANCE.getUser());
        // From the default mode this button switches to phone and password; the old password is
        // refused, the changed one works, and the uid must match the one from the SMS login.
        login.findViewById(R.id.tvLoginPassword).performClick();
        type(login, R.id.phoneText, phone);
        type(login, R.id.phonePwdEdit, "abc123");
        login.findViewById(R.id.tvLogin).performClick();
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.phonePwdEdit, "xyz789");
        loggedIn(login, phone);
        assertEquals(uid, UserData.INSTANCE.getUid());

        login = loginScreen();
        // Switches to account name login, where the name set above is accepted with the current
        // password.
        login.findViewById(R.id.tvLoginChange).performClick();
        type(login, R.id.accountEdit, "fan_2024");
        type(login, R.id.accountPwdEdit, "xyz789");
        loggedIn(login, phone);
    }

    @Test
    public void anotherUserLoggedInAfterLogoutSeesItsGroup() throws Exception {
        ImUsers.login("13800000001", "123456");
        // The first user must see group 100001 before the second user posts to it.
        await(() -> IMApp.INSTANCE.getGroups().getValue().stream().anyMatch(g -> g.getId() == 100001));
        List<Object> frames = new CopyOnWriteArrayList<>();
        GameSocket xiaohong = ImUsers.socketUser(server, 10002, "13800000002", frames);
        // The second user posts a text to the group over the raw socket, and `frame` waits for the
        // send reply so the message is on the server before the socket closes.
        xiaohong.sendData(CLIENT_MSG_ID.C2S_MSG_SEND_GROUP_MSG, ClientLogicMsg.msg_send_group_msg.newBuilder().setGroupkey(100001)
                .setMsgType(1).setContent(NetUtils.stringToByteString("开球了")).setClientkey(NetUtils.stringToByteString("k1"))
                .build().toByteArray());
        ImUsers.frame(frames, ClientLogicMsg.msg_send_group_msg_rep.class);
        xiaohong.close();
        // The first user's conversation list gains the group after the post.
        await(() -> IMApp.INSTANCE.getConversation().getValue().stream().anyMatch(c -> c.getId() == 100001));
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tvLoginChange).performClick();
        // In account mode the phone number is accepted as the account name.
        type(login, R.id.accountEdit, "13800000002");
        type(login, R.id.accountPwdEdit, "123456");
        loggedIn(login, "13800000002");
        GroupActivity groups = build(GroupActivity.class).get();
        // After switching users, the group list must fill and the group's conversation must appear
        // for the new user.
        await(() -> ((RecyclerView) groups.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        await(() -> IMApp.INSTANCE.getConversation().getValue().stream().anyMatch(c -> c.getId() == 100001));
    }

    @Test
    public void forgottenPasswordIsRecoveredBySmsCode() throws Exception {
        restartEventBus();
        await(() -> IMApp.INSTANCE.getFriends().getValue() != null);
        String phone = "13800000003";
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tvLoginChange).performClick();
        // With account mode chosen first, this button opens LoginForgetPwdActivity instead of
        // switching to phone password mode as in the first test.
        login.findViewById(R.id.tvLoginPassword).performClick();
        LoginForgetPwdActivity forget = started(LoginForgetPwdActivity.class);
        type(forget, R.id.phoneText, phone);
        forget.findViewById(R.id.getCode).performClick();
        await(() -> server.smsCode(phone) != null);
        type(forget, R.id.validEdit, server.smsCode(phone));
        forget.findViewById(R.id.tvLogin).performClick();

        LoginMdyPasswordActivity reset = started(LoginMdyPasswordActivity.class);
        type(reset, R.id.editPwd, "short");
        type(reset, R.id.editConfirm, "short");
        reset.findViewById(R.id.btnSubmit).performClick();
        // "short" has 5 characters and is refused with the toast for fewer than 6; the screen
        // stays open for the retry.
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.editPwd, "newpass88");
        type(reset, R.id.editConfirm, "newpass88");
        reset.findViewById(R.id.btnSubmit).performClick();
        finished(reset);

        // Back on the same login screen, still in account mode, with the phone as the account
        // name.
        type(login, R.id.accountEdit, phone);
        type(login, R.id.accountPwdEdit, "newpass88");
        loggedIn(login, phone);
    }
}
