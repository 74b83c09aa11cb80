/*
 * Opens the live app's mine tab inside HomeActivity against a new LiveServer for each test, with
 * setUp already logged in, and walks from the account page, MineActivity, into profile,
 * verification, settings, feedback, the points mall, the wallet and system messages. Each screen
 * is reached as a user would reach it: a click, then open takes the intent the application started
 * last and builds that activity with Robolectric, recording its controller. back replays pause and
 * resume on a screen that another one covered, and UiTestSupport's await waits for the
 * asynchronous results. tearDown destroys the recorded screens newest first and then clears the
 * login and GlobalViewModel, so the next test starts from a fresh state.
 */
package com.velvera.live.main.mine;

import static com.velvera.live.UiTestSupport.restartEventBus;
import static com.velvera.live.UiTestSupport.await;
import static com.velvera.live.UiTestSupport.item;
import static com.velvera.live.UiTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velvera.base.adapter.FragmentAdapter;
import com.velvera.base.net.Response;
import com.velvera.base.util.Global;
import com.velvera.live.R;
import com.velvera.live.api.GlobalViewModel;
import com.velvera.live.api.Model;
import com.velvera.live.entity.LoginInfo;
import com.velvera.live.entity.UserInfo;
import com.velvera.live.entity.User;
import com.velvera.live.main.HomeActivity;
import com.velvera.live.main.mine.feedback.FeedbackActivity;
import com.velvera.live.main.mine.message.system.SystemMessageActivity;
import com.velvera.live.main.mine.profile.EditNicknameActivity;
import com.velvera.live.main.mine.profile.ProfileActivity;
import com.velvera.live.main.mine.setting.SettingActivity;
import com.velvera.live.main.mine.setting.about.AboutActivity;
import com.velvera.live.main.mine.setting.password.SetPasswordActivity;
import com.velvera.live.main.mine.setting.password.SmsCodeActivity;
import com.velvera.live.main.mine.shopmall.ExchangeActivity;
import com.velvera.live.main.mine.shopmall.IntegralActivity;
import com.velvera.live.main.mine.shopmall.ShopMallActivity;
import com.velvera.live.main.mine.verify.AnchorVerifyActivity;
import com.velvera.live.main.mine.verify.VerifyActivity;
import com.velvera.live.main.mine.wallet.WalletActivity;
import com.velvera.live.main.mine.wallet.bill.BillActivity;
import com.velvera.live.main.mine.wallet.recharge.RechargeActivity;
import com.velvera.live.main.mine.wallet.withdraw.WithdrawActivity;
import com.velvera.net.retrofit.RetrofitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.live.LiveServer;

/**
 * The mine tab (HomeActivity's last tab) and the live account's page it opens: profile,
 * verification, settings, password, feedback, points mall, wallet, bills, system messages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTabTest {
    /**
     * The account that setUp logs in with; the server's SMS codes are read by it, and the SMS
     * screen must show it already filled in.
     */
    private static final String PHONE = "13800000001";
    /**
     * A new server for each test, started in setUp on the port that start(0) returns.
     */
    private final LiveServer server = new LiveServer();
    /**
     * Controllers in the order their activities were built; open, mine and the reopened settings
     * screen add to it, and controllerOf and tearDown read it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        restartEventBus();
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        RetrofitManager.setHost("http://127.0.0.1:" + server.start(0), true);
        // GlobalViewModel is a singleton, so the server config an earlier test loaded is cleared
        // and this test's pages load their own from this test's server.
        GlobalViewModel.INSTANCE.getServerConfigData().setValue(null);
        // The login runs after the host is set, so it goes to this test's server.
        logIn(PHONE, "123456");
    }

    @After
    public void tearDown() {
        // Newest first, so a screen is destroyed before the one that opened it; an activity that
        // is already destroyed is skipped.
        Collections.reverse(opened);
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        // Runs whatever the destroys posted to the main looper before the shared state is reset.
        shadowOf(Looper.getMainLooper()).idle();
        User.INSTANCE.setLoginInfo(null);
        GlobalViewModel.INSTANCE.exit();
        server.stop();
    }

    /** The screen the last click started, built and shown. */
    private <T extends Activity> T open(Class<T> type) {
        // Takes the next started intent on the application, whichever activity started it; the
        // assertion fails if the click started a different screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from that intent keeps the extras that the calling screen put into it.
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        opened.add(controller);
        return controller.get();
    }

    private ActivityController<?> controllerOf(Activity activity) {
        // Activities are matched by identity, so an activity not opened through this class fails
        // the test.
        for (ActivityController<?> controller : opened) if (controller.get() == activity) return controller;
        throw new AssertionError(activity);
    }

    /** Back on a screen that another one covered. */
    private void back(Activity activity) {
        // Only pause and resume are replayed, not stop and restart, so work a screen does only in
        // onStart or onRestart does not run here.
        controllerOf(activity).pause().resume();
    }

    /** HomeActivity, its mine tab, then the settings icon there: the live account's page. */
    private MineActivity mine() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        opened.add(controller);
        ViewPager tabs = controller.get().findViewById(R.id.viewPager);
        ((TabLayout) ((ViewGroup) tabs.getParent()).getChildAt(2)).getTabAt(3).select();
        // The fourth fragment of the adapter is the mine tab, which puts MMineFragment into its
        // child container once it has been created.
        Fragment mineTab = ((FragmentAdapter) tabs.getAdapter()).getFragments().get(3);
        await(() -> mineTab.getChildFragmentManager().findFragmentById(R.id.container) != null);
        Fragment mine = mineTab.getChildFragmentManager().findFragmentById(R.id.container);
        assertTrue(mine instanceof MMineFragment);
        View setting = mine.requireView().findViewById(R.id.setting);
        // The settings icon is clicked only once it is shown, meaning it and all its ancestors are
        // visible.
        await(setting::isShown);
        setting.performClick();
        MineActivity page = open(MineActivity.class);
        // Waits for the user info, so callers can read user() as soon as this returns.
        await(() -> GlobalViewModel.INSTANCE.getUserInfoData().getValue() != null);
        return page;
    }

    private static View dialog(FragmentActivity activity, String tag) throws Exception {
        // The tag is whatever the screen used to show the dialog: a class name in some screens, a
        // short name such as PayDialog in others.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The whole value is set in one call, so button enabling is checked against exactly that
     * value.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void image(File file) throws Exception {
        // Creates any missing parent folders, then writes a 64 by 64 PNG, used both as the picked
        // picture and as the cropped one.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** ToastUtils shows its text in a view of its own inside the toast. */
    private static void awaitToast(String text) throws Exception {
        // The latest toast must have a view, and the text of its android.R.id.message view must
        // equal the expected text exactly; the toast's own text is not used.
        await(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && text.equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString()));
    }

    private static UserInfo user() {
        // Null until loaded, and also after a test sets it to null to force a reload.
        return GlobalViewModel.INSTANCE.getUserInfoData().getValue();
    }

    @Test
    public void nicknameAndPortraitChangedOnTheProfile() throws Exception {
        MineActivity mine = mine();
        await(() -> "老球迷".equals(text(mine, R.id.tvName)));
        mine.findViewById(R.id.buttonLogin).performClick();
        ProfileActivity profile = open(ProfileActivity.class);
        await(() -> "老球迷".equals(text(profile, R.id.tvNick)));
        // The account number is shown with its middle four digits replaced by asterisks.
        assertEquals("138****0001", text(profile, R.id.tvAccount));

        profile.findViewById(R.id.buttonNick).performClick();
        EditNicknameActivity edit = open(EditNicknameActivity.class);
        // A nickname containing a space leaves confirm disabled, and the same name without the
        // space is accepted.
        type(edit, R.id.etName, "球迷 小王");
        assertFalse(edit.findViewById(R.id.buttonConfirm).isEnabled());
        type(edit, R.id.etName, "球迷小王");
        edit.findViewById(R.id.buttonConfirm).performClick();
        await(edit::isFinishing);
        // After the edit screen finishes, the profile refreshes when it resumes.
        back(profile);
        await(() -> "球迷小王".equals(text(profile, R.id.tvNick)));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The portrait before the change, so that the upload can be recognised as a new value.
        String before = user().getPortrait();
        profile.findViewById(R.id.buttonPortrait).performClick();
        dialog(profile, "com.velvera.live.main.mine.profile.ChoosePhotoDialog").findViewById(R.id.buttonGallery).performClick();
        ShadowActivity shadow = shadowOf(profile);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM), "picked.png");
        image(picked);
        // The picked file sits under external DCIM, and its file Uri is returned as the
        // ACTION_PICK result; the profile then starts a crop.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // the crop app writes the file that the file provider's Uri names (the provider itself keeps
        // the paths of the first test's app in a static cache, so the test maps the Uri back)
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output must be a content Uri whose first path segment is external_files.
        assertEquals("content", output.getScheme());
        assertEquals("external_files", output.getPathSegments().get(0));
        // The cropped image is written under the app's external files folder using the Uri's last
        // segment as the file name.
        image(new File(profile.getExternalFilesDir(null), output.getLastPathSegment()));
        // The result carries no data, so the profile must use the output file it named in the crop
        // request.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        await(() -> !before.equals(user().getPortrait()));
        // An uploaded portrait has /upload/ in its path.
        assertTrue(user().getPortrait().contains("/upload/"));

        back(mine);
        // Back on the account page, the name shows the nickname changed on the profile.
        await(() -> "球迷小王".equals(text(mine, R.id.tvName)));
    }

    @Test
    public void realNameThenAnchorApplication() throws Exception {
        MineActivity mine = mine();
        mine.findViewById(R.id.buttonLogin).performClick();
        ProfileActivity profile = open(ProfileActivity.class);
        // 去认证 marks the unverified state, and the button opens a dialog tagged with
        // ProfileActivity's class name whose own verify button starts VerifyActivity.
        await(() -> "去认证".equals(text(profile, R.id.tvVerify)));
        profile.findViewById(R.id.buttonVerify).performClick();
        dialog(profile, ProfileActivity.class.getName()).findViewById(R.id.buttonVerify).performClick();
        VerifyActivity verify = open(VerifyActivity.class);
        verify.findViewById(R.id.buttonCode).performClick();
        // The code is read from the server after it has issued one for this phone, so no fixed
        // code is used.
        await(() -> server.smsCode(PHONE) != null);
        type(verify, R.id.etName, "王小明");
        type(verify, R.id.etCode, server.smsCode(PHONE));
        type(verify, R.id.etId, "11010119900101123");
        // The ID has 17 characters here and commit stays disabled; with an 18th character it is
        // accepted.
        assertFalse(verify.findViewById(R.id.buttonCommit).isEnabled());
        type(verify, R.id.etId, "11010119900101123X");
        verify.findViewById(R.id.buttonCommit).performClick();
        await(verify::isFinishing);

        // Finishing verification starts the anchor application, which open checks is the next
        // started screen.
        AnchorVerifyActivity anchor = open(AnchorVerifyActivity.class);
        type(anchor, R.id.etName, "王小明");
        type(anchor, R.id.etContact, "13800000001");
        type(anchor, R.id.etHobby, "足球");
        // Commit stays disabled until the content field is filled too.
        assertFalse(anchor.findViewById(R.id.buttonCommit).isEnabled());
        type(anchor, R.id.etContent, "十年英超解说经验");
        anchor.findViewById(R.id.buttonCommit).performClick();
        await(anchor::isFinishing);

        back(profile);
        await(() -> "已认证".equals(text(profile, R.id.tvVerify)));
        AnchorVerifyActivity.Companion.start(profile);
        AnchorVerifyActivity again = open(AnchorVerifyActivity.class);
        // Opened again, the application shows what was stored: the button reads 修改 and the content
        // is filled in from the server.
        await(() -> "修改".equals(text(again, R.id.buttonCommit)));
        assertEquals("十年英超解说经验", text(again, R.id.etContent));
    }

    @Test
    public void settingsChangePasswordBySmsCodeClearCacheAndAbout() throws Exception {
        MineActivity mine = mine();
        mine.findViewById(R.id.setting).performClick();
        SettingActivity settings = open(SettingActivity.class);

        settings.findViewById(R.id.buttonPwd).performClick();
        SmsCodeActivity sms = open(SmsCodeActivity.class);
        // The SMS screen fills in the logged-in phone number by itself.
        assertEquals(PHONE, text(sms, R.id.etContact));
        sms.findViewById(R.id.buttonCode).performClick();
        await(() -> server.smsCode(PHONE) != null);
        type(sms, R.id.etCode, server.smsCode(PHONE));
        sms.findViewById(R.id.buttonNext).performClick();
        await(sms::isFinishing);
        // Next finishes the SMS screen and starts SetPasswordActivity.
        SetPasswordActivity password = open(SetPasswordActivity.class);
        type(password, R.id.etPwd, "654321");
        type(password, R.id.etPwd2, "654321");
        password.findViewById(R.id.buttonFinish).performClick();
        await(password::isFinishing);
        // Logging in through Model shows the change: the new password works and the old one is
        // refused.
        assertTrue(login("654321").isOk());
        assertFalse(login("123456").isOk());
        // passwords go in the request body, not in the URL that logs and caches keep
        assertFalse(server.query("encryptionUpdateUserPwd").contains("password"));
        assertFalse(server.query("encryptionCustomerLogin").contains("password"));

        // A 4096-byte file in the app's cache folder, so that the cache size shown is not zero.
        File cached = new File(Global.INSTANCE.getCacheFileDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        back(settings);
        settings.findViewById(R.id.buttonAbout).performClick();
        AboutActivity about = open(AboutActivity.class);
        assertEquals("版权所有@Velvera Live", text(about, R.id.tvCopyRight));
        assertEquals("关于Velvera Live", about.getTitle().toString());
        // A new SettingActivity, built after the file exists, so its cache size counts the file;
        // the earlier instance was showing its size from before the file was written.
        ActivityController<SettingActivity> reopened = Robolectric.buildActivity(SettingActivity.class).setup();
        opened.add(reopened);
        SettingActivity settingsNow = reopened.get();
        // A size in KB shows that the 4096-byte file is counted.
        await(() -> text(settingsNow, R.id.tvCache).endsWith("KB"));
        settingsNow.findViewById(R.id.buttonClearCache).performClick();
        awaitToast("缓存清理成功！");
        // After clearing, the label reads 0MB and the file is gone.
        await(() -> "0MB".equals(text(settingsNow, R.id.tvCache)));
        assertFalse(cached.exists());
    }

    private static Response<LoginInfo> login(String password) throws Exception {
        AtomicReference<Response<LoginInfo>> answer = new AtomicReference<>();
        // An error leaves answer empty, so the wait does not end on an error.
        Model.INSTANCE.login(PHONE, null, password).subscribe(answer::set, error -> { });
        await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void feedbackSent() throws Exception {
        MineActivity mine = mine();
        mine.findViewById(R.id.telService).performClick();
        FeedbackActivity feedback = open(FeedbackActivity.class);
        type(feedback, R.id.etContent, "直播偶尔卡顿");
        // With only the content typed, commit stays disabled, and the counter shows the characters
        // left: 194 after the six-character text, so 200 is the limit.
        assertFalse(feedback.findViewById(R.id.commitButton).isEnabled());
        assertEquals("194", text(feedback, R.id.tvCount));
        type(feedback, R.id.etContact, "qq 10001");
        feedback.findViewById(R.id.commitButton).performClick();
        await(feedback::isFinishing);
        awaitToast("提交成功");
    }

    /** The mine page's points mall row, with the mall's list of goods loaded. */
    private ShopMallActivity mall() throws Exception {
        MineActivity mine = mine();
        // The wallet row opens the points mall; the myWallet row is the one that opens
        // WalletActivity.
        mine.findViewById(R.id.wallet).performClick();
        ShopMallActivity mall = open(ShopMallActivity.class);
        // The server lists 3 goods.
        await(() -> ((RecyclerView) mall.findViewById(R.id.shopList)).getAdapter().getItemCount() == 3);
        return mall;
    }

    private void exchange(ShopMallActivity mall, int position) throws Exception {
        // Clicks a goods row, then confirms in AskExchangeDialog.
        item(mall.findViewById(R.id.shopList), position).performClick();
        dialog(mall, "AskExchangeDialog").findViewById(R.id.buttonConfirm).performClick();
    }

    @Test
    public void exchangeGoodsForPointsAndSeeTheRecord() throws Exception {
        ShopMallActivity mall = mall();
        // Goods 0 costs less than the points the account has, so the exchange succeeds and the
        // success dialog names it.
        exchange(mall, 0);
        View done = dialog(mall, "ExchangeDialog");
        assertEquals("球队围巾", ((TextView) done.findViewById(R.id.tvGoodName)).getText().toString());
        done.findViewById(R.id.ivClose).performClick();

        mall.findViewById(R.id.myExchange).performClick();
        ExchangeActivity exchanges = open(ExchangeActivity.class);
        RecyclerView records = exchanges.findViewById(R.id.tvExchange);
        // Two records: the new exchange comes first, and the server had one already, which is the
        // single record the refused exchange test still finds.
        await(() -> records.getAdapter().getItemCount() == 2);
        View record = item(records, 0);
        assertEquals("球队围巾", ((TextView) record.findViewById(R.id.tvName)).getText().toString());
        assertEquals("500积分", ((TextView) record.findViewById(R.id.tvIntegral)).getText().toString());
        assertTrue(record.findViewById(R.id.buttonAddress).isShown());

        ((ViewGroup) mall.getTitleBar().getLlMenu()).getChildAt(0).performClick();
        IntegralActivity points = open(IntegralActivity.class);
        RecyclerView rows = points.findViewById(R.id.tvIntegral);
        await(() -> rows.getAdapter().getItemCount() == 1);
        // One row: the 500-point deduction, shown with two decimals.
        assertEquals("-500.00积分", ((TextView) item(rows, 0).findViewById(R.id.tvIntegral)).getText().toString());
    }

    @Test
    public void exchangeBeyondThePointsIsRefused() throws Exception {
        ShopMallActivity mall = mall();
        // Goods 2 costs more points than the account has.
        exchange(mall, 2);
        awaitToast("积分不足");
        // After the refusal no success dialog is shown.
        assertNull(mall.getSupportFragmentManager().findFragmentByTag("ExchangeDialog"));
        mall.findViewById(R.id.myExchange).performClick();
        RecyclerView records = open(ExchangeActivity.class).findViewById(R.id.tvExchange);
        // Still 1 record, only the one the server already had.
        await(() -> records.getAdapter().getItemCount() == 1);
    }

    /** The mine page's wallet row: balances, then the tasks once loaded. */
    private WalletActivity wallet() throws Exception {
        MineActivity mine = mine();
        mine.findViewById(R.id.myWallet).performClick();
        WalletActivity wallet = open(WalletActivity.class);
        RecyclerView list = wallet.findViewById(R.id.recycler_view);
        // 6 rows: position 0 is the balance header that header reads, and the tasks follow it.
        await(() -> list.getAdapter().getItemCount() == 6);
        return wallet;
    }

    private static String header(WalletActivity wallet, int id) {
        RecyclerView.ViewHolder holder = ((RecyclerView) wallet.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0);
        // Returns an empty string while row 0 has no holder, so waits on its text keep waiting
        // instead of throwing.
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void rechargeStaysUnpaid() throws Exception {
        WalletActivity wallet = wallet();
        assertEquals("500", header(wallet, R.id.tvMyBallCoin));
        item(wallet.findViewById(R.id.recycler_view), 0).findViewById(R.id.buttonRecharge).performClick();
        RechargeActivity recharge = open(RechargeActivity.class);
        RecyclerView tiers = recharge.findViewById(R.id.rvRechargeList);
        await(() -> tiers.getAdapter().getItemCount() == 3);
        item(tiers, 1).performClick();
        // Tier 1 makes the total 30 元.
        assertEquals("总计：30元", text(recharge, R.id.tvTotal));
        recharge.findViewById(R.id.buttonPay).performClick();
        View pay = dialog(recharge, "PayDialog");
        // Payment method 1 only shows the 微信支付 toast, and the order stays unpaid.
        item(pay.findViewById(R.id.rvPayment), 1).performClick();
        pay.findViewById(R.id.buttonConfirm).performClick();
        awaitToast("微信支付");

        // The user info is cleared so that returning to the wallet loads it again; the balance is
        // still 500 because the order was not paid.
        GlobalViewModel.INSTANCE.getUserInfoData().setValue(null);
        back(wallet);
        await(() -> user() != null);
        assertEquals(500, user().getBalance());

        // Marks order "2" of user 10001 as paid on the server; on the next return the balance
        // reads 800, so that tier added 300.
        server.markPaid(10001, "2");
        back(wallet);
        await(() -> "800".equals(header(wallet, R.id.tvMyBallCoin)));
    }

    @Test
    public void withdrawThenBillsByMonth() throws Exception {
        // Orders "1" and "3" are paid before the wallet opens, giving the account recharges to
        // bill and money to withdraw.
        server.markPaid(10001, "1");
        server.markPaid(10001, "3");
        WalletActivity wallet = wallet();
        item(wallet.findViewById(R.id.recycler_view), 0).findViewById(R.id.buttonWithdraw).performClick();
        WithdrawActivity withdraw = open(WithdrawActivity.class);
        type(withdraw, R.id.etName, "王小明");
        type(withdraw, R.id.etBank, "招商银行");
        // Confirm stays disabled until the card number is filled in as well.
        assertFalse(withdraw.findViewById(R.id.buttonConfirm).isEnabled());
        type(withdraw, R.id.etCard, "6225880000000001");
        withdraw.findViewById(R.id.buttonConfirm).performClick();
        // The withdrawal is confirmed in the TipDialog that the confirm button opens.
        dialog(withdraw, "com.velvera.live.common.TipDialog").findViewById(R.id.tvButton).performClick();
        await(withdraw::isFinishing);
        assertEquals("", server.query("encryptionCustomerWithdrawal")); // card, name and token in the body

        ((ViewGroup) wallet.getTitleBar().getLlMenu()).getChildAt(0).performClick();
        BillActivity bills = open(BillActivity.class);
        RecyclerView list = bills.findViewById(R.id.recycler_view);
        // 3 bills: the withdrawal first, then the two recharges.
        await(() -> list.getAdapter().getItemCount() == 3);
        long now = System.currentTimeMillis();
        View withdrawn = item(list, 0), recharged = item(list, 1);
        assertEquals(month(now), ((TextView) withdrawn.findViewById(R.id.tvMonth)).getText().toString());
        assertEquals("-88.5", ((TextView) withdrawn.findViewById(R.id.tvAmount)).getText().toString());
        assertEquals(day(now), ((TextView) withdrawn.findViewById(R.id.tvDate)).getText().toString());
        // Only the first row of a month shows the month header; the second row, from the same
        // month, has no tvMonth view at all.
        assertNull(recharged.findViewById(R.id.tvMonth));
        assertEquals("98", ((TextView) recharged.findViewById(R.id.tvAmount)).getText().toString());
    }

    private static String month(long ms) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(ms);
        // Calendar.MONTH counts from 0, hence the +1; the month has no leading zero here, unlike
        // the one in day.
        return c.get(java.util.Calendar.YEAR) + "年" + (c.get(java.util.Calendar.MONTH) + 1) + "月";
    }

    private static String day(long ms) {
        // Two-digit month and day, in the default locale and time zone.
        return new java.text.SimpleDateFormat("MM月dd日").format(new java.util.Date(ms));
    }

    private static String button(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null while the row has no holder, so waits on the button text keep waiting.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.button)).getText().toString();
    }

    @Test
    public void sharedTaskRewardClaimedInTheWallet() throws Exception {
        MineActivity mine = mine();
        // The share config must be loaded before the share click can start the chooser.
        await(() -> GlobalViewModel.INSTANCE.getShareConfigData().getValue() != null);
        mine.findViewById(R.id.invested).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Stop, then restart and resume, is how the page comes back after the share chooser.
        controllerOf(mine).pause().stop();
        controllerOf(mine).restart().resume();

        // Cleared so that the wallet's user info comes from a new load.
        GlobalViewModel.INSTANCE.getUserInfoData().setValue(null);
        mine.findViewById(R.id.myWallet).performClick();
        WalletActivity wallet = open(WalletActivity.class);
        RecyclerView list = wallet.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 6);
        // the claim's balance refresh is skipped while the page's own load is on its way
        await(() -> GlobalViewModel.INSTANCE.getUserInfoData().getValue() != null);
        // Row 4 is the share task.
        assertEquals("分享APP给好友", ((TextView) item(list, 4).findViewById(R.id.tvName)).getText().toString());
        // the row's holder may change with each reload: the button is looked up afresh
        await(() -> "领取".equals(button(list, 4)));
        item(list, 4).findViewById(R.id.button).performClick();
        await(() -> "已完成".equals(button(list, 4)));
        // The reward adds 20 to the 500 balance, giving 520.
        await(() -> "520".equals(header(wallet, R.id.tvMyBallCoin)));
    }

    @Test
    public void systemMessagesListed() throws Exception {
        MineActivity mine = mine();
        // The account page loads the system messages, which are waited for before the row is
        // clicked.
        await(() -> GlobalViewModel.INSTANCE.getSystemMessages().getValue() != null);
        mine.findViewById(R.id.systemMessage).performClick();
        SystemMessageActivity messages = open(SystemMessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.recycler_view);
        // Two messages, the welcome text first.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("欢迎使用Velvera体育直播，祝您观赛愉快！",
                ((TextView) item(list, 0).findViewById(R.id.tvMessage)).getText().toString());
    }
}
