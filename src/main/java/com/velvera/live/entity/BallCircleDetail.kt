/*
 * Maps one page of ball-circle items, with banner and hot lists and a total count.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class BallCircleDetail {
    var total: Int = 0
    @SerializedName("list")
    var list: List<BallCircle>? = null
    @SerializedName("banner_list")
    var banner_list: List<BallBanner>? = null
    @SerializedName("hot_list")
    var hot_list: List<BallHot>? = null
}
