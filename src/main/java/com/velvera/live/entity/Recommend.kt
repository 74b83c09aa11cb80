/*
 * Holds a titled block of Live entries. type is kept as a string, and Gson maps show_type onto
 * showType.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class Recommend {
    var title: String? = null

    // "1" 热门 "2" 篮球 "3" 集锦
    var type: String? = null

    // 2 集锦
    @SerializedName("show_type")
    var showType: Int = 0
    var list: List<Live>? = null
}
