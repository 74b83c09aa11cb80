/*
 * Gson-mapped model of one live room: room identity and status flags, the host's profile, the home
 * and away teams of the linked match, audience figures and playback addresses. Each field is a
 * mutable property with a default, so a key missing from the JSON leaves that default in place.
 * @SerializedName maps the snake_case keys onto properties whose names often differ from them.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class RoomInfo {

    var id: Int = 0
    var type: Int = 0

    /**
     * Unlike the other integer fields, this defaults to 1, not 0, when type_id is missing.
     */
    @SerializedName("type_id")
    var matchType: Int = 1

    // A room id of "0" means there is no room
    @SerializedName("room_id")
    var roomId: String? = null
        get() = if (field == "0") null else field

    @SerializedName("match_id")
    var matchId: String? = null

    @SerializedName("room_title")
    var roomTitle: String? = null

    var nickname: String? = null
    var portrait: String? = null


    @SerializedName("room_status")
    var roomStatus: Int = 0

    @SerializedName("recomm_type_status")
    var recommTypeStatus: Int = 0

    @SerializedName("recomm_footer_status")
    var recommFooterStatus: Int = 0

    @SerializedName("recomm_type_sort")
    var recommTypeSort: Int = 0

    @SerializedName("recomm_footer_sort")
    var recommFooterSort: Int = 0

    @SerializedName("cover_status")
    var coverStatus: Int = 0

    @SerializedName("live_status")
    var liveStatus: Int = 0

    @SerializedName("push_status")
    var pushStatus: Int = 0
    var phone: String? = null
    var language: Int = 0
    var desc: String? = null

    @SerializedName("home_name")
    var homeName: String? = null

    @SerializedName("home_logo")
    var homeLogo: String? = null

    @SerializedName("away_name")
    var awayName: String? = null

    @SerializedName("away_logo")
    var awayLogo: String? = null

    @SerializedName("home_team_id")
    var homeId: String? = null

    @SerializedName("away_team_id")
    var awayId: String? = null

    var heat: Int = 0

    @SerializedName("fans_number")
    var fansNumber: Int = 0

    @SerializedName("max_online")
    var maxOnline: Int = 0

    @SerializedName("room_cover")
    var roomCover: String? = null

    @SerializedName("copy_content")
    var copyContent: String? = null

    @SerializedName("live_trailer")
    var liveTrailer: String? = null

    @SerializedName("user_id")
    var userId: Long = 0L

    @SerializedName("update_time")
    var updateTime: Int = 0

    @SerializedName("free_id")
    var free_id: Long = 0L

    /**
     * Filled from the set_data key, so the JSON name does not match the property name.
     */
    @SerializedName("set_data")
    var marqueeText: MarqueeText? = null

    /**
     * 直播地址
     */
    @SerializedName("live_url")
    var liveUrl: String? = null

    /**
     * Non-null with an empty-string default, unlike liveUrl, which stays null when its key is
     * absent.
     */
    @SerializedName("live_url_data")
    var live_url_data: String = ""

    /**
     * Starts as an empty list, so callers can iterate it even when live_url_list is missing.
     */
    @SerializedName("live_url_list")
    var live_url_list: List<String> = ArrayList()

    var groupId: String? = null
}
