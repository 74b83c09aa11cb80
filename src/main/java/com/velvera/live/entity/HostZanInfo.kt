/*
 * Gson model with three nullable Ints read from guest_num, home_num and type; each stays null when
 * its key is absent.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class HostZanInfo {
    @SerializedName("guest_num")
    var guest_num: Int? = null

    @SerializedName("home_num")
    var home_num: Int? = null

    @SerializedName("type")
    var type: Int? = null
}
