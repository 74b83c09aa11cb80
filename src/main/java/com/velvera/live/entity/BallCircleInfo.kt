/*
 * Has the same fields and JSON keys as BallCircleDetail: total, items, banners and hot entries.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class BallCircleInfo {
    var total: Int = 0
    @SerializedName("list")
    var list: List<BallCircle>? = null
    @SerializedName("banner_list")
    var banner_list: List<BallBanner>? = null
    @SerializedName("hot_list")
    var hot_list: List<BallHot>? = null
}
