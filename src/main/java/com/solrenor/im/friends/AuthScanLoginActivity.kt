/*
 * Shows a screen where the user confirms a PC login started by scanning a code, and closes once
 * the result comes back. `start` puts the flow, key and expiry time into the Intent, and lazy
 * properties read them back on first use. `onCreate` wires the buttons, registers with EventBus
 * and starts a countdown; when it ends, it sets `expireted` and switches the screen to its expired
 * state. `onConfirm` reads that flag to choose between closing and calling `authPcLogin`. The
 * result arrives as a `PCAuthEvent`, which shows a toast and finishes the screen.
 */
package com.solrenor.im.friends

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.TextView

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.event.PCAuthEvent
import com.solrenor.lib.gone
import com.solrenor.lib.utils.TimeUtil
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.visible
import com.solrenor.lib.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuthScanLoginActivity : BaseStatefulActivity<DefaultViewModel>() {
    /**
     * Set only by the countdown's `onFinish`; once true, the confirm button closes the screen
     * instead of sending the authorization.
     */
    private var expireted: Boolean = false
    companion object {
        /**
         * expireTm is the code's expiry time in epoch seconds; onCreate counts down to it.
         */
        fun start(context: Context, pcflow:Int,expireTm: Int, pckey: String) {
            val intent = Intent(context, AuthScanLoginActivity::class.java)
            intent.putExtra("expireTm", expireTm)
            intent.putExtra("pcflow", pcflow)
            intent.putExtra("pckey", pckey)
            context.startActivity(intent)
        }
    }

    /**
     * Nullable, because a missing extra gives null; it is passed unchanged to `authPcLogin`.
     */
    private val pckey by lazy {
        intent.getStringExtra("pckey")
    }
    private val pcflow by lazy {
        intent.getIntExtra("pcflow",0)
    }
    /**
     * A missing extra gives 0, which the countdown treats as already expired.
     */
    private val expireTm by lazy {
        intent.getIntExtra("expireTm",0)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar.hide()
        setContentView(R.layout.activity_fr_group_scan_auth_login)
        // Registered before any button can send a request, so the result event cannot be missed;
        // `onDestroy` unregisters it.
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.cancelLogin).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            onConfirm()
        }

        findViewById<ImageView>(R.id.imBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.expiredTips).gone()
        // The label is reset here, and `onFinish` replaces it with the rescan text once the code
        // expires.
        findViewById<TextView>(R.id.tvLogin).text = "确认登录"
        // Counts down the time left until expireTm, ticking once a second; a code already past it
        // (or the default of 0) finishes at once and the screen shows as expired.
        object: CountDownTimer(expireTm * 1000L - TimeUtil.getCurrentTime(),1000){
            override fun onTick(millisUntilFinished: Long) {

            }
            override fun onFinish() {
                findViewById<TextView>(R.id.expiredTips).visible()
                findViewById<TextView>(R.id.tvLogin).text = "扫码重新登录"
                expireted = true
            }

        }.start()
    }

    private fun onConfirm() {
        if (expireted){
            finish()
            return
        }
        // Nothing changes locally here; the outcome comes back through `onEventPCAuth`.
        FIMManager.getInstance().authPcLogin(pcflow, pckey)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPCAuth(event: PCAuthEvent) {
        // Only a result of 1 counts as success; any other value shows the failure toast, and both
        // paths close the screen.
        if (event.result == 1) {
            ToastUtil.toastShortMessage("授权成功")
        } else {
            ToastUtil.toastShortMessage("授权失败，请重试")
        }
        finish()
    }


}
