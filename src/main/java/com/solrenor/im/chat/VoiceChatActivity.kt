/*
 * Runs a full-screen voice call screen with three states kept in mState (0 outgoing and ringing, 1
 * incoming invitation, 2 in call), each shown by one of three GridLayouts. onCreate either starts
 * a new session from the intent extras and writes them into VoiceUtil, or, when the chatKey extra
 * is 0, reads the stored session back from VoiceUtil and hides the floating window. Button clicks
 * and EventBus events change the state and call VoiceUtil to accept, hang up or join the channel,
 * while CountTimer ticks advance the elapsed time stored in VoiceUtil. The microphone and speaker
 * toggles go straight to AudioManager, and close() stops the media, timers and floating service
 * and resets audio before finishing.
 */
package com.solrenor.im.chat

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solrenor.R
import com.solrenor.lib.FIMApp
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.event.VoiceCallEvent
import com.solrenor.lib.event.VoiceCallingEvent
import com.solrenor.lib.gone
import com.solrenor.lib.utils.DateTimeUtil
import com.solrenor.lib.utils.ImageLoadUtil
import com.solrenor.lib.utils.MediaUtil
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.visible
import com.solrenor.lib.vm.DefaultViewModel
import com.solrenor.lib.voice.VoiceUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 语音通话页面
 */
class VoiceChatActivity : BaseStatefulActivity<DefaultViewModel>(), CountTimer.View {

    companion object {
        /**
         * Returns without starting anything when uid is 0. A chatKey of 0 makes onCreate restore
         * the stored session instead, so a new call needs a non-zero chatKey.
         * FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an Activity.
         */
        fun start(context: Context, uid: Long, callType: Int, token: String, chatKey: Long) {
            if (uid == 0L) return
            val intent = Intent(context, VoiceChatActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("callType", callType)// 0 呼出 1 呼入
            intent.putExtra("token", token)
            intent.putExtra("chatKey", chatKey)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Raw launch extras, read lazily because the intent only exists once the Activity is created.
     * The 0 default for chatKey is what selects the restore path in onCreate.
     */
    private val mUid by lazy { intent.getLongExtra("uid", 0) }
    private val mCallType by lazy { intent.getIntExtra("callType", 0) }
    private val mAgoraToken by lazy { intent.getStringExtra("token") }
    private val mChatKey by lazy { intent.getLongExtra("chatKey", 0) }

    /**
     * Working session values the screen actually uses, filled in onCreate either from the extras
     * or from VoiceUtil.
     */
    private var uid: Long = 0
    private var callType: Int = 0
    private var agoraToken: String = ""
    private var chatKey: Long = 0

    /**
     * Every change is mirrored through VoiceUtil.setState, so a screen reopened from the floating
     * window sees the same state.
     */
    private var mState = 0      //当前语音通话状态-0呼出中 1接收邀请 2聊天中

    /**
     * Both flags start from the current AudioManager settings, not from fixed defaults.
     */
    private var isOpenMcf = false//是否开启麦克风
    private var isOpenYsq = false//是否开启扬声器

    private var countTimer = CountTimer(this)

    private var audioManager: AudioManager? = null
    private var mIsClose = false// 是否已关闭页面

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getWindow().setFlags(//声明当前页面和状态栏互斥
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        audioManager = application.getSystemService(AUDIO_SERVICE) as AudioManager
        // Inverse of the system mute flag, so a muted microphone gives isOpenMcf = false.
        isOpenMcf = !audioManager!!.isMicrophoneMute
        isOpenYsq = audioManager!!.isSpeakerphoneOn

        val isNewSession: Boolean
        // A chatKey extra of 0 means no new call was requested, so the session stored in VoiceUtil
        // is reused.
        if (mChatKey == 0L) {
            isNewSession = false
            // 恢复已保存的会话状态（如从悬浮窗返回）
            chatKey = VoiceUtil.getChatKey()
            uid = VoiceUtil.getUid()
            callType = VoiceUtil.getCallType()
            agoraToken = VoiceUtil.getAgoraToken()
            mState = VoiceUtil.getState()
            // The full screen is back, so the floating window is asked to hide.
            dismissFloatingView()

            // 恢复通话计时（通话中继续计时）
            if (mState == 2) {
                // Counting resumes from VoiceUtil.getCallTime, because onTick reads and increments
                // the stored value rather than a local counter.
                countTimer.start()
            }
        } else {
            isNewSession = true
            // 新会话：从启动参数初始化
            chatKey = mChatKey
            uid = mUid
            callType = mCallType
            agoraToken = mAgoraToken.toString()
            VoiceUtil.setChatKey(chatKey)
            VoiceUtil.setUid(uid)
            VoiceUtil.setCallType(callType)
            VoiceUtil.setAgoraToken(agoraToken)
            // A new call starts its elapsed time at 0.
            VoiceUtil.setCallTime(0)
            // The first state equals the direction: outgoing (0) starts in state 0 and incoming
            // (1) starts in state 1.
            mState = callType
            VoiceUtil.setState(mState)
        }

        this.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN// 内容布局延伸到状态栏下方
        setContentView(R.layout.activity_fr_voice)
        titleBar.hide()

        // Global in-call flag, cleared again in close().
        FIMApp.isChatVoiceIng = true

        // Minimise button. On Android M and above without overlay permission, it only opens the
        // settings page and the screen stays open. Otherwise the floating window takes over and
        // the Activity finishes without hanging up.
        findViewById<ImageView>(R.id.iv_dismiss).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    val intent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + packageName)
                    )
                    startActivity(intent)
                } else {
                    showFloatingView()
                    finish()
                }
            } else {
                showFloatingView()
                finish()
            }
        }

        //邀请页面
        findViewById<ImageView>(R.id.btnRefuse).setOnClickListener {
            // Rejecting hangs up through VoiceUtil and then tears the screen down.
            VoiceUtil.hangUpCall()
            close()
        }
        findViewById<ImageView>(R.id.btnChat).setOnClickListener {
            // Moves straight to state 2 here. The timer is not started; onEventOperation starts it
            // when an operationType 1 event arrives.
            VoiceUtil.acceptCall()
            mState = 2
            VoiceUtil.setState(mState)
            refreshState()

        }

        //呼出页面
        findViewById<ImageView>(R.id.btnMcf).setOnClickListener {
            // Outgoing-view toggle. It refreshes both the dialing and in-call views so the two
            // layouts stay in step, and each refresh applies the mute to AudioManager.
            isOpenMcf = !isOpenMcf
            refreshDialMicrophone()
            refreshCallMicrophone()
        }
        findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            VoiceUtil.hangUpCall()
            close()
        }
        findViewById<ImageView>(R.id.btnYsq).setOnClickListener {
            isOpenYsq = !isOpenYsq
            refreshDialSpeaker()
            refreshCallSpeaker()
        }

        //正在语音通话页面
        findViewById<ImageView>(R.id.btnMcf1).setOnClickListener {
            // In-call toggle. It updates only the in-call view, which is the only one visible in
            // state 2.
            isOpenMcf = !isOpenMcf
            refreshCallMicrophone()
        }
        findViewById<ImageView>(R.id.btnClose1).setOnClickListener {
            VoiceUtil.hangUpCall()
            close()
        }
        findViewById<ImageView>(R.id.btnYsq1).setOnClickListener {
            isOpenYsq = !isOpenYsq
            refreshCallSpeaker()
        }

        // Must run after setContentView and after uid and mState are set, because it reads both.
        refresh()

        // Applies the starting flags to both views and to AudioManager.
        refreshDialMicrophone()
        refreshCallMicrophone()
        refreshDialSpeaker()
        refreshCallSpeaker()

        // Registered before callUser runs, so accept and hang-up events for this call reach the
        // subscribers. It is unregistered in onDestroy.
        EventBus.getDefault().register(this)

        refreshState()

        // 新会话才发起通话，恢复会话不需要重新呼叫
        if (isNewSession) {
            // On a new session mCallType equals callType. An outgoing call dials, while an
            // incoming call only plays the ring and waits for btnChat or btnRefuse.
            if (mCallType == 0) {
                callUser()
            } else if (mCallType == 1) {
                MediaUtil.playCall()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }
    /**
     * Back is ignored, so the screen closes only through the hang-up buttons, call events or the
     * minimise button.
     */
    override fun onBackPressed() {
        // 阻止系统返回键关闭页面
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Stops ticking so the stored time does not advance after the screen is gone.
        countTimer.cancel()
    }

    /**
     * 设置状态界面内容
     */
    private fun refreshState() {
        // Exactly one layout is visible for states 0 to 2. Any other value leaves the visibility
        // unchanged.
        when (mState) {
            0 -> {//呼出界面
                visible(findViewById<GridLayout>(R.id.callLayout))
                gone(findViewById<GridLayout>(R.id.telLayout))
                gone(findViewById<GridLayout>(R.id.listenLayout))
            }
            1 -> {//接收邀请界面
                gone(findViewById<GridLayout>(R.id.callLayout))
                visible(findViewById<GridLayout>(R.id.telLayout))
                gone(findViewById<GridLayout>(R.id.listenLayout))
            }
            2 -> {//正在聊天界面
                gone(findViewById<GridLayout>(R.id.callLayout))
                gone(findViewById<GridLayout>(R.id.telLayout))
                visible(findViewById<GridLayout>(R.id.listenLayout))
            }

        }
    }

    /**
     * 设置语音通话页面
     */
    private fun refreshCallMicrophone() {

        if (isOpenMcf) {
            findViewById<ImageView>(R.id.btnMcf1).setImageResource(R.mipmap.icon_voice_mcf1)
            findViewById<TextView>(R.id.tvMcf1).text = "麦克风已开"
        } else {
            findViewById<ImageView>(R.id.btnMcf1).setImageResource(R.mipmap.icon_voice_mcf)
            findViewById<TextView>(R.id.tvMcf1).text = "麦克风已关"
        }
        // Applies the flag to AudioManager, so the view and the real mute state match.
        setVoiceOn(isOpenMcf)
    }

    /**
     * 设置呼出页面
     */
    private fun refreshDialMicrophone() {

        if (isOpenMcf) {
            findViewById<ImageView>(R.id.btnMcf).setImageResource(R.mipmap.icon_voice_mcf1)
            findViewById<TextView>(R.id.tvMcf).text = "麦克风已开"
        } else {
            findViewById<ImageView>(R.id.btnMcf).setImageResource(R.mipmap.icon_voice_mcf)
            findViewById<TextView>(R.id.tvMcf).text = "麦克风已关"
        }
        setVoiceOn(isOpenMcf)
    }

    /**
     * 设置呼出页面
     */
    private fun refreshDialSpeaker() {
        if (isOpenYsq) {
            findViewById<ImageView>(R.id.btnYsq).setImageResource(R.mipmap.icon_voice_ysq1)
            findViewById<TextView>(R.id.tvYsq).text = "扬声器已开"
        } else {
            findViewById<ImageView>(R.id.btnYsq).setImageResource(R.mipmap.icon_voice_ysq)
            findViewById<TextView>(R.id.tvYsq).text = "扬声器已关"
        }
        setSpeakerPhoneOn(isOpenYsq)
    }

    /**
     * 设置语音通话页面
     */
    private fun refreshCallSpeaker() {
        if (isOpenYsq) {
            findViewById<ImageView>(R.id.btnYsq1).setImageResource(R.mipmap.icon_voice_ysq1)
            findViewById<TextView>(R.id.tvYsq1).text = "扬声器已开"
        } else {
            findViewById<ImageView>(R.id.btnYsq1).setImageResource(R.mipmap.icon_voice_ysq)
            findViewById<TextView>(R.id.tvYsq1).text = "扬声器已关"
        }
        setSpeakerPhoneOn(isOpenYsq)
    }

    /**
     * 数据刷新
     */
    private fun refresh() {
        // The name is a non-empty alias if there is one, otherwise the nickname. If the user is
        // not found, the avatar and name stay as the layout set them. uid is narrowed to Int for
        // getAlias.
        val user = FIMManager.getInstance().getUser(uid)
        if (user != null) {
            ImageLoadUtil.load(findViewById<ImageView>(R.id.headImg), user.headUrl)
            val alias = FIMManager.getInstance().getAlias(uid.toInt())
            if (alias != null) {
                if (alias.isNotEmpty()) {
                    findViewById<TextView>(R.id.tvName).setText(alias)
                } else {
                    findViewById<TextView>(R.id.tvName).setText(user.nickName)
                }
            } else {
                findViewById<TextView>(R.id.tvName).setText(user.nickName)
            }
        }

        // In state 2, for example after a restore, the title shows the stored elapsed time instead
        // of a prompt.
        when (mState) {
            0 -> findViewById<TextView>(R.id.tvTitle).setText("等待对方接受邀请...")
            1 -> findViewById<TextView>(R.id.tvTitle).setText("邀请你语音通话")
            2 -> findViewById<TextView>(R.id.tvTitle).setText(
                DateTimeUtil.formatTime(VoiceUtil.getCallTime())
            )
        }
    }
    private fun startTimer() {
        countTimer.start()
    }

    /**
     * CountTimer.View callback. It shows the stored time first and then increments it, so the
     * first tick on a new call shows 0.
     */
    override fun onTick() {
        findViewById<TextView>(R.id.tvTitle).setText(
            DateTimeUtil.formatTime(
                VoiceUtil.getCallTime()
            )
        )
        VoiceUtil.plusCallTime()
    }

    /**
     * 某个通话的状态改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOperation(event: VoiceCallEvent) {
        // Every call event stops the ring before it is handled.
        MediaUtil.stop()
        
        if (event.operationType == 1) {//已经接受邀请

            // 确保token不为空
            if (agoraToken.isEmpty()) {
                ToastUtil.toastShortMessage("通话线路不通，请稍后重新试试")
                return
            }

            // Joins using the chatKey carried by the event, not the stored one.
            VoiceUtil.joinChannel(agoraToken, event.chatKey)

            mState = 2
            VoiceUtil.setState(mState)
            refreshState()
            startTimer()

            //停止呼叫定时器
            VoiceUtil.stopCallingTimer()
        } else if (event.operationType == 2) {//已经挂断

            // The toast depends on direction and state. A caller still in state 0 sees
            // "cancelled", a callee in state 1 sees "rejected", and either side in state 2 sees
            // "call ended". The other combinations show the error text.
            if (callType == 0) {//表示呼出
                when (mState) {
                    2 -> {//聊天中
                        ToastUtil.toastShortMessage("语音通话结束")
                    }
                    1 -> {
                        ToastUtil.toastShortMessage("错误")
                    }
                    else -> {//呼出中
                        ToastUtil.toastShortMessage("已经取消通话")
                    }
                }

            } else {
                when (mState) {
                    2 -> {//聊天中
                        ToastUtil.toastShortMessage("语音通话结束")

                    }
                    1 -> {//接收邀请界面时
                        ToastUtil.toastShortMessage("对方拒绝通话")
                    }
                    else -> {//呼出中
                        ToastUtil.toastShortMessage("错误")
                    }
                }
            }

            // Any hang-up event closes the screen after its toast.
            close()
        }
    }

    /**
     * 呼叫中通话无响应
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventVoiceCalling(event: VoiceCallingEvent) {
        // Closes without calling hangUpCall, then shows the no-answer toast.
        close()
        ToastUtil.toastShortMessage("对方无答应")
    }

    /**
     * 发起拨号，开始通话
     */
    private fun callUser() {

        // Plays the ring, sends the call with the token, then starts the calling timer. That timer
        // is stopped in onEventOperation on accept and in close().
        MediaUtil.playCall()
        VoiceUtil.startCallUsers(uid.toInt(), agoraToken)
        //开始呼叫定时器
        VoiceUtil.startCallingTimer()
    }

    /**
     * 关闭页面
     */
    private fun close() {
        // Teardown order: stop the sound, stop the floating service, clear the global flag, cancel
        // both timers and reset audio, then finish.
        MediaUtil.stop()
        mIsClose = true

        // 停止浮动窗口服务
        VoiceFloatingService.stopSelf()
        FIMApp.isChatVoiceIng = false

        // 清理计时器
        countTimer.cancel()
        VoiceUtil.stopCallingTimer()
        // Restores AudioManager, since the speaker and mute settings apply to the whole device,
        // not just this screen.
        resetAudioState()

        finish()
    }
    private fun dismissFloatingView() {
        // Only signals a service that is running; otherwise nothing happens.
        if (VoiceFloatingService.isStart()) {
            // 使用LocalBroadcastManager发送广播
            val dismissIntent = Intent("action_dismiss_floating")
            LocalBroadcastManager.getInstance(this).sendBroadcast(dismissIntent)
        }
    }
    private fun showFloatingView() {
        // Reuses a running service by broadcast. Otherwise it cancels this screen's timer and
        // starts the service, and the call time survives in VoiceUtil.
        if (VoiceFloatingService.isStart()) {
            // 发送显示浮动窗口的广播
            val showIntent = Intent("action_show_floating")
            LocalBroadcastManager.getInstance(this).sendBroadcast(showIntent)
        } else {
            // 服务未运行，启动新服务
            countTimer.cancel()
            val lVisitorDetailServiceIntent = Intent(this, VoiceFloatingService::class.java)
            startService(lVisitorDetailServiceIntent)
        }
    }

    /**
     * 打开/关闭扬声器
     *
     * @param on true为打开，false为关闭
     */
    private fun setSpeakerPhoneOn(on: Boolean) {
        // Speaker on switches to MODE_IN_COMMUNICATION and rewrites the voice-call volume with its
        // current value. Flags 0 means no volume UI is shown.
        if (on) {
            audioManager?.setMode(AudioManager.MODE_IN_COMMUNICATION)
            audioManager?.setStreamVolume(
                AudioManager.STREAM_VOICE_CALL,
                audioManager!!.getStreamVolume(AudioManager.STREAM_VOICE_CALL),
                0
            )
            audioManager?.setSpeakerphoneOn(true)
        } else {
            // Below API 21 the earpiece path uses MODE_IN_CALL instead of MODE_IN_COMMUNICATION.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                audioManager?.setMode(AudioManager.MODE_IN_COMMUNICATION)
                audioManager?.setStreamVolume(
                    AudioManager.STREAM_VOICE_CALL,
                    audioManager!!.getStreamVolume(AudioManager.STREAM_VOICE_CALL),
                    0
                )
            } else {
                audioManager?.setMode(AudioManager.MODE_IN_CALL)
                audioManager?.setStreamVolume(
                    AudioManager.STREAM_VOICE_CALL,
                    audioManager!!.getStreamVolume(AudioManager.STREAM_VOICE_CALL),
                    0
                )
            }
            audioManager?.setSpeakerphoneOn(false)
        }
    }

    // 打开、关闭麦克风
    private fun setVoiceOn(on: Boolean) {
        // The mute flag is the inverse of "on", so setVoiceOn(true) unmutes.
        audioManager?.setMicrophoneMute(!on)
    }

    //恢复原有的音频模式
    private fun resetAudioState() {
        // Returns to normal mode and leaves the speaker on and the microphone unmuted, whatever
        // they were before the call.
        audioManager?.setMode(AudioManager.MODE_NORMAL)
        audioManager?.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC),
            0
        )
        // This restores the speakerphone and unmutes the microphone.
        audioManager?.setSpeakerphoneOn(true)
        setVoiceOn(true)

    }


}
