/*
 * Gson model for a home feed response holding one News2 list object and a list of BallHot items.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class HomeCircleNews {

    /**
     * total is filled from the status key of the JSON, not from a key named total.
     */
    @SerializedName("status")
    var total: Int = 0


    @SerializedName("list")
    val list: News2? = null

    @SerializedName("hot_list")
    var hot_list: List<BallHot> = ArrayList()

}
