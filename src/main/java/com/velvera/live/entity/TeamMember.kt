/*
 * Groups a team's manager and player list as parsed by Gson. Player adds two transient properties
 * whose getters fill in a value on first read and cache it in the backing field. Because type is
 * transient too, callers must set it before reading positionName.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class TeamMember {
    var manager: Manager? = null
    var player: List<Player>? = null

    class Player {
        @Transient
        var type: Int? = 0
        var id: String? = null
        var logo: String? = null
        var position: String? = null
        var name: String? = null
        var money: Long = 0L
        @Transient
        var salaryValue: String? = null
            get() {
                // Money 1500 yields "1500", which is then kept. Money 0 yields an empty string,
                // which stays empty, so this check runs again on every read.
                if (field.isNullOrEmpty()) {
                    salaryValue = if (money > 0) money.toString() else ""
                }
                return field
            }
        // Derived from type (1 = football, 2 = basketball) and position code when not set.
        @Transient
        var positionName: String? = null
            get() {
                // Once a non-empty label is stored, it is returned as is. Changing type or
                // position afterwards does not refresh it unless positionName is cleared first.
                if (field.isNullOrEmpty()) {
                    // Some codes, such as G and F, map to different labels depending on type. A
                    // null type or the default 0 falls to the else branch.
                    positionName = when (type) {
                        1 -> {
                            when (position) {
                                "G" -> "守门员"
                                "F" -> "前锋"
                                "M" -> "中场"
                                "D" -> "后卫"
                                else -> "其他"
                            }
                        }
                        2 -> {
                            when (position) {
                                "PG" -> "组织后卫"
                                "SG" -> "得分后卫"
                                "PF" -> "大前锋"
                                "SF" -> "小前锋"
                                "C" -> "中锋"
                                "G" -> "后卫"
                                "F" -> "前锋"
                                else -> "其他"
                            }
                        }
                        else -> {
                            "其他"
                        }
                    }
                }
                return field
            }
    }

    class Manager {
        var id: String? = null
        @SerializedName("name_en")
        var nameEn: String? = null
        @SerializedName("name_zh")
        var nameZh: String? = null
        var age: Int = 0
        var birthday: Long = 0
        var nationality: String? = null
        @SerializedName("preferred_formation")
        var preferredFormation: String? = null
        @SerializedName("team_id")
        var teamId: String? = null
        var logo: String? = null
        @SerializedName("updated_at")
        var updatedAt: Long = 0
    }
}
