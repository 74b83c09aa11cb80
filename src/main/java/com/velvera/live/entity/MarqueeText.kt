/*
 * Gson-mapped marquee text and link, plus private_* image, title, info, link and integer status
 * fields; string fields default to empty.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class MarqueeText {
    @SerializedName("pmd_content")
    var pmd_content:String = ""
    @SerializedName("pmd_url")
    var pmd_url:String = ""
    var private_img:String = ""
    var private_title:String = ""
    var private_info:String = ""
    var private_url:String = ""
    var private_status:Int = 0
}
