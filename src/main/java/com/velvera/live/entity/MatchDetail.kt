/*
 * Holds one match's detail, filled by Gson: stats, incidents, text-live entries and a raw score
 * string. On first read, the score string is parsed into a JSONArray and cached. Status and the
 * displayed score are then read from that array by index. Incidents pick a home or away column
 * from their position.
 */
package com.velvera.live.entity

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.velvera.live.match.realtime.football.TextLiveAdapter
import org.json.JSONArray

class MatchDetail {
    var id = 0
    var stats: List<Stat>? = null
    var incidents: List<Incident>? = null
    @JsonAdapter(ForceStringAdapter::class)
    var score: String? = null
    /**
     * Excluded from Gson. It is parsed once and cached; if parsing fails, the field stays null, so
     * the next read tries again.
     */
    @Transient
    var scoreArray: JSONArray? = null
        get() {
            if (field == null) {
                try {
                    field = JSONArray(score)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return field
        }
    @Transient
    var status = 0
        get() {
            // Recomputed on every read from index 1 of the score array. It falls back to 0 when
            // the array is null or that index is missing.
            field = scoreArray?.optInt(1) ?: 0
            return field
        }
    @SerializedName("tlive")
    var textLive: List<TextLive>? = null

    class Stat {
        var type = 0
        var home = 0
        var away = 0
    }

    class Incident {
        var type = 0
        var time = 0
        var position = 0

        @SerializedName("player_id")
        var playerId: String? = null

        @SerializedName("player_name")
        var playerName: String? = null

        @SerializedName("home_score")
        var homeScore = 0

        @SerializedName("away_score")
        var awayScore = 0
        var second = 0

        @SerializedName("out_player_id")
        var outPlayerId: String? = null

        @SerializedName("out_player_name")
        var outPlayerName: String? = null

        @SerializedName("in_player_id")
        var inPlayerId: String? = null

        @SerializedName("in_player_name")
        var inPlayerName: String? = null

        fun getHomeText(): String? {
            // Position 1 means home and 2 means away. Any other position yields null text and icon
            // 0 on both sides.
            return if (position == 1) {
                playerName
            } else {
                null
            }
        }

        fun getHomeIcon() =
                if (position == 1) {
                    TextLiveAdapter.getTypeIcon(type)
                } else {
                    0
                }

        fun getAwayText(): String? {
            return if (position == 2) {
                playerName
            } else {
                null
            }
        }

        fun getAwayIcon() =
                if (position == 2) {
                    TextLiveAdapter.getTypeIcon(type)
                } else {
                    0
                }
    }

    class TextLive {
        var type = 0
        var time: String? = null
        var data: String? = null
        var position = 0
    }

    val statMap by lazy {
        // Built once, on first access, so later changes to stats are not reflected. When two stats
        // share a type, the last one wins.
        HashMap<Int, Stat>().apply { stats?.forEach { put(it.type, it) } }
    }

    fun getMatchScore(): String? {
        val scoreArr = scoreArray
        return if (scoreArr != null) {
            // For a score array shaped like [.., .., [2, ..], [1, ..]], this returns "2 - 1". A
            // missing int inside a sub-array reads as 0, while a missing sub-array gives null.
            val h = scoreArr.optJSONArray(2)?.optInt(0)
            val a = scoreArr.optJSONArray(3)?.optInt(0)
            if (h != null && a != null) {
                "$h - $a"
            } else {
                null
            }
        } else {
            null
        }
    }
}
