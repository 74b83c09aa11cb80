/*
 * Gson maps live_url and live_status. living() is true only when liveStatus equals 1.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class Nami {
    @SerializedName("live_url")
    var liveUrl: String? = null
    var groupId: String? = null

    @SerializedName("live_status")
    var liveStatus: Int = 0

    fun living() = liveStatus == 1
}
