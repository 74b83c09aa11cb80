/*
 * Playback states, each carrying a Chinese display message.
 */
package com.velvera.live.remoteplay

/** 播放状态：开始加载，开始，暂停，完成，结束 **/
enum class PlayStatus(val message: String) {
    LOADING("开始加载"),
    START("开始播放"),
    PAUSE("暂停"),
    COMPLETE("播放完成"),
    FINISH("播放结束"),
    ERROR("错误")
}
