/*
 * Holds a team's profile as Gson maps it from JSON, with snake_case keys bound to camelCase
 * properties. No logic runs here; absent keys leave strings null and numbers 0.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class TeamInfo {
    /**
     * The team, country and competition ids are nullable strings, while managerId and venueId are
     * Ints defaulting to 0. A missing manager or venue therefore reads as 0 rather than null.
     */
    var id: String? = null
    @SerializedName("country_id")
    var countryId: String? = null
    @SerializedName("competition_id")
    var competitionId: String? = null
    @SerializedName("market_value")
    var marketValue: Int = 0
    @SerializedName("market_value_currency")
    var marketValueCurrency: String? = null
    @SerializedName("total_players")
    var totalPlayers: Int = 0
    @SerializedName("foreign_players")
    var foreignPlayers: Int = 0
    @SerializedName("national_players")
    var nationalPlayers: Int = 0
    @SerializedName("manager_id")
    var managerId: Int = 0
    @SerializedName("foundation_time")
    var foundationTime: Int = 0
    @SerializedName("venue_id")
    var venueId: Int = 0
    var website: String? = null
    var national: Int = 0
    var logo: String? = null
    @SerializedName("country_logo")
    var countryLogo: String? = null
    @SerializedName("name_en")
    var nameEn: String? = null
    @SerializedName("name_zh")
    var nameZh: String? = null
    @SerializedName("short_name_en")
    var shortNameEn: String? = null
    @SerializedName("short_name_zh")
    var shortNameZh: String? = null
    /**
     * A Long here, unlike Stage.updatedAt, which is an Int.
     */
    @SerializedName("updated_at")
    var updatedAt: Long = 0
    @SerializedName("name_zht")
    var nameZht: String? = null
    @SerializedName("short_name_zht")
    var shortNameZht: String? = null
}
