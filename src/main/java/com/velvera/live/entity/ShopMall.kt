/*
 * Holds id, goodsName, cover and an integer integral that starts at 0.
 */
package com.velvera.live.entity

class ShopMall {
    var id: String? = null
    var goodsName: String? = null
    var cover: String? = null
    var integral: Int = 0
}
