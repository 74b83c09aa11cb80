package com.velvera.player

import android.content.Context
import android.util.AttributeSet
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * VideoPlayer
 */
class VideoFloat : StandardGSYVideoPlayer {

    /**
     * The three constructors pass straight to the parent so it can be built from code or from XML
     * attributes.
     */
    constructor(context: Context?) : super(context)

    constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Uses the float layout, so the views this player finds come from layout_video_player_float.
     */
    override fun getLayoutId(): Int {
        return R.layout.layout_video_player_float
    }

    /**
     * 上下滑动调整音量，调节音量的弹窗
     */
    override fun showVolumeDialog(deltaY: Float, volumePercent: Int) {

    }

    /**
     * 上下滑动调整亮度，调节亮度的弹窗
     *
     * @param percent 亮度百分比
     */
    override fun showBrightnessDialog(percent: Float) {

    }

    /**
     * 滑动改变进度的弹窗
     *
     * @param deltaX              滑动的距离
     * @param seekTime            滑动到的当前时间
     * @param seekTimePosition    滑动到的当前时间 单位ms
     * @param totalTime           完整的时间
     * @param totalTimeDuration   完整的时间 单位ms
     */
    override fun showProgressDialog(
        deltaX: Float,
        seekTime: String,
        seekTimePosition: Int,
        totalTime: String,
        totalTimeDuration: Int
    ) {

    }

    /**
     * Keeps the default error UI of the parent class unchanged.
     */
    override fun changeUiToError() {
        super.changeUiToError()
    }
}
