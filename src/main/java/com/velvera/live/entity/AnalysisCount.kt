package com.velvera.live.entity

/**
 * Tallies of results, handicap results and over/under results; every counter starts at zero.
 */
class AnalysisCount {
    var win = 0//胜
    var draw = 0//平
    var fail = 0//负
    var asiaWin = 0//让球胜
    var asiaDraw = 0//让球平
    var asiaFail = 0//让球负
    var da = 0//大
    var zou = 0//走
    var xiao = 0//小
}
