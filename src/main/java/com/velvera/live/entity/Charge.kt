/*
 * Pairs an id and a money amount with a virtual-currency amount that Gson reads into coin.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class Charge {
    var id: String? = null

    @SerializedName("virtual_currency")
    var coin = 0f

    var money = 0f
}
