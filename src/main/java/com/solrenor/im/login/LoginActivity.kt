/*
 * Presents a login screen with three modes held in loginType: 0 is phone plus SMS code, 1 is phone
 * plus password, and 2 is account plus password. The two toggle links change the mode, and
 * initView then reapplies which input groups are visible. The same mode value picks which fields
 * login() reads, and it is passed on to FUIKit.login. Requesting a code starts a 45-second
 * countdown on the get-code button, which onDestroy cancels. Each login attempt that reaches
 * FUIKit.login posts its outcome as an IMLoginEvent on the default EventBus, and a successful
 * login closes the screen.
 */
package com.solrenor.im.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.FUIKitCallBack
import com.solrenor.lib.gone
import com.solrenor.lib.visible
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.activity.WebActivity
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.IMLoginEvent
import com.solrenor.lib.http.api.been.UserInfo
import com.solrenor.lib.utils.CountDownTimerUtils
import com.solrenor.lib.utils.Global
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus

import rx.Observer

class LoginActivity : BaseStatefulActivity<DefaultViewModel>() {

    /**
     * Login mode. Any value other than 0, 1 or 2 falls to the else branch in login with an empty
     * user name, and initView has no branch for it.
     */
    private var loginType: Int = 0
    /**
     * Kept so onDestroy can cancel it. Each code request overwrites it with a new timer.
     */
    private var mCountDownTimerUtils: CountDownTimerUtils? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_login)
        titleBar.hide()
        initView()
        // From either phone mode this goes to account mode (2). From account mode it returns to 0,
        // so the code-based phone mode comes back rather than phone plus password.
        findViewById<TextView>(R.id.tvLoginChange).setOnClickListener {
            when (loginType) {
                0 -> loginType = 2
                1 -> loginType = 2
                2 -> loginType = 0
            }
            // Visibility is not derived from loginType on its own, so initView must run after
            // every mode change.
            initView()
        }
        // In the phone modes this swaps between code and password. In account mode it opens the
        // forgot-password screen and leaves the mode unchanged, although initView still runs.
        findViewById<TextView>(R.id.tvLoginPassword).setOnClickListener {
            when (loginType) {
                0 -> loginType = 1
                1 -> loginType = 0
                2 -> LoginForgetPwdActivity.start(it.context)
            }
            initView()
        }
        findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            login()
        }
        // The zone is prefilled only when FUIKit holds a non-empty value, otherwise the layout's
        // own text stays. The phone field is always overwritten.
        if (FUIKit.getZone().isNotEmpty()) {
            findViewById<EditText>(R.id.zoneText).setText(FUIKit.getZone())
        }
        findViewById<EditText>(R.id.phoneText).setText(FUIKit.getPhone())
        findViewById<TextView>(R.id.getCode).setOnClickListener {
            getValidCode()
        }
        // The guest button appears only when guests are allowed and no user is logged in.
        if (IMApp.allowGuest) {
            if (UserData.isLogin()) {
                findViewById<ImageView>(R.id.guestLogin).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.guestLogin).visibility = View.VISIBLE
            }
        } else {
            findViewById<ImageView>(R.id.guestLogin).visibility = View.GONE
        }

        // Tapping guest only closes this screen and makes no login call.
        findViewById<ImageView>(R.id.guestLogin).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvProtocal).setOnClickListener {
            // Both agreement links format IMApp.HOST into a string resource to build the page
            // address for WebActivity.
            WebActivity.start(it.context, getString(R.string.serviceAgreement, IMApp.HOST))
        }
        findViewById<TextView>(R.id.tvPrivate).setOnClickListener {
            WebActivity.start(it.context, getString(R.string.PrivacyPolicy, IMApp.HOST))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it no longer updates the button of a destroyed activity.
        mCountDownTimerUtils?.cancel()
    }

    private
    fun getValidCode() {
        val zone = findViewById<EditText>(R.id.zoneText).text.toString()
        val phone = findViewById<EditText>(R.id.phoneText).text.toString()
        if (zone.isEmpty()) {
            ToastUtil.toastShortMessage("国家区号不能为空")
            return
        }
        if (phone.isEmpty()) {
            ToastUtil.toastShortMessage("请输入手机号码")
            return
        }
        // The countdown starts before the request is made, and onError leaves it running.
        shouldStartCount()
        // Because of the safe call, a null result from getValidCode sends nothing and shows no
        // toast, while the countdown is already running.
        FIMManager.getInstance().getValidCode(zone, phone, 1)?.subscribe(object : Observer<HttpData<Int>> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
                ToastUtil.toastShortMessage("网络错误,请稍后再试")
            }

            override fun onNext(t: HttpData<Int>?) {
                // ret values follow the table below, and any other value shows a generic failure.
                // A null response shows nothing.
                t?.let {
                    /**
                     *    0	发送成功
                    100	非法手机号
                    101	该手机号已注册
                    102	该手机号未注册
                     */
                    when (it.ret) {
                        0 -> {
                            ToastUtil.toastShortMessage("验证码已发送,请注意查收")
                        }
                        100 -> ToastUtil.toastShortMessage("非法手机号")
                        101 -> ToastUtil.toastShortMessage("该手机号已注册")
                        102 -> ToastUtil.toastShortMessage("该手机号未注册")
                        else -> ToastUtil.toastShortMessage("发送失败，请稍后再试")
                    }
                }
            }

        })
    }

    /**
     * 开始点击后
     */
    private
    fun shouldStartCount() {
        // 45 * 1000 ms in total with 1000 ms ticks gives 45 one-second steps shown on the getCode
        // view.
        mCountDownTimerUtils =
            CountDownTimerUtils(findViewById<TextView>(R.id.getCode), 45 * 1000, 1000)
        mCountDownTimerUtils!!.start()
    }

    /**
     * Each mode checks its fields in a fixed order. The first empty field shows a toast and
     * returns before any network call.
     */
    private fun login() {
        val userName: String
        var userPassword: String? = null
        // loginInfo carries the zone in the phone modes and stays empty in account mode.
        var loginInfo: String = ""
        var token: String = ""
        when (loginType) {
            0 -> {
                loginInfo = findViewById<EditText>(R.id.zoneText).text.toString()
                userName = findViewById<EditText>(R.id.phoneText).text.toString()
                userPassword = findViewById<EditText>(R.id.validEdit).text.toString()
                if (userName.isEmpty()) {
                    ToastUtil.toastShortMessage("请输入账号")
                    return
                }
                if (loginInfo.isEmpty()) {
                    ToastUtil.toastShortMessage("请输入区号")
                    return
                }
                if (userPassword.isEmpty()) {
                    ToastUtil.toastShortMessage("请输入验证码")
                    return
                }
                // Code mode passes the raw code as the token. Both password modes instead pass
                // Global.md5 of the typed password.
                token = userPassword
            }
            1 -> {
                loginInfo = findViewById<EditText>(R.id.zoneText).text.toString()
                userName = findViewById<EditText>(R.id.phoneText).text.toString()
                userPassword = findViewById<EditText>(R.id.phonePwdEdit).text.toString()
                if (userName.isEmpty()) {
                    ToastUtil.toastShortMessage("请输入账号")
                    return
                }
                if (loginInfo.isEmpty()) {
                    ToastUtil.toastShortMessage("请输入区号")
                    return
                }
                if (userPassword.isEmpty()) {
                    ToastUtil.toastShortMessage("请输入密码")
                    return
                }
                token = Global.md5(userPassword)
                // Mode 1 checks the agreement box here, with a message naming both documents, so
                // it returns before the general check below.
                if (!findViewById<CheckBox>(R.id.icCheckBox).isChecked) {
                    ToastUtil.toastShortMessage("需要同意《软件许可及服务协议》和《隐私政策》")
                    return
                }
            }
            2 -> {
                userName = findViewById<EditText>(R.id.accountEdit).text.toString()
                userPassword = findViewById<EditText>(R.id.accountPwdEdit).text.toString()
                if (userName.isEmpty()) {
                    ToastUtil.toastShortMessage("请输入账号")
                    return
                }
                if (userPassword.isEmpty()) {
                    ToastUtil.toastShortMessage("请输入密码")
                    return
                }
                token = Global.md5(userPassword)
            }
            else -> {
                userName = ""
            }
        }
        // This check covers every mode, so code and account logins also need the box ticked.
        if (!findViewById<CheckBox>(R.id.icCheckBox).isChecked) {
            ToastUtil.toastShortMessage("需要同意软件许可及服务协议")
            return
        }
        showLoading()
        // IMApp.logout runs only once validation and the checkbox check pass, right before each
        // new login attempt.
        IMApp.logout()
        FUIKit.login(loginInfo, userName, token, loginType, object : FUIKitCallBack {
            override fun onSuccess(data: Any?) {
                hideLoading()
                var eventBus = EventBus.getDefault()
                // data is cast to UserInfo, so a null or different type would throw here. The
                // event carries 1 with the user here, and 0 with null in onError.
                eventBus.post(IMLoginEvent.getInstance(data as UserInfo, 1))
                finish()
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                // On error the screen stays open so the user can try again.
                ToastUtil.toastShortMessage(errMsg)
                hideLoading()
                EventBus.getDefault().post(IMLoginEvent.getInstance(null, 0))
            }
        })
    }

    /**
     * Shows exactly the input groups for the current mode and relabels both links. In account mode
     * tvLoginPassword becomes the forgot-password link.
     */
    private fun initView() {
        when (loginType) {
            0 -> {
                findViewById<LinearLayout>(R.id.phoneNumber).visible()
                findViewById<LinearLayout>(R.id.accountLogin).gone()
                findViewById<LinearLayout>(R.id.phonePassword).gone()
                findViewById<LinearLayout>(R.id.phoneValid).visible()
                findViewById<LinearLayout>(R.id.accountPassword).gone()
                findViewById<TextView>(R.id.tvLoginPassword).text = "用密码登录"
                findViewById<TextView>(R.id.tvLoginChange).text = "使用账号登录"
            }
            1 -> {
                findViewById<LinearLayout>(R.id.phoneNumber).visible()
                findViewById<LinearLayout>(R.id.accountLogin).gone()
                findViewById<LinearLayout>(R.id.phonePassword).visible()
                findViewById<LinearLayout>(R.id.phoneValid).gone()
                findViewById<LinearLayout>(R.id.accountPassword).gone()
                findViewById<TextView>(R.id.tvLoginPassword).text = "用验证码登录"
                findViewById<TextView>(R.id.tvLoginChange).text = "使用账号登录"
            }
            2 -> {
                findViewById<LinearLayout>(R.id.phoneNumber).gone()
                findViewById<LinearLayout>(R.id.accountLogin).visible()
                findViewById<LinearLayout>(R.id.phonePassword).gone()
                findViewById<LinearLayout>(R.id.phoneValid).gone()
                findViewById<LinearLayout>(R.id.accountPassword).visible()
                findViewById<TextView>(R.id.tvLoginPassword).text = "忘记密码"
                findViewById<TextView>(R.id.tvLoginChange).text = "使用手机号登录"
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The back key is consumed, so it never reaches default handling. The screen closes only
        // through finish, on success or through the guest button.
        if(event?.keyCode == KeyEvent.KEYCODE_BACK){
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    companion object {
        fun start(context: Context?) {
            context?.let {
                val intent = Intent(it, LoginActivity::class.java)
                // NEW_TASK lets a non-activity context start this screen. A null context does
                // nothing.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.startActivity(intent)
            }
        }
    }
}
