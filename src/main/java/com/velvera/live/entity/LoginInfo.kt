/*
 * Gson-mapped login result carrying customer id, identifier, token, fastkey, free_id and score H5
 * URL; id and identifier are non-null with defaults.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class LoginInfo {

    @SerializedName("customer_id")
    var id = 0L

    @SerializedName("identifier")
    var identifier = ""

    @SerializedName("token")
    var token: String? = null

    @SerializedName("fastkey")
    var fastkey: String? = null

    @SerializedName("free_id")
    var free_id: Int? = null

    @SerializedName("score_h5_url")
    var score_h5_url: String? = null
}
