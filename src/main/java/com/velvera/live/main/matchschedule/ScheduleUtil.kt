/*
 * Holds match status codes as constants, along with day helpers that take epoch milliseconds and
 * use the device's default calendar and time zone. One helper builds a date label, and the others
 * compare times by day of year.
 */
package com.velvera.live.main.matchschedule

import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.getWeekDay

import java.util.Calendar

class ScheduleUtil {

    companion object {

        const val STATUS_ALL = 0
        const val STATUS_ING = 1
        const val STATUS_SCHEDULE = 2
        const val STATUS_END = 3
        const val STATUS_STAR = 4

        /**
         * In the current year, the label gets a today prefix when the day of year matches and a
         * yesterday prefix when it is one less. Otherwise it shows month and day, and other years
         * also show the year. The weekday is always appended. For example, with today as day 100,
         * day 99 takes the yesterday branch.
         */
        fun getDateString(timeMillis: Long): String {
            val now = Calendar.getInstance()
            val releaseTime = Calendar.getInstance()
            releaseTime.timeInMillis = timeMillis

            if (now.get(Calendar.YEAR) == releaseTime.get(Calendar.YEAR)) {
                val nowDay = now.get(Calendar.DAY_OF_YEAR)
                val releaseDay = releaseTime.get(Calendar.DAY_OF_YEAR)
                return when {
                    nowDay == releaseDay -> {
                        TimeFormatter.format(timeMillis, "今天  MM月dd日  " + timeMillis.getWeekDay())
                    }
                    nowDay == releaseDay + 1 -> {
                        TimeFormatter.format(timeMillis, "昨天  MM月dd日  " + timeMillis.getWeekDay())
                    }
                    else -> {
                        TimeFormatter.format(timeMillis, "MM月dd日  " + timeMillis.getWeekDay())
                    }
                }
            } else {
                return TimeFormatter.format(
                    timeMillis,
                    "yyyy年MM月dd日  " + timeMillis.getWeekDay()
                )
            }
        }

        /**
         * Compares only the DAY_OF_YEAR fields of the two times. The year plays no part.
         */
        fun isSameDay(timeMillis: Long, lastMillis: Long): Boolean {
            val nowTime = Calendar.getInstance()
            nowTime.timeInMillis = timeMillis
            val day = nowTime.get(Calendar.DAY_OF_YEAR)

            val lastTime = Calendar.getInstance()
            lastTime.timeInMillis = lastMillis
            val lastDay = lastTime.get(Calendar.DAY_OF_YEAR)
            return lastDay == day
        }

        /**
         * Performs the same day-of-year comparison against the current time.
         */
        fun isToDay(timeMillis: Long): Boolean {
            val nowTime = Calendar.getInstance()
            nowTime.timeInMillis = timeMillis
            val day = nowTime.get(Calendar.DAY_OF_YEAR)

            val toDayTime = Calendar.getInstance()
            val toDay = toDayTime.get(Calendar.DAY_OF_YEAR)

            return toDay == day
        }
    }

}
