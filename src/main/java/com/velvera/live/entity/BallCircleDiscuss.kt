/*
 * Maps one discussion comment. Every property has an initializer, so Gson's no-argument
 * construction keeps these defaults for keys missing from the response.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class BallCircleDiscuss {
    var bid: Int = 0
    var comment_id: Int = 0
    @SerializedName("comment_num")
    var comment_num: Int = 0
    @SerializedName("create_time")
    var create_time: Int = 0
    @SerializedName("is_zan")
    var is_zan: Int = 0

    @SerializedName("update_time")
    var update_time: Int = 0
    @SerializedName("content")
    var content: String? = ""
    @SerializedName("zan")
    var zan: Int = 0
    /**
     * If the time key is absent, this preset text stays in place.
     */
    @SerializedName("time")
    var time: String? = "1小时前发布"
    var name: String = ""
    @SerializedName("head")
    var head: String = ""
}
