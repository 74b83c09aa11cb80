/*
 * Holds a task's id, name, icon, coin amount and status number.
 */
package com.velvera.live.entity

class Task {
    var id: String? = null
    var name: String? = null
    var icon: String? = null
    var coin: Int = 0

    // 0 未完成 1 可领取 2 已领取
    var status: Int = 0
}
