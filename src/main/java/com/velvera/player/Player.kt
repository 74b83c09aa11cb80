/*
 * Selects which player engine and cache manager GSYVideoPlayer uses, by setting them on its global
 * factories, and tells video or live-stream URL strings apart from others.
 */
package com.velvera.player

import com.google.android.exoplayer2.util.MimeTypes
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.velvera.base.util.isFLV
import com.velvera.base.util.isM3U8
import com.velvera.base.util.isRTMP
import com.velvera.base.util.mimeType
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager

class Player

/**
 * 使用EXOPlayer播放器
 */
fun useExoPlayer() {
    // The play manager and cache manager are set together so both come from the same engine,
    // ExoPlayer here.
    PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
    CacheFactory.setCacheManager(ExoPlayerCacheManager::class.java)
}

/**
 * 使用IjkPlayer播放器
 */
fun useIjkPlayer() {
    PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
    CacheFactory.setCacheManager(ProxyCacheManager::class.java)
}

/**
 * 是否视频
 */
fun String?.isVideo(): Boolean {
    // Live-stream URLs count as video even when mimeType() yields no video MIME type.
    return isLive() || MimeTypes.isVideo(mimeType())
}

/**
 * 是否直播
 */
fun String?.isLive(): Boolean {
    // Any one of the M3U8, FLV or RTMP checks is enough to count as live.
    return isM3U8() || isFLV() || isRTMP()
}
