/*
 * Gson model for one odds entry of a match, holding three string lists (asia, bs, eu) and a scores
 * string. The init and realTime links are transient, so Gson skips them and only code can set
 * them.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class Index {

    @SerializedName("match_id")
    var matchId: String? = null

    var id: String? = null

    @SerializedName("company_id")
    var companyId: Int? = 0

    @SerializedName("is_initial")
    var isInitial = 0

    /** 亚盘 */
    var asia: List<String>? = null

    /** 大小球 */
    var bs: List<String>? = null

    /** 欧赔 */
    var eu: List<String>? = null

    var scores: String? = null

    @Transient
    var init: Index? = null

    @Transient
    var realTime: Index? = null

    /**
     * Computed on every read from companyId. Ids 2 to 19, 21 and 22 have a name, while null, 0, 1,
     * 20 or any other id give an empty string.
     */
    val companyName: String get() = when (companyId) {
        2 -> "BET365"
        3 -> "皇冠"
        4 -> "10BET"
        5 -> "立博"
        6 -> "明陞"
        7 -> "澳彩"
        8 -> "SNAI"
        9 -> "威廉希尔"
        10 -> "易胜博"
        11 -> "韦德"
        12 -> "EuroBet"
        13 -> "Inter wetten"
        14 -> "12bet"
        15 -> "利记"
        16 -> "盈禾"
        17 -> "18Bet"
        18 -> "Fun88"
        19 -> "竞彩官方"
        21 -> "188"
        22 -> "平博"
        else -> ""
    }

}
