package com.velvera.live.entity

import java.util.Calendar

class Bill {
    var id: String? = null

    // 1 充值 2 提现
    var type: Int = 0
    var title: String? = null
    var money: Float = 0f

    // 秒
    var time: Long = 0

    @Transient
    var year: Int = 0

    @Transient
    var month: Int = 0

    /**
     * Sets year and month (1-12) from time, reusing the given calendar.
     */
    fun getDate(calendar: Calendar) {
        // time holds seconds, hence ×1000; Calendar months start at 0, hence +1.
        calendar.timeInMillis = time * 1000
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH) + 1
    }
}
