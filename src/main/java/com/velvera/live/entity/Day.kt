/*
 * Day within a Month, with an enable flag and a mutable count starting at zero.
 */
package com.velvera.live.entity

class Day(
    val month: Month,
    val day: Int,
    val enable: Boolean
) {
    var count = 0
}
