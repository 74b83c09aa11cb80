/*
 * Holds a bid and its title, which defaults to empty.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class BallHot {
    var bid: Int = 0
    @SerializedName("title")
    var title: String = ""
}
