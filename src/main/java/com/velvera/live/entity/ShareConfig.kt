/*
 * Carries share and wallet settings parsed by Gson. The four text fields stay null when their keys
 * are absent, while walletStatus falls back to 0.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class ShareConfig {
    @SerializedName("share_title")
    var shareTitle: String? = null

    @SerializedName("share_text")
    var shareText: String? = null

    @SerializedName("download_url")
    var downloadUrl: String? = null

    @SerializedName("share_icon")
    var shareIcon: String? = null

    @SerializedName("wallet_status")
    var walletStatus: Int = 0
}
