package com.velvera.live.entity

import android.content.Context
import com.google.gson.annotations.SerializedName

/**
 * A marquee line; type, url and roomId open it as a Banner does.
 */
class News {
    var id: String? = null
    var title: String? = null
    var type: Int = 0
    var url: String? = null

    @SerializedName("room_id")
    var roomId: String? = null

    /**
     * Same rule as Banner.jump: type 1 opens a web page, type 2 a room, anything else nothing.
     */
    fun jump(context: Context) = Banner.jump(context, type, url, roomId)
}
