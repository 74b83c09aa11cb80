/*
 * Integer codes for a basketball match state, plus lookups that turn a state code or a statistic
 * type number into a Chinese display label.
 */
package com.velvera.live.entity

object BasketballStatus {
    const val ERROR = 0//比赛异常
    const val NOT_START = 1//未开赛
    const val PART_1 = 2//第一小节
    const val PART_1_END = 3//第一小节完
    const val PART_2 = 4//第二小节
    const val PART_2_END = 5//第二小节完
    const val PART_3 = 6//第三小节
    const val PART_3_END = 7//第三小节完
    const val PART_4 = 8//第四小节
    const val ADD_TIME = 9//加时
    const val FINISH = 10//完场
    const val INTERRUPT = 11//中断
    const val CANCELED = 12//取消
    const val PUT_OFF = 13//推迟
    const val WAIST_CUT = 14//腰斩
    const val DETERMINED = 15//待定

    /**
     * Index 0 to 3 label quarters one to four, and index 4 labels overtime.
     */
    val ROUNDS = arrayOf(
        "第1节",
        "第2节",
        "第3节",
        "第4节",
        "加时"
    )

    /**
     * Codes outside 0 to 15 map to an empty string, so an unknown status shows nothing.
     */
    fun getStatus(status: Int) = when (status) {
        ERROR -> "比赛异常"
        NOT_START -> "未开赛"
        PART_1 -> "第一节"
        PART_1_END -> "第一节完"
        PART_2 -> "第二节"
        PART_2_END -> "第二节完"
        PART_3 -> "第三节"
        PART_3_END -> "第三节完"
        PART_4 -> "第四节"
        FINISH -> "完场"
        INTERRUPT -> "中断"
        ADD_TIME -> "加时"
        CANCELED -> "取消"
        PUT_OFF -> "推迟"
        WAIST_CUT -> "腰斩"
        DETERMINED -> "待定"
        else -> ""
    }

    /**
     * Statistic types 1 to 7 are bare literals with no named constants, and any other value gives
     * an empty string.
     */
    fun getType(type: Int) = when (type) {
        1 -> "3分球进球数"
        2 -> "2分球进球数"
        3 -> "罚球进球数"
        4 -> "剩余暂停数"
        5 -> "犯规数"
        6 -> "罚球命中率"
        7 -> "总暂停数"
        else -> ""
    }
}
