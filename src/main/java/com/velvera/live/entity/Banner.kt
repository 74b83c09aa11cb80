/*
 * Holds a banner's fields, and Gson reads room_id into roomId. The instance jump hands its own
 * type, url and roomId to the companion jump, which News also calls. A null or empty url, or a
 * null or empty roomId, makes the matching type open nothing.
 */
package com.velvera.live.entity

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.velvera.base.activity.WebViewActivity
import com.velvera.live.room.RoomActivity

class Banner {
    var id: String? = null
    var title: String? = null
    var cover: String? = null

    // 1 网页 2 直播间
    var type: Int = 0
    var url: String? = null

    @SerializedName("room_id")
    var roomId: String? = null

    fun jump(context: Context) = jump(context, type, url, roomId)

    companion object {
        /**
         * Type 1 opens url in a web page, type 2 the room roomId; other types open nothing.
         */
        fun jump(context: Context, type: Int, url: String?, roomId: String?) {
            when (type) {
                1 -> if (!url.isNullOrEmpty()) WebViewActivity.start(context, url)
                2 -> if (!roomId.isNullOrEmpty()) RoomActivity.start(context, roomId)
            }
        }
    }
}
