/*
 * Gson fills id and the player_stats list, and the private setters keep both read-only to other
 * code.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class FootballPlayerWrapper {
    var id: String? = null
        private set

    @SerializedName("player_stats")
    var players: List<FootballPlayer>? = null
        private set

    class Team(
        var teamId: String,
        var isHome: Boolean
    )
}
