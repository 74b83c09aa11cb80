/*
 * Runs the SMS-code login end to end: an ImServer on fixed ports serves the login screen's code
 * and account, and a per-test LiveServer backs the live app. logInBySmsCode walks from home tab
 * 2's subscribe page to the login button, follows the started intent into LoginActivity, reads the
 * code the ImServer recorded for the phone and submits it, then waits until the login screen
 * finishes and the live User counts as logged in. The tests then compare the IM-side UserData with
 * the live-side User and user info. tearDown closes the socket and resets the shared login state
 * so the next test starts logged out.
 */
package com.velvera.live.login;

import static com.velvera.live.UiTestSupport.restartEventBus;
import static com.velvera.live.UiTestSupport.closeAll;
import static com.velvera.live.UiTestSupport.track;
import static com.velvera.live.UiTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solrenor.im.login.LoginActivity;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.fim.FIMSockManager;
import com.velvera.base.adapter.FragmentAdapter;
import com.velvera.live.R;
import com.velvera.live.api.GlobalViewModel;
import com.velvera.live.entity.User;
import com.velvera.live.main.HomeActivity;
import com.velvera.live.main.subscribe.SubscribeFragment;
import com.velvera.live.main.subscribe.SubscribeFragmentAdapter;
import com.velvera.net.retrofit.RetrofitManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Instant;

import stubs.server.im.ImServer;
import stubs.server.live.LiveServer;

/**
 * The login screen in use (the IM one, opened by the live app's login request) logs in by SMS code,
 * and the IM login is bridged to the live account; an unknown phone registers on both.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
    /**
     * Static so that one instance, started and stopped by the class-level methods, serves every
     * test in the class.
     */
    private static ImServer im;
    private final LiveServer live = new LiveServer();

    @BeforeClass
    public static void startImServer() throws Exception {
        im = new ImServer();
        // Fixed ports here, unlike the live server's port 0.
        im.start(18090, 18091);
    }

    @AfterClass
    public static void stopImServer() throws Exception {
        im.stop();
    }

    @Before
    public void setUp() throws Exception {
        restartEventBus();
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        RetrofitManager.setHost("http://127.0.0.1:" + live.start(0), true);
        GlobalViewModel.INSTANCE.getServerConfigData().setValue(null);
        GlobalViewModel.INSTANCE.register(); // as the splash does
    }

    @After
    public void tearDown() {
        closeAll();
        // Closes the IM socket, then idles the main looper so work the close posted there runs
        // before unRegister and the login reset.
        FIMSockManager.getInstance().forceClose();
        shadowOf(Looper.getMainLooper()).idle();
        GlobalViewModel.INSTANCE.unRegister();
        // Clearing the live login info and calling exit leave the shared User and GlobalViewModel
        // logged out for the next test.
        User.INSTANCE.setLoginInfo(null);
        GlobalViewModel.INSTANCE.exit();
        live.stop();
    }

    /** From the subscribe tab's login button to the IM login screen, which is sent the SMS code. */
    private static View logInBySmsCode(ActivityController<HomeActivity> controller, String phone) throws Exception {
        HomeActivity home = controller.get();
        ViewPager tabs = home.findViewById(R.id.viewPager);
        ((TabLayout) ((ViewGroup) tabs.getParent()).getChildAt(2)).getTabAt(2).select();
        Fragment customTab = ((FragmentAdapter) tabs.getAdapter()).getFragments().get(2);
        // The subscribe screen sits two fragments deep, each in R.id.container of its parent's
        // child manager; both lookups are awaited because the fragments come up after the tab is
        // selected.
        await(() -> customTab.getChildFragmentManager().findFragmentById(R.id.container) != null);
        Fragment holder = customTab.getChildFragmentManager().findFragmentById(R.id.container);
        await(() -> holder.getChildFragmentManager().findFragmentById(R.id.container) != null);
        SubscribeFragment subscribe = (SubscribeFragment) holder.getChildFragmentManager().findFragmentById(R.id.container);
        ((TabLayout) subscribe.requireView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        View page = ((SubscribeFragmentAdapter) subscribe.getViewPager().getAdapter()).getFragments().get(1).requireView();
        // Subscribe tab 1 shows notLoginView while logged out, and its loginButton starts an
        // activity rather than logging in directly.
        await(() -> page.findViewById(R.id.notLoginView).isShown());
        page.findViewById(R.id.loginButton).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is replayed into a LoginActivity built here, since Robolectric only
        // records the start.
        LoginActivity login = track(Robolectric.buildActivity(LoginActivity.class, next)).setup().get();
        ((EditText) login.findViewById(R.id.phoneText)).setText(phone);
        login.findViewById(R.id.getCode).performClick();
        // The code is read from what ImServer recorded for this phone, so the wait is for the code
        // request to have reached it.
        await(() -> im.smsCode(phone) != null);
        ((EditText) login.findViewById(R.id.validEdit)).setText(im.smsCode(phone));
        ((CheckBox) login.findViewById(R.id.icCheckBox)).setChecked(true);
        login.findViewById(R.id.tvLogin).performClick();
        // Both conditions are awaited: the IM screen finishing and the live User being logged in
        // through the bridge.
        await(() -> login.isFinishing() && User.INSTANCE.isLogin());
        // Pausing and resuming home stands for the login screen having covered it and then closed.
        controller.pause().resume();
        return page;
    }

    @Test
    public void smsCodeLogsInTheImAndTheLiveAccount() throws Exception {
        ActivityController<HomeActivity> controller = track(Robolectric.buildActivity(HomeActivity.class)).setup();
        View page = logInBySmsCode(controller, "13800000001");

        // The known phone maps to uid 10001 on the IM side and to the same id on the live side.
        assertEquals("13800000001", UserData.INSTANCE.getUser().getPhonenum());
        assertEquals(10001L, UserData.INSTANCE.getUid());
        assertEquals(Long.valueOf(10001L), User.INSTANCE.getId());
        await(() -> page.findViewById(R.id.mySubscribe).isShown());
        assertFalse(page.findViewById(R.id.notLoginView).isShown());
    }

    @Test
    public void smsCodeOfAnUnknownPhoneRegistersOnBoth() throws Exception {
        ActivityController<HomeActivity> controller = track(Robolectric.buildActivity(HomeActivity.class)).setup();
        logInBySmsCode(controller, "13900000077");

        long uid = UserData.INSTANCE.getUid();
        // An unknown phone gets a fresh uid above 20000, and the live account made with it has the
        // same id and carries the phone in its user info, which arrives later and so is awaited.
        assertTrue(uid > 20000);
        assertEquals(Long.valueOf(uid), User.INSTANCE.getId());
        await(() -> GlobalViewModel.INSTANCE.getUserInfoData().getValue() != null);
        assertEquals("13900000077", GlobalViewModel.INSTANCE.getUserInfoData().getValue().getPhone());
    }
}
