/*
 * Country record from JSON, where Gson maps the name_zh key onto nameZh.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class Country {
    var id: String? = null

    var logo: String? = null

    @SerializedName("name_zh")
    var nameZh: String? = null
}
