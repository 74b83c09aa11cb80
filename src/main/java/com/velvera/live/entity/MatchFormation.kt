/*
 * Holds each side's player list and formation string, with Gson mapping the snake_case names. Each
 * Player carries a shirt number, a starter flag, and x and y positions on the 0 to 100 scale noted
 * below.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class MatchFormation {
    var home: List<Player>? = null
    var away: List<Player>? = null

    @SerializedName("home_formation")
    var homeFormation: String? = null

    @SerializedName("away_formation")
    var awayFormation: String? = null

    class Player {
        var id: String? = null
        var name: String? = null

        @SerializedName("shirt_number")
        var shirtNumber: Int = 0
        var position: String? = null

        // 1 首发 0 替补
        var first: Int = 0

        // 0-100，y 为主队半场
        var x: Int = 0
        var y: Int = 0
    }
}
