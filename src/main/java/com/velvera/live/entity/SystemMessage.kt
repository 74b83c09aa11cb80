/*
 * Holds a message's id and content, with Gson mapping add_time onto addTime.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class SystemMessage {
    var id: String? = null
    var content: String? = null

    // 秒
    @SerializedName("add_time")
    var addTime: Long = 0
}
