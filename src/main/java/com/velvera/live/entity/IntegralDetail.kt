/*
 * Holds one points record; integral and time are kept as display strings.
 */
package com.velvera.live.entity

class IntegralDetail {
    var id: String? = null

    // "+10.00积分"
    var integral: String? = null
    var title: String? = null

    // yyyy-MM-dd HH:mm:ss
    var time: String? = null
}
