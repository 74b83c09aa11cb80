/*
 * Maps a season's standings response into tables of ranked rows. Each table builds a display title
 * by adding a bracketed stage label chosen by scope.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class BasketballScoreRanking {
    var id: String? = null//积分赛 ID
    @SerializedName("season_id")
    var seasonId: String? = null//赛季 ID
    @SerializedName("competition_id")
    var competitionId: String? = null//联赛 ID
    var year: String? = null//赛季年份
    var promotions: Any? = null//升级配置
    var tables: List<Table>? = null

    class Table {
        var id: String? = null//积分表ID
        @SerializedName("stage_id")
        var stageId: String? = null//阶段ID
        var name: String? = null//表名称
        var scope: Int = 0//阶段：1-赛季、2-预选赛、3-小组赛、4-季前赛、5-常规赛、6-季后赛
        @Transient
        var nameWithScope: String? = null
            get() {
                if (field.isNullOrEmpty()) field =
                    name + when (scope) {
                        1 -> "（赛季）"
                        2 -> "（预选赛）"
                        3 -> "（小组赛）"
                        4 -> "（季前赛）"
                        5 -> "（常规赛）"
                        6 -> "（季后赛）"
                        else -> ""
                    }
                return field
            }
        var rows: List<Row>? = null
    }

    class TableHeader

    class Row {
        @SerializedName("team_id")
        var teamId: String? = null//球队ID
        var position: Int = 0//排名
        var won: Int = 0//胜场
        var lost: Int = 0//负场
        @SerializedName("won_rate")
        var wonRate: Float = 0f//胜率
        @SerializedName("game_back")
        var gameBack: String? = null//领先胜场，需要自行计算
        @SerializedName("points_avg")
        var pointsAvg: Float = 0f//平均得分（场均得分）
        @SerializedName("points_against_avg")
        var pointsAgainstAvg: Float = 0f//平均失分（场均失分）
        @SerializedName("diff_avg")
        var diffAvg: Float = 0f//平均净胜分
        var streaks: Int = 0//连胜场次，负值为连负场次
        var home: String? = null//主场胜负
        var away: String? = null//客场胜负
        var division: String? = null//赛区
        var conference: String? = null//分区
        @SerializedName("last_10")
        var last10: String? = null//近十场表现
    }
}
