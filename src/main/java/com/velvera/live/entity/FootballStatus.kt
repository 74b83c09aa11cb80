/*
 * Maps the integer match-state codes 0 to 13 to Chinese display labels. getStatus is the only
 * function, and the constants are the codes it switches on.
 */
package com.velvera.live.entity

object FootballStatus {
    const val ERROR = 0         //比赛异常
    const val NOT_START = 1     //未开赛
    const val FIRST_HALF = 2    //上半场
    const val MIDFIELD = 3      //中场
    const val SECOND_HALF = 4   //下半场
    const val OVERTIME = 5      //加时赛
    const val OVERTIME_1 = 6    //加时赛
    const val PENALTY_KICK = 7  //点球决战
    const val FINISH = 8        //完场
    const val PUT_OFF = 9       //推迟
    const val INTERRUPT = 10    //中断
    const val WAIST_CUT = 11    //腰斩
    const val CANCELED = 12     //取消
    const val DETERMINED = 13   //待定

    /**
     * Any code outside 0 to 13 yields an empty string rather than an error.
     */
    fun getStatus(status: Int): String {
        return when (status) {
            ERROR -> "比赛异常"
            NOT_START -> "未开赛"
            FIRST_HALF -> "上半场"
            MIDFIELD -> "中场"
            SECOND_HALF -> "下半场"
            // Both overtime codes, 5 and 6, share one label.
            OVERTIME, OVERTIME_1 -> "加时赛"
            PENALTY_KICK -> "点球决战"
            FINISH -> "完场"
            PUT_OFF -> "推迟"
            INTERRUPT -> "中断"
            WAIST_CUT -> "腰斩"
            CANCELED -> "取消"
            DETERMINED -> "待定"
            else -> ""
        }
    }
}
