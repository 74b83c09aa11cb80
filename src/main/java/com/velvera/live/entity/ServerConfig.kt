/*
 * Holds server-supplied app settings that Gson fills from JSON, each property bound to its key
 * through @SerializedName. Every Int starts at 0 and every String at an empty string, so a key
 * missing from the response leaves that default in place.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class ServerConfig {
    @SerializedName("is_maintain")
    var isMaintain = 0

    @SerializedName("is_tourists_chat")
    var is_tourists_chat = 0

    @SerializedName("all_chat")
    var all_chat = 0

    /**
     * The Kotlin name differs from the JSON key, so code reads messageOverTime while the payload
     * must still carry private_message_over.
     */
    @SerializedName("private_message_over")
    var messageOverTime = 0

    @SerializedName("chat_interval_time")
    var chat_interval_time = 0

    @SerializedName("start_up_img")
    var start_up_img: String = ""

    @SerializedName("start_up_url")
    var start_up_url: String = ""

    @SerializedName("openguest")
    var openguest = 0

    @SerializedName("top_title")
    var top_title: String = ""

    @SerializedName("chatroom_content")
    var chatroom_content: String = ""

    @SerializedName("app_68")
    var app_68: String = ""

    /**
     * Bound to the key tap_show rather than to a key matching its own name. Renaming the property
     * is harmless, but changing the annotation breaks parsing.
     */
    @SerializedName("tap_show")
    var customTab = 0

    @SerializedName("pmd_content")
    var pmd_content: String = ""

    @SerializedName("pmd_url")
    var pmd_url: String = ""

    @SerializedName("shop_open_status")
    var shop_open_status: Int = 0

    @SerializedName("ad_status")
    var ad_status: Int = 0

    @SerializedName("ad_img")
    var ad_img: String = ""

    @SerializedName("ad_url")
    var ad_url: String = ""

    @SerializedName("host_id_copy")
    var host_id_copy: String = ""

    @SerializedName("is_has_private")
    var isHasPrivate = 0

    @SerializedName("is_has_communication")
    var isHasCommunication = 0

    @SerializedName("is_has_chat")
    var isHasChat = 0

    @SerializedName("is_has_intelligence")
    var isHasIntelligence = 0

    @SerializedName("is_has_analysis")
    var isHasAnalysis = 0

    @SerializedName("is_has_history")
    var isHasHistory = 0

    @SerializedName("is_has_add_friend")
    var isHasAddFriend = 0


    @SerializedName("ball_news_comment")
    var ball_news_comment = 0
}
