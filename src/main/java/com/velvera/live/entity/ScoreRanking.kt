/*
 * Gson model of a standings table for one competition season. The top level carries ids, a list of
 * promotion bands and a list of tables. Each table, tied to a stage and a group number, holds one
 * row per team. A row keeps overall, home and away figures side by side, each with its own won,
 * draw, loss, goals, goal difference, points and position.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

/**
 * 积分榜
 * **/
class ScoreRanking {
    var id: Int = 0
    @SerializedName("competition_id")
    var competitionId: Int = 0
    @SerializedName("season_id")
    var seasonId: Int = 0
    var year: String? = null

    var promotions: List<Promotion>? = null

    var tables: List<Table>? = null

    /**
     * Overall figures sit in won, draw, loss, goals, goalsAgainst, goalDiff, points and position.
     * The home and away fields repeat the same set for each venue.
     */
    class Row {
        var draw: Int = 0
        var goals: Int = 0
        var loss: Int = 0
        var points: Int = 0

        @SerializedName("team_id")
        var teamId: String? = null

        @SerializedName("home_won")
        var homeWon: Int = 0

        @SerializedName("home_draw")
        var homeDraw: Int = 0

        @SerializedName("home_loss")
        var homeLoss: Int = 0

        @SerializedName("home_goals")
        var homeGoals: Int = 0

        @SerializedName("home_goals_against")
        var homeGoalsAgainst: Int = 0

        @SerializedName("home_goal_diff")
        var homeGoalDiff: Int = 0

        @SerializedName("home_points")
        var homePoints: Int = 0

        @SerializedName("home_total")
        var homeTotal: Int = 0

        var won: Int = 0

        /**
         * Kept as a string, like the id of Promotion.
         */
        @SerializedName("promotion_id")
        var promotionId: String? = null

        @SerializedName("away_won")
        var awayWon: Int = 0

        @SerializedName("away_draw")
        var awayDraw: Int = 0

        @SerializedName("away_loss")
        var awayLoss: Int = 0

        @SerializedName("away_goals")
        var awayGoals: Int = 0

        @SerializedName("away_goals_against")
        var awayGoalsAgainst: Int = 0

        @SerializedName("away_goal_diff")
        var awayGoalDiff: Int = 0

        @SerializedName("away_points")
        var awayPoints: Int = 0

        @SerializedName("away_total")
        var awayTotal: Int = 0

        @SerializedName("goals_against")
        var goalsAgainst: Int = 0

        @SerializedName("goal_diff")
        var goalDiff: Int = 0

        var total: Int = 0

        @SerializedName("away_position")
        var awayPosition: Int = 0

        @SerializedName("home_position")
        var homePosition: Int = 0

        var position: Int = 0

        @Transient var color: String? = null

        @SerializedName("note_zh")
        var noteZh: String? = null

        @SerializedName("deduct_points")
        var deductPoints: Int = 0;
    }

    class Table {

        var id: Int = 0
        @SerializedName("stage_id")
        var stageId: Int = 0

        var rows: List<Row>? = null

        /**
         * Defaults to 0 when the table has no group key.
         */
        var group: Int = 0

        var conference: String? = null

    }

    class Promotion {

        var id: String? = null

        var color: String? = null
        @SerializedName("name_zh")
        var nameZh: String? = null
        @SerializedName("name_en")
        var nameEn: String? = null
        @SerializedName("name_zht")
        var nameZht: String? = null
    }

    /**
     * Holds just an immutable group number passed at construction, with no JSON annotations.
     */
    class Group(val group: Int) {
    }
}
