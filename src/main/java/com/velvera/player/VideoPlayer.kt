/*
 * A video player view built on the GSY standard player that supplies its own layout, icons, volume
 * and brightness overlay, error panel and touch gesture handling. A surface drag first goes
 * through touchSurfaceMoveFullLogic, which picks seek, volume or brightness once per gesture.
 * touchSurfaceMove then applies that choice on each move, and touchSurfaceUp finishes it. Seek-bar
 * drags keep lastTouchProgress between onStartTrackingTouch and onProgressChanged so the progress
 * dialog gets a per-step delta. Callers set isPictureInPicture, showErrorView and
 * supportDragProgress to control the play button, the error panel and drag seeking.
 */
package com.velvera.player

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.velvera.base.util.gone
import com.velvera.base.util.invisible
import com.velvera.base.util.setSize
import com.velvera.base.util.visible
import com.velvera.base.widget.MarqueeTextView

class VideoPlayer : StandardGSYVideoPlayer {
    /**
     * Each lazy lookup runs findViewById on first access and caches the result, so it must not be
     * read before the layout from getLayoutId is inflated.
     */
    val errorRetryButton: View by lazy { findViewById<View>(R.id.errorRetryButton) }
    val errorBackButton: View by lazy { findViewById<View>(R.id.errorBackButton) }
    val remotePlayButton: View by lazy { findViewById<View>(R.id.ivRemotePlay) }
    val danmuSwitch: ImageView by lazy { findViewById<ImageView>(R.id.danmu) }
    val copyButton: View by lazy { findViewById<View>(R.id.copy) }
    val ivQRCode: ImageView by lazy { findViewById<ImageView>(R.id.ivQRCode) }
    val qrCodeView: View by lazy { findViewById<View>(R.id.qrCodeView) }
    val ivPicInPic: View by lazy { findViewById<View>(R.id.ivPicInPic) }
    val tvMarquee: MarqueeTextView by lazy { findViewById<MarqueeTextView>(R.id.videoMarquee) }

    /**
     * 是否是画中画模式
     */
    var isPictureInPicture: Boolean = false

    /**
     * 是否显示错误view
     */
    var showErrorView = true

    /**
     * 触摸屏幕是否支持拖动进度
     */
    var supportDragProgress = true

    /**
     * Seek-bar progress at the previous callback; the difference from it tells the progress dialog
     * the direction and size of each drag step.
     */
    private var lastTouchProgress: Int = 0

    constructor(context: Context) : super(context) {
        setEnlargeImageRes(R.mipmap.ic_player_fullscreen)
        setShrinkImageRes(R.mipmap.ic_player_small)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setEnlargeImageRes(R.mipmap.ic_player_fullscreen)
        setShrinkImageRes(R.mipmap.ic_player_small)
    }

    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag) {
        setEnlargeImageRes(R.mipmap.ic_player_fullscreen)
        setShrinkImageRes(R.mipmap.ic_player_small)
    }

    override fun init(context: Context) {
        super.init(context)
        isNeedLockFull = true
        // With an offset of 0, the edge check in touchSurfaceMoveFullLogic passes for any touch
        // that is not exactly on the screen edge.
        mSeekEndOffset = 0
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The QR image is a square a quarter of the shorter side, e.g. 1920x1080 gives 270.
        ivQRCode.setSize(minOf(w, h) / 4)
        qrCodeView.layoutParams = qrCodeView.layoutParams.apply {
            // Width is the 16:9 width for the current height, e.g. h = 1080 gives 1080 / 9 * 16 =
            // 1920.
            width = (h / (4f + 5f) * 16f).toInt()
        }
    }

    override fun getLayoutId() = R.layout.layout_video_player

    override fun updateStartImage() {
        if (mStartButton is ImageView) {
            val imageView = mStartButton as ImageView
            when (mCurrentState) {
                CURRENT_STATE_PLAYING -> imageView.setImageResource(R.mipmap.ic_player_pause)
                // Resource 0 clears the image, so no play icon shows over the error panel.
                CURRENT_STATE_ERROR -> imageView.setImageResource(0)
                else -> imageView.setImageResource(R.mipmap.ic_player_play)
            }
        }
    }

    override fun showVolumeDialog(deltaY: Float, volumePercent: Int) {
        findViewById<LinearLayout>(R.id.changeValueLayout).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivValueType).setImageResource(R.mipmap.ic_player_volume)
        // Clamps to 0..100, e.g. 130 shows 100 and -5 shows 0.
        findViewById<TextView>(R.id.tvValue).text = "${minOf(maxOf(0, volumePercent), 100)}"
    }

    override fun dismissVolumeDialog() {
        findViewById<LinearLayout>(R.id.changeValueLayout).visibility = View.GONE
    }

    override fun showBrightnessDialog(percent: Float) {
        findViewById<LinearLayout>(R.id.changeValueLayout).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivValueType).setImageResource(R.mipmap.ic_player_brightness)
        // percent is a fraction, e.g. 0.456 becomes 45 after truncation.
        findViewById<TextView>(R.id.tvValue).text = "${minOf(maxOf(0, (percent * 100).toInt()), 100)}"
    }

    override fun dismissBrightnessDialog() {
        findViewById<LinearLayout>(R.id.changeValueLayout).visibility = View.GONE
    }

    val isLock: Boolean
        get() = mLockCurScreen

    override fun changeUiToError() {
        super.changeUiToError()
        showError()
    }

    fun showError() {
        // Both showError and hideError do nothing when showErrorView is false.
        if (showErrorView) {
            findViewById<RelativeLayout>(R.id.errorView).visible()
        }
    }


    fun hideError() {
        if (showErrorView) {
            findViewById<RelativeLayout>(R.id.errorView).gone()
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        super.onProgressChanged(seekBar, progress, fromUser)
        if (fromUser) {
            seekBar?.run {
                val duration = getDuration()
                // Treats progress as a percentage of duration, e.g. 25 of 200000 ms gives 50000
                // ms.
                mSeekTimePosition = (progress * 1.0f / 100 * duration).toInt()
                if (mSeekTimePosition > duration) {
                    mSeekTimePosition = duration
                }
                val seekTime = CommonUtil.stringForTime(mSeekTimePosition)
                val totalTime = CommonUtil.stringForTime(duration)

                // Passes the change since the last callback, e.g. 30 then 34 gives 4.
                showProgressDialog((progress - lastTouchProgress).toFloat(), seekTime, mSeekTimePosition, totalTime, duration)
                mCurrentTimeTextView.text = seekTime
                lastTouchProgress = progress
                // The start button stays hidden while the user drags the bar.
                startButton.gone()
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        super.onStartTrackingTouch(seekBar)
        // Sets the baseline at touch start so the first delta is not measured from an earlier
        // drag.
        lastTouchProgress = seekBar?.progress ?: 0
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        super.onStopTrackingTouch(seekBar)
        dismissProgressDialog()
    }

    override fun touchSurfaceMove(deltaX: Float, deltaY: Float, y: Float) {
        // 横屏时宽高互换
        var curWidth = 0
        var curHeight = 0
        // Landscape swaps the stored screen sides, so curWidth is always the side that is
        // currently horizontal.
        if (activityContext != null) {
            if (CommonUtil.getCurrentScreenLand(activityContext as Activity)) {
                curWidth = mScreenHeight
            } else {
                curWidth = mScreenWidth
            }
            if (CommonUtil.getCurrentScreenLand(activityContext as Activity)) {
                curHeight = mScreenWidth
            } else {
                curHeight = mScreenHeight
            }
        }

        if (mChangePosition && supportDragProgress) {
            val duration = getDuration()
            // Example: start 60000 ms, duration 600000, deltaX 270 on curWidth 1080, mSeekRatio 1
            // gives 60000 + 150000 = 210000 ms.
            val toPosition = (mDownPosition + duration * deltaX / curWidth / mSeekRatio).toInt()
            mSeekTimePosition = toPosition
            if (mSeekTimePosition > duration) {
                mSeekTimePosition = duration
            }
            val seekTime = CommonUtil.stringForTime(mSeekTimePosition)
            val totalTime = CommonUtil.stringForTime(duration)

            showProgressDialog(deltaX, seekTime, mSeekTimePosition, totalTime, duration)
        } else if (mChangeVolume) {
            // Upward moves have negative deltaY, hence the sign flip; a swipe of one third of the
            // height changes volume by the full maximum, e.g. max 15, deltaY -360, height 1080
            // gives +15.
            val changeVolume = (-deltaY * mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 3 / curHeight).toInt()
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + changeVolume, 0)
            // The shown percent starts from the gesture-start volume and may go past 100, e.g. 5
            // of 15 gives 33 + 100 = 133; showVolumeDialog clamps it.
            showVolumeDialog(deltaY, (100 * mGestureDownVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + 3 * (-deltaY) * 100 / curHeight).toInt())
        } else if (mBrightness) {
            onBrightnessSlide(-deltaY / curHeight)
            // Moves the reference point to the current y after each brightness step.
            mDownY = y
        }
    }

    override fun touchSurfaceUp() {
        // When drag seeking is off, the base finish step is skipped for a seek gesture, so the
        // position set while dragging is not applied; other gestures always finish normally.
        if (mChangePosition) {
            if (supportDragProgress) {
                super.touchSurfaceUp()
            }
        } else {
            super.touchSurfaceUp()
        }
    }

    override fun touchSurfaceMoveFullLogic(absDeltaX: Float, absDeltaY: Float) {
        var curWidth = 0
        if (activityContext != null) {
            if (CommonUtil.getCurrentScreenLand(activityContext as Activity)) {
                curWidth = mScreenHeight
            } else {
                curWidth = mScreenWidth
            }
        }
        // Nothing is decided until movement passes mThreshold; the progress timer is cancelled so
        // it does not update the bar during the gesture.
        if (absDeltaX > mThreshold || absDeltaY > mThreshold) {
            cancelProgressTimer()
            // Horizontal movement wins when both axes pass the threshold.
            if (absDeltaX >= mThreshold) {
                if (Math.abs(CommonUtil.getScreenWidth(context) - mDownX) > mSeekEndOffset) {
                    mChangePosition = true
                    mDownPosition = getCurrentPositionWhenPlaying()
                } else {
                    mShowVKey = true
                }
            } else {
                val seekEndOffset = Math.abs(CommonUtil.getScreenHeight(context) - mDownY)
                val moveUp = seekEndOffset > mSeekEndOffset

                // The vertical mode is fixed on the first qualifying move: the left third controls
                // brightness and the right third controls volume. With curWidth 1080, that means
                // below 356.4 and above 723.6; the middle does neither.
                if (mFirstTouch) {
                    mFirstTouch = false

                    mBrightness = (mDownX < curWidth * 0.33f && moveUp)

                    if (!mBrightness) {
                        mChangeVolume = (mDownX > curWidth * 0.67f && moveUp)
                        // Records the starting volume that touchSurfaceMove adds its change to.
                        mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    }
                }
                mShowVKey = !moveUp
            }
        }
    }

    /**
     * 设置标题和房间信息
     */
    fun setRoomInfo(title: String?, room: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvRoom).text = room
    }

    /**
     * 隐藏控制组件
     */
    fun hideController() {
        // invisible keeps each control's layout space, so the layout does not shift when the
        // controls return.
        danmuSwitch.invisible()
        remotePlayButton.invisible()
        ivPicInPic.invisible()
        findViewById<TextView>(R.id.tvTitle).invisible()
        findViewById<TextView>(R.id.tvRoom).invisible()
        findViewById<ImageView>(R.id.copy).invisible()
        findViewById<ImageView>(R.id.fullscreen).invisible()
        findViewById<ImageView>(R.id.start).invisible()
    }

    /**
     * 显示控制组件
     */
    fun showController() {
        danmuSwitch.visible()
        remotePlayButton.visible()
        ivPicInPic.visible()
        findViewById<TextView>(R.id.tvTitle).visible()
        findViewById<TextView>(R.id.tvRoom).visible()
        findViewById<ImageView>(R.id.copy).visible()
        findViewById<ImageView>(R.id.fullscreen).visible()
        findViewById<ImageView>(R.id.start).visible()
    }

    /**
     * Callback for a host that wants to request playback; nothing in this class calls it.
     */
    interface PlayerListener {
        fun requestPlay()
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        // In picture-in-picture the play button stays hidden even when the base class shows the
        // playing controls.
        if (isPictureInPicture) {
            findViewById<ImageView>(R.id.start).invisible()
        } else {
            findViewById<ImageView>(R.id.start).visible()
        }
    }

}
