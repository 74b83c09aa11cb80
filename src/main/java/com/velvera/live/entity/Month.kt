/*
 * Models one zero-based Calendar month as a Sunday-first grid of week rows, and steps to the
 * months on either side. The lazy today value sets both the per-day disable flag in days and the
 * points where last and next stop. Direction picks the rule, and months made by last or next keep
 * it.
 */
package com.velvera.live.entity

import com.velvera.base.util.Time
import java.util.Calendar

class Month(val year: Int, val month: Int, val direction: String? = null) {
    /**
     * Read once from Time.getCurrentTime(), so each Month keeps the today it first saw.
     */
    val today by lazy {
        val today = Calendar.getInstance()
        today.timeInMillis = Time.getCurrentTime()
        Day(
            Month(
                today.get(Calendar.YEAR),
                today.get(Calendar.MONTH)
            ), today.get(Calendar.DAY_OF_MONTH), false
        )
    }
    /**
     * Null cells are blanks, and the list size ends as a multiple of 7.
     */
    val days by lazy {
        val cal = Calendar.getInstance()
        cal.set(year, month, 1)
        val list = ArrayList<Day?>()
        // empty cells before the weekday of the first day of the month
        val preDays = cal.get(Calendar.DAY_OF_WEEK)
        // DAY_OF_WEEK is 1 for Sunday, so a month starting on Wednesday (4) gets 3 leading nulls.
        for (index in 1 until preDays) {
            list.add(null)
        }
        for (day in 1..cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            // "right" flags days from today onwards, "all" every day, otherwise days up to today
            val disable = when (direction) {
                "all" -> true
                "right" -> {
                    year > today.month.year || (year == today.month.year && (month > today.month.month || (month == today.month.month && day >= today.day)))
                }
                else -> {
                    year < today.month.year || (year == today.month.year && (month < today.month.month || (month == today.month.month && day <= today.day)))
                }
            }
            list.add(Day(this, day, disable))
        }
        // fill the last week row
        if (list.size % 7 > 0) {
            // E.g. 33 cells: 33 % 7 = 5, so 2 nulls pad the list to 35.
            for (index in 0 until 7 - (list.size) % 7) {
                list.add(null)
            }
        }
        list
    }

    fun last(): Month? {
        return when (direction) {
            "right" -> {
                when {
                    // Null when year and month are both no later than today's, so stepping back
                    // halts at today's month.
                    year <= today.month.year && month <= today.month.month -> null
                    month == 0 -> Month(year - 1, 11, direction)
                    else -> Month(year, month - 1, direction)
                }
            }
            else -> {
                when {
                    month == 0 -> Month(year - 1, 11, direction)
                    else -> Month(year, month - 1, direction)
                }
            }
        }
    }

    fun next(): Month? {
        return when (direction) {
            "right", "all" -> {
                when {
                    month == 11 -> Month(year + 1, 0, direction)
                    else -> Month(year, month + 1, direction)
                }
            }
            else -> {
                when {
                    // Null when year and month are both at or past today's; "right" and "all"
                    // never stop.
                    year >= today.month.year && month >= today.month.month -> null
                    month == 11 -> Month(year + 1, 0, direction)
                    else -> Month(year, month + 1, direction)
                }
            }
        }
    }

}
