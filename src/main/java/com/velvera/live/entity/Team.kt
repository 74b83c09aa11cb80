/*
 * Holds id and logo, plus name_zh, which Gson maps onto nameZh.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class Team {
    var id: String? = null

    @SerializedName("name_zh")
    var nameZh: String? = null
    var logo: String? = null
}
