/*
 * Gson-mapped wrapper for one integer status, which defaults to 0.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class LookOrSend {
    @SerializedName("status")
    var status: Int = 0
}
