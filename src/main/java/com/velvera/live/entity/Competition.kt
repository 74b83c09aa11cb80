/*
 * Gson maps short_name_zh onto shortNameZh. checked is transient, so Gson neither reads nor writes
 * it.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class Competition {
    var id: String? = null

    @SerializedName("short_name_zh")
    var shortNameZh: String? = null
    var logo: String? = null

    @Transient
    var checked: Boolean = false
}
