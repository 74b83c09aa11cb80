/*
 * Shows a full-screen splash screen with a skip countdown, then moves to HomeActivity. On first
 * launch the countdown starts only after the user accepts PermissionDialog, and declining closes
 * the screen. The splash image comes from a locally stored launch image if one is set, or else
 * from the server config once GlobalViewModel delivers it. Tapping the image can open a browser
 * link. Both the skip button and the end of the countdown go through skip, which stops the timer
 * before leaving.
 */
package com.elrinex.livetv

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.AppUtils
import com.solrenor.lib.utils.Config
import com.solrenor.lib.utils.ImageCallback
import com.solrenor.lib.utils.ImageUtil
import com.solrenor.lib.activity.BaseActivity
import com.velvera.base.util.App
import com.velvera.base.util.StopWatch
import com.velvera.base.util.debugLog
import com.velvera.base.util.load
import com.solrenor.lib.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.dao.NetDao
import com.velvera.live.entity.ServerConfig
import com.velvera.live.main.HomeActivity
import com.velvera.net.retrofit.AESUtil

class MainActivity : BaseActivity<DefaultViewModel>(), StopWatch.View {

    private val tvSkip by lazy { findViewById<TextView>(R.id.tvSkip) }
    private val ivSplash by lazy { findViewById<ImageView>(R.id.ivSplash) }
    /**
     * Reports to onTick on this activity; it is started only after consent and cancelled in skip
     * and onDestroy.
     */
    private val timer by lazy { StopWatch(this) }
    /**
     * Countdown shown on tvSkip; onTick lowers it by one per tick and leaves the screen once it
     * reaches zero.
     */
    private var seconds = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        debugLog(AppUtils.getAppPackageName() + " " + AESUtil.getSignature(this))
        //全屏显示
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setContentView(R.layout.activity_splash)
        tvSkip.setOnClickListener {
            skip()
        }
        // On the first start the countdown waits until the user agrees.
        if (Config.getString(PERMISSION_AGREED, "").isEmpty()) {
            PermissionDialog.show(this, object : PermissionDialog.Callback {
                override fun onNegative() {
                    // Declining closes the splash without starting the timer, so HomeActivity is
                    // never opened from here.
                    finish()
                }

                override fun onPositive() {
                    // Storing any non-empty value makes the check above pass on later starts, so
                    // the dialog appears only until it is accepted once.
                    Config.putString(PERMISSION_AGREED, "1")
                    timer.start()
                }
            })
        } else timer.start()

        GlobalViewModel.register()

        // The locally stored launch image and link take priority over the server config values.
        val upImg = Config.getString("LAUNCH_UP_IMG", "")
        val upUrl = Config.getString("LAUNCH_UP_URL", "")

        if (upImg.length > 0){

            // A bitmap ImageUtil already has is shown at once; otherwise the image is downloaded
            // and set in the callback, and a null result leaves the layout's default image.
            val bitmap = ImageUtil.getBitmap(upImg)
            if (bitmap != null){
                ivSplash.setImageBitmap(bitmap)
            }else {
                ImageUtil.downImage(upImg, object : ImageCallback<Any> {
                    override fun onSuccess(o: Any?) {
                        if (o != null) {
                            ivSplash.setImageBitmap(o as Bitmap?)
                        }
                    }
                })
            }
        }else{
            //配置
            GlobalViewModel.serverConfig.observe(this, Observer<ServerConfig> {
                // Runs for each config value posted while the activity is alive; a missing or
                // empty image keeps the current one.
                if (!it?.start_up_img.isNullOrEmpty()) {
                    ivSplash.load(it.start_up_img, 0)
                }
            })
        }
        ivSplash.setOnClickListener {
            // The link opens only when the server config is loaded and has a non-empty
            // start_up_url; even then a stored upUrl is opened instead of the config link.
            if (null != GlobalViewModel.serverConfig.value){
                if (!GlobalViewModel.serverConfig.value?.start_up_url.isNullOrEmpty()){
                    //start_up_url
                    if(!upUrl.isNullOrEmpty()){
                        App.openBrowser(this, upUrl)
                    }else{
                        App.openBrowser(
                            this,
                            GlobalViewModel.serverConfig.value?.start_up_url!!
                        )
                    }
                }
            }

        }
        // Requested after the observer above is registered, so a config arriving later still
        // reaches the splash image; the host comes first.
        NetDao.getLocalHost()
        GlobalViewModel.getServerConfig()
    }

    override fun onDestroy() {
        // Stops further ticks so that onTick cannot call skip and start HomeActivity after this
        // screen is gone.
        timer.cancel()
        super.onDestroy()
    }

    override fun onTick() {
        // With seconds starting at 5, the ticks show 5s down to 1s, and the sixth tick leaves the
        // screen.
        if (seconds <= 0) {
            skip()
            return
        }
        tvSkip.text = "${seconds}s"
        seconds--
    }

    companion object {
        const val PERMISSION_AGREED = "PERMISSION_AGREED"
    }

    /**
     * Shared exit for the skip button and the finished countdown; cancelling first keeps a later
     * tick from launching HomeActivity a second time.
     */
    private fun skip() {
        timer.cancel()
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
}
