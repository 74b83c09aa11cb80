/*
 * Update-check result that Gson reads: a version string, notice text, an up_url link and the
 * integer flags is_force and is_up, both defaulting to 0.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class CheckUpdate {

    @SerializedName("system_version")
    var system_version: String? = ""

    @SerializedName("is_force")
    var is_force = 0

    @SerializedName("up_notice")
    var up_notice: String? = null

    @SerializedName("up_url")
    var up_url: String? = null

    @SerializedName("is_up")
    var is_up = 0
}
