/*
 * Per-player football match statistics that Gson fills from JSON, with SerializedName mapping
 * snake_case keys onto camelCase properties. Every stat is an Int defaulting to 0, so a key
 * missing from the JSON reads as zero.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class FootballPlayer {
    @SerializedName("player_id")
    var playerId: String? = null

    @SerializedName("team_id")
    var teamId: String? = null

    var shots = 0
    @SerializedName("shots_on_target")
    var shotsOnTarget = 0

    var saves = 0
    var tackles = 0
    var assists = 0
    var goals = 0

    @SerializedName("blocked_shots")
    var blockedShots = 0
    var dispossessed = 0

    var passes = 0
    /**
     * Accuracy values are stored as received and are not computed from the matching count fields.
     */
    @SerializedName("passes_accuracy")
    var passesAccuracy = 0

    var crosses = 0
    @SerializedName("crosses_accuracy")
    var crossesAccuracy = 0

    var interceptions = 0
    @SerializedName("key_passes")
    var keypasses = 0

    var clearances = 0
    @SerializedName("long_balls")
    var longBalls = 0
    @SerializedName("long_balls_accuracy")
    var longBallsAccuracy = 0

    var duels = 0
    @SerializedName("duels_won")
    var duelsWon = 0

    var dribble = 0
    @SerializedName("dribble_succ")
    var dribbleSucc = 0
    @SerializedName("runs_out")
    var runsOut = 0
    @SerializedName("runs_out_succ")
    var runsOutSucc = 0

    var fouls = 0
    var penalty = 0
    @SerializedName("was_fouled")
    var wasFouled = 0

    var punches = 0
    @SerializedName("yellow_cards")
    var yellowCards = 0
    @SerializedName("minutes_played")
    var minutesPlayed = 0

    @SerializedName("good_high_claim")
    var goodHighClaim = 0

    var rating = 0

    var first = 0
    @SerializedName("red_cards")
    var redCards = 0

    @Transient
    var name: String? = null
}
