/*
 * Gson-mapped holder for a team's aggregate statistics. Fields without @SerializedName are read
 * under their Kotlin names, such as matches, points, rebounds and scope, and the annotated ones
 * are read under snake_case keys. Counts default to 0 and rates to 0f, so a key missing from the
 * JSON reads as zero. twoPointersAccuracy is the one rate held as a nullable String, so it is null
 * when absent. The three @Transient fields are skipped by Gson and are filled in by code that uses
 * this class.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class TeamStat {
    /**
     * 比赛场次
     */
    var matches = 0

    /**
     * 得分
     */
    var points = 0

    /**
     * 失分
     */
    @SerializedName("points_against")
    var pointsAgainst = 0

    /**
     * 场均投篮命中
     */
    @SerializedName("field_goals_total")
    var fieldGoalsTotal = 0

    /**
     * 投篮命中
     */
    @SerializedName("field_goals_scored")
    var fieldGoalsScored = 0

    /**
     * 投篮命中率
     */
    @SerializedName("field_goals_accuracy")
    var fieldGoalsAccuracy = 0f

    /**
     * 场均罚球命中数
     */
    @SerializedName("free_throws_total")
    var freeThrowsTotal = 0

    /**
     * 罚球命中数
     */
    @SerializedName("free_throws_scored")
    var freeThrowsScored = 0

    /**
     * 罚球命中率
     */
    @SerializedName("free_throws_accuracy")
    var freeThrowsAccuracy = 0f

    /**
     * 场均三分命中数
     */
    @SerializedName("three_pointers_total")
    var threePointersTotal = 0

    /**
     * 三分命中数
     */
    @SerializedName("three_pointers_scored")
    var threePointersScored = 0

    /**
     * 三分命中率
     */
    @SerializedName("three_pointers_accuracy")
    var threePointersAccuracy = 0f

    /**
     * 场均两分命中
     */
    @SerializedName("two_pointers_total")
    var twoPointersTotal = 0

    /**
     * 两分命中
     */
    @SerializedName("two_pointers_scored")
    var twoPointersScored = 0

    /**
     * 两分命中率
     */
    @SerializedName("two_pointers_accuracy")
    var twoPointersAccuracy: String? = null

    /**
     * 进攻篮板
     */
    @SerializedName("offensive_rebounds")
    var offensiveRebounds = 0

    /**
     * 防守篮板
     */
    @SerializedName("defensive_rebounds")
    var defensiveRebounds = 0

    /**
     * 总篮板
     */
    var rebounds = 0

    /**
     * 助攻
     */
    var assists = 0

    /**
     * 盖帽
     */
    var blocks = 0

    /**
     * 抢断
     */
    var steals = 0

    /**
     * 失误
     */
    var turnovers = 0

    /**
     * 个人犯规
     */
    @SerializedName("total_fouls")
    var totalFouls = 0

    /**
     * 球队id
     */
    @SerializedName("team_id")
    var teamId: String? = null

    /**
     * Read from a JSON key named "scope". It is a plain Int and no code here interprets it.
     */
    var scope = 0

    @Transient
    var value = 0f

    /**
     * Like value, this is left out of Gson parsing and must be set in code after decoding.
     */
    @Transient
    var leagueId: String? = null

    /**
     * This is also excluded from JSON and stays null until code assigns it.
     */
    @Transient
    var valueString: String? = null

}
