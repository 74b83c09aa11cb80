/*
 * Holds one exchange record's item, quantity, recipient fields and time. All are nullable strings
 * except num, which starts at 0.
 */
package com.velvera.live.entity

class ExchangeDetail {
    var id: String? = null
    var goodName: String? = null
    var cover: String? = null

    // "500积分"
    var integral: String? = null
    var num: Int = 0
    var name: String? = null
    var tel: String? = null
    var address: String? = null

    // yyyy-MM-dd HH:mm:ss
    var time: String? = null
}
