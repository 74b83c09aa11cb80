/*
 * Holds the team and player statistic lists read from team_stats and player_stats.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class BasketballStat {
    @SerializedName("team_stats")
    var teamStats: List<TeamStat>? = null//球队数据（比赛前没有）
    @SerializedName("player_stats")
    var playerStats: List<PlayerStat>? = null//球员数据（比赛前没有）
}
