/*
 * Holds an area id with its English and Chinese names.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class Area {
    var id: String? = null
    @SerializedName("name_en")
    var nameEn: String? = null
    @SerializedName("name_zh")
    var nameZh: String? = null
}
