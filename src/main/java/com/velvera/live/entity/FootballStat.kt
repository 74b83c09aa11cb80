/*
 * Gson-mapped season statistics for one football competition: the outer record carries ids, year
 * and an updated-at number, plus three nullable lists of Stat rows for players, teams and
 * shooters. Each Stat holds integer counters and optional Player and Team objects. Its skills
 * getter turns those counters into labelled display rows grouped by category. Gson skips fields
 * marked @Transient, so leagueId, value and skills are never read from JSON and only get values
 * when code sets them.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName
import com.velvera.base.util.toFixed
import com.velvera.live.league.info.player.skill.Skill

class FootballStat {
    var id: String? = null

    @SerializedName("season_id")
    var seasonId: String? = null

    var year: String? = null

    @SerializedName("competition_id")
    var competitionId: String? = null

    @SerializedName("updated_at")
    var updatedAt: Long = 0

    @SerializedName("players_stats")
    var playersStats: List<Stat>? = null

    @SerializedName("teams_stats")
    var teamsStats: List<Stat>? = null

    var shooters: List<Stat>? = null

    class Player {
        var id: String? = null

        @SerializedName("country_id")
        var countryId: String? = null
        var logo: String? = null
            get() = "https://cdn.sportnanoapi.com/football/player/$field"
        @SerializedName("name_en")
        var nameEn: String? = null
        @SerializedName("name_zh")
        var nameZh: String? = null
        var nationality: String? = null
        var position: String? = null
    }

    class Team {
        var id: String? = null
        var logo: String? = null
            get() = "https://cdn.sportnanoapi.com/football/team/$field"
        @SerializedName("name_en")
        var nameEn: String? = null
        @SerializedName("name_zh")
        var nameZh: String? = null
        @SerializedName("name_zht")
        var nameZht: String? = null
    }

    /**
     * One statistics row; every counter is a non-null Int that stays 0 when its key is absent, so
     * the averages in skills never see null.
     */
    class Stat {
        var assists = 0
        @SerializedName("blocked_shots")
        var blockedShots = 0
        var clearances = 0
        var crosses = 0

        @SerializedName("crosses_accuracy")
        var crossesAccuracy = 0
        var dispossessed = 0
        var dribble = 0

        @SerializedName("dribble_succ")
        var dribbleSucc = 0
        var duels = 0

        @SerializedName("duels_won")
        var duelsWon = 0
        var first = 0
        var fouls = 0
        var goals = 0

        @SerializedName("goals_against")
        var goalsAgainst = 0
        @SerializedName("good_high_claim")
        var goodHighClaim = 0
        var interceptions = 0

        @SerializedName("key_passes")
        var keyPasses = 0
        @Transient
        var leagueId: String? = null

        @SerializedName("long_balls")
        var longBalls = 0

        @SerializedName("long_balls_accuracy")
        var longBallsAccuracy = 0
        var matches = 0
        @SerializedName("minutes_played")
        var minutesPlayed = 0
        var passes = 0

        @SerializedName("passes_accuracy")
        var passesAccuracy = 0
        var penalty = 0
        var player: Player? = null
        var position = 0
        var punches = 0
        var rating = 0

        @SerializedName("red_cards")
        var redCards = 0

        @SerializedName("runs_out")
        var runsOut = 0

        @SerializedName("runs_out_succ")
        var runsOutSuccess = 0

        var saves = 0
        var shots = 0

        @SerializedName("shots_on_target")
        var shotsOnTarget = 0

        /** Built lazily from the per-season numbers when not set. */
        @Transient
        var skills: List<Skill>? = null
            get() {
                if (field == null || field!!.isEmpty()) {
                    val list = arrayListOf<Skill>()
                    list.add(Skill("比赛", "出场", "$matches"))
                    list.add(Skill("比赛", "首发", "$first"))
                    // This local matches shadows the property and is at least 1, so every average
                    // below avoids dividing by zero. For example, matches 0 and minutesPlayed 90
                    // pass 90 / 1 = 90 to toFixed, while the appearances row above still shows the
                    // raw 0.
                    val matches = this.matches.coerceAtLeast(1)
                    list.add(Skill("比赛", "场均时间", "${toFixed(minutesPlayed * 1f / matches, 1)}分钟"))
                    list.add(Skill("进球", "进球(点球)", "$goals($penalty)"))
                    list.add(Skill("进球", "场均进球", toFixed(goals * 1f / matches, 1)))
                    // Minutes per goal divides by goals, so it needs its own zero check: goals 3
                    // and minutesPlayed 270 give 90, and goals 0 shows the no-goal label instead.
                    list.add(Skill("进球", "耗时/球", if (goals > 0) "${toFixed(minutesPlayed * 1f / goals, 1)}分钟" else "未进球"))
                    list.add(Skill("进球", "场均射门", toFixed(shots * 1f / matches, 1)))
                    list.add(Skill("进球", "场均射正", toFixed(shotsOnTarget * 1f / matches, 1)))
                    list.add(Skill("进攻", "助攻", assists.toString()))
                    list.add(Skill("进攻", "场均助攻", toFixed(assists * 1f / matches, 1)))
                    list.add(Skill("进攻", "场均关键传球", toFixed(keyPasses * 1f / matches, 1)))
                    // The successful passes, long balls and crosses rows average the *_accuracy
                    // counters, not passes, longBalls or crosses.
                    list.add(Skill("进攻", "场均成功传球", toFixed(passesAccuracy * 1f / matches, 1)))
                    list.add(Skill("进攻", "场均成功长传", toFixed(longBallsAccuracy * 1f / matches, 1)))
                    list.add(Skill("进攻", "场均成功传中", toFixed(crossesAccuracy * 1f / matches, 1)))
                    // tackles, wasFouled and yellowCards are declared below this getter; Kotlin
                    // reads them at call time, so declaration order does not matter.
                    list.add(Skill("防守", "场均抢断", toFixed(tackles * 1f / matches, 1)))
                    list.add(Skill("防守", "场均拦截", toFixed(interceptions * 1f / matches, 1)))
                    list.add(Skill("防守", "场均封堵", toFixed(blockedShots * 1f / matches, 1)))
                    list.add(Skill("防守", "场均解围", toFixed(clearances * 1f / matches, 1)))
                    list.add(Skill("其他", "场均成功过人", toFixed(dribbleSucc * 1f / matches, 1)))
                    list.add(Skill("其他", "场均1对1成功", toFixed(duelsWon * 1f / matches, 1)))
                    list.add(Skill("其他", "场均失误", toFixed(dispossessed * 1f / matches, 1)))
                    list.add(Skill("其他", "场均犯规", toFixed(fouls * 1f / matches, 1)))
                    list.add(Skill("其他", "场均被犯规", toFixed(wasFouled * 1f / matches, 1)))
                    // Cards are shown as season totals, not per-match values.
                    list.add(Skill("其他", "黄牌", yellowCards.toString()))
                    list.add(Skill("其他", "红牌", redCards.toString()))
                    field = list
                }
                return field
            }

        var tackles = 0

        var team: Team? = null

        /**
         * Gson never fills this field; it only holds a value that code assigns.
         */
        @Transient
        var value = 0

        @SerializedName("was_fouled")
        var wasFouled = 0

        @SerializedName("yellow_cards")
        var yellowCards = 0
    }
}
