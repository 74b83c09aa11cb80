package com.velvera.live.remoteplay

/** 连接状态 **/
class ConnectStatus(
    val connected: Boolean,
    val message: String
)
