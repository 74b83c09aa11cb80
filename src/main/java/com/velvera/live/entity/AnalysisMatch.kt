/*
 * Describes one past match from the analysed team's side. The getters work out handicap and
 * over/under text and outcomes on first read, then cache them in their backing fields.
 */
package com.velvera.live.entity

import com.velvera.base.util.toFixed
import kotlin.math.absoluteValue

class AnalysisMatch {
    var time: String? = null
    var league: String? = null
    var homeId: String? = null
    var homeName: String? = null
    var homeScore = 0
    var homeHalfScore = 0
    var awayId: String? = null
    var awayName: String? = null
    var awayScore = 0
    var awayHalfScore = 0
    var asia = 0f//让球,以主队计
    var daxiao = 0f
    var isHome = false//主队是分析对象
    var asiaString: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                // A whole or half line prints as one value. A quarter line such as -0.75 splits
                // into 0.5 and 1.0, each passed through toFixed(2), joined by '/' with '-' in
                // front.
                field = if (asia % 0.5F == 0F) {
                    asia.toFixed(2)
                } else {
                    val flag = if (asia < 0) "-" else ""
                    flag + (asia.absoluteValue - 0.25F).toFixed(2) + '/' + (asia.absoluteValue + 0.25F).toFixed(
                        2
                    )
                }
            }
            return field
        }
    var asiaResult = -100
        get() {
            if (field == -100) {
                // -100 means not yet computed. For example, 2-1 with asia 0.5 leaves 0.5, which
                // gives 1 if the analysed team is at home and -1 if it is away.
                field = (homeScore - awayScore - asia).let {
                    if (isHome) if (it < 0) -1 else if (it > 0) 1 else 0
                    else if (it < 0) 1 else if (it > 0) -1 else 0
                }
            }
            return field
        }
    var daxiaoString: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = if (daxiao % 0.5F == 0F) {
                    daxiao.toFixed(2)
                } else {
                    (daxiao - 0.25F).toFixed(2) + '/' + (daxiao + 0.25F).toFixed(2)
                }
            }
            return field
        }
    var daxiaoResult = -100F
        get() {
            // Total goals minus the line: 2+1 against 2.5 gives 0.5. -100 means not yet computed.
            if (field == -100F) field = homeScore + awayScore - daxiao
            return field
        }
}
