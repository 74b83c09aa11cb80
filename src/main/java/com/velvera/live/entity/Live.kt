/*
 * Gson-mapped live room record that works out its on-air state from type and status codes, and
 * rewrites room id and cover when they are read.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class Live {
    @SerializedName("match_id")
    var matchId: String? = null

    @SerializedName("user_id")
    var userId: Long = 0L

    @SerializedName("live_type")
    var liveType: Int = 0

    @SerializedName("live_url")
    var liveUrl:String? = null

    @SerializedName("live_url_data")
    var liveUrlData:String? = null

    @SerializedName("live_status")
    var liveStatus:Int = 0

    @SerializedName("play_time")
    var playTime: Long = 0

    @SerializedName("is_hot")
    var isHot: Int = 0

    var nickName:String? = null
    var nickname:String? = null

    @SerializedName("room_title")
    var title: String? = null

    @SerializedName("room_id")
    var roomId:String? = null
        get() = if (field == "0") null else field

    @SerializedName("screen_shots")
    var screenShots:String? = null

    @SerializedName("room_cover")
    var cover:String? = null
        get() {
            return if (this.living()) {
                screenShots ?: field
            } else field
        }

    @SerializedName("fans_number")
    var fansNumber:Int = 0

    var heat:Long = 0

    @SerializedName("groupId")
    var groupId: String? = null

    var portrait:String? = null

    @SerializedName("push_status")
    var pushStatus:Int = 0

    @SerializedName("tag")
    var tag:String? = null

    @SerializedName("tag2")
    var tag2:String? = null

    @SerializedName("match_type")
    var matchType:Int = 0

    @Transient
    var recommend = false

    @SerializedName("live_url_list")
    var live_url_list : List<String> = ArrayList()

    /**
     * Anchors need liveStatus and pushStatus both equal to STATUS_LIVE, robot and custom rooms
     * need only pushStatus, and any other liveType, including the default 0, is never live; an
     * anchor with liveStatus 2 and pushStatus 1 is off air.
     */
    fun living(): Boolean {
        return if (liveType == TYPE_ANCHOR) liveStatus == STATUS_LIVE && pushStatus == STATUS_LIVE
        else if(liveType == TYPE_ROBOT || liveType == TYPE_CUSTOM) return pushStatus == STATUS_LIVE
        else false
    }

    companion object {
        const val TYPE_ANCHOR = 1
        const val TYPE_ROBOT = 2
        const val TYPE_CUSTOM = 3


        const val STATUS_LIVE = 1
        const val STATUS_REST = 2
    }
}
