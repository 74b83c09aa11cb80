/*
 * Holds one player's basketball stat totals parsed by Gson, with snake_case keys mapped through
 * SerializedName. The skills getter turns these totals into a flat list of Skill rows of three
 * strings each. Rows are grouped by a shared first argument and built from raw counts, per-match
 * averages and the accuracy strings as received. The list is built on first read and cached in a
 * Transient field that Gson skips, so later changes to the totals do not show until skills is set
 * back to null.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName
import com.velvera.base.util.toFixed
import com.velvera.live.league.info.player.skill.Skill
import kotlin.jvm.Transient

class PlayerStat {
    var assists: Int = 0
    var blocks: Int = 0
    var court: Int = 0

    @SerializedName("defensive_rebounds")
    var defensiveRebounds: Int = 0

    @SerializedName("field_goals_accuracy")
    var fieldGoalsAccuracy: String? = null

    @SerializedName("field_goals_scored")
    var fieldGoalsScored: Int = 0

    @SerializedName("field_goals_total")
    var fieldGoalsTotal: Int = 0
    var first: Int = 0

    @SerializedName("free_throws_accuracy")
    var freeThrowsAccuracy: String? = null

    @SerializedName("free_throws_scored")
    var freeThrowsScored: Int = 0

    @SerializedName("free_throws_total")
    var freeThrowsTotal: Int = 0
    /**
     * Shown raw as the appearances row. The averages in skills divide by it only after raising it
     * to at least 1.
     */
    var matches: Int = 0

    //上场时间
    @SerializedName("minutes_played")
    var minutesPlayed: Int = 0

    @SerializedName("offensive_rebounds")
    var offensiveRebounds: Int = 0

    @SerializedName("personal_fouls")
    var personalFouls: Int = 0

    @SerializedName("player_id")
    var playerId: String? = null
    /**
     * Total points, divided by the coerced match count for the per-match scoring row.
     */
    var point: Int = 0
    var rebounds: Int = 0
    var scope: Int = 0
    var steals: Int = 0

    @SerializedName("team_id")
    var teamId: String? = null

    @SerializedName("three_points_accuracy")
    var threePointsAccuracy: String? = null

    @SerializedName("three_points_scored")
    var threePointsScored: Int = 0

    @SerializedName("three_points_total")
    var threePointsTotal: Int = 0

    //失误
    var turnovers: Int = 0

    @SerializedName("two_points_accuracy")
    var twoPointsAccuracy: String? = null

    @SerializedName("two_points_scored")
    var twoPointsScored: Int = 0

    @SerializedName("two_points_total")
    var twoPointsTotal: Int = 0

    //本地字段
    @Transient
    var leagueId: String? = null

    @Transient
    var skills: List<Skill>? = null
        get() {
            // Each build adds thirteen rows, so the cached list is never empty afterwards and is
            // built at most once per reset.
            if (field.isNullOrEmpty()) {
                val skillList = ArrayList<Skill>()
                // This row and the next read the property itself, since the local matches is
                // declared after them, so zero appearances still show as 0.
                skillList.add(
                    Skill(
                        "比赛",
                        "出场",
                        matches.toString()
                    )
                )
                skillList.add(
                    Skill(
                        "比赛",
                        "首发", first.toString()
                    )
                )

                // Averages divide in Float by at least one match. Example: 330 minutes over 11
                // matches gives "30.0分钟".
                val matches = this.matches.coerceAtLeast(1)
                skillList.add(
                    Skill(
                        "比赛",
                        "场均时间", "${(minutesPlayed * 1f / matches).toFixed(1)}分钟"
                    )
                )

                // Points and made free throws share one row. For example, 250 and 44 over 10
                // matches divide to 25.0 and 4.4 before toFixed(1).
                skillList.add(
                    Skill(
                        "得分",
                        "场均得分/罚球",
                        "${(point * 1f / matches).toFixed(1)}分/${(freeThrowsScored * 1f / matches).toFixed(1)}分"
                    )
                )

                skillList.add(
                    Skill(
                        "得分",
                        "场均投篮",
                        "${(fieldGoalsTotal * 1f / matches).toFixed(1)}次"
                    )
                )
                // Accuracy rows append a percent sign to the string as received. They are not
                // derived from the scored and total counts.
                skillList.add(
                    Skill(
                        "得分",
                        "投篮命中率",
                        "${fieldGoalsAccuracy}%"
                    )
                )
                skillList.add(
                    Skill(
                        "得分",
                        "场均三分",
                        "${(threePointsTotal * 1f / matches).toFixed(1)}次"
                    )
                )
                skillList.add(
                    Skill(
                        "得分",
                        "三分命中率",
                        "${threePointsAccuracy}%"
                    )
                )
                skillList.add(
                    Skill(
                        "得分",
                        "场均罚球",
                        "${(freeThrowsTotal * 1f / matches).toFixed(1)}次"
                    )
                )
                skillList.add(
                    Skill(
                        "得分",
                        "罚球命中率",
                        "${freeThrowsAccuracy}%"
                    )
                )

                // Total, offensive and defensive rebounds each get their own row, averaged over
                // the same coerced match count.
                skillList.add(
                    Skill(
                        "篮板",
                        "场均篮板",
                        "${(rebounds * 1f / matches).toFixed(1)}个"
                    )
                )
                skillList.add(
                    Skill(
                        "篮板",
                        "前场篮板",
                        "${(offensiveRebounds * 1f / matches).toFixed(1)}个"
                    )
                )
                skillList.add(
                    Skill(
                        "篮板",
                        "后场篮板",
                        "${(defensiveRebounds * 1f / matches).toFixed(1)}个"
                    )
                )
                field = skillList
            }
            return field
        }

    /**
     * Excluded from Gson parsing, so it holds 0f until assigned.
     */
    @Transient
    var value: Float = 0f
}
