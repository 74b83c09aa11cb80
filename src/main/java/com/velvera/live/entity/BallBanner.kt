/*
 * Holds a banner's bid and the image string from "img".
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class BallBanner {
    var bid: Int = 0
    @SerializedName("img")
    var img: String = ""
}
