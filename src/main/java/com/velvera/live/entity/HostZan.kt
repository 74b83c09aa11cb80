package com.velvera.live.entity

/**
 * Like counts for home and guest, and which side this user liked.
 */
class HostZan {
    var home_num: Int? = null
    var guest_num: Int? = null

    // 1 主队 2 客队 0 未点赞
    var type: Int? = null
}
