/*
 * Pairs a date string, in the noted form, with a count.
 */
package com.velvera.live.entity

class DayMatchCount {
    // yyyy-MM-dd
    var date: String? = null
    var count: Int = 0
}
