/*
 * Models a football or basketball player parsed by Gson, with snake_case JSON keys mapped through
 * SerializedName. The type field picks the sport and steers the logo path, position label, salary
 * text and info rows. Derived values sit in Transient fields that Gson skips. Each getter fills
 * its field on first read and returns that cached value afterwards, so later edits to the source
 * fields show only once the derived field is set back to null.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

class PlayerInfo {

    companion object {
        const val FOOTBALL = 1
        const val BASKETBALL = 2
    }

    var id: String? = null
    var type: Int? = 0
    var age: Int = 0
    var city: String? = null
    var birthday: Long = 0
    var drafted: String? = null

    var height: Int = 0
    var weight: Int = 0
    /**
     * The getter rewrites only basketball logos, prefixing the stored value with a fixed CDN
     * player path on every read. Any other type returns the stored value unchanged.
     */
    var logo: String? = null
        get() = if (type == BASKETBALL) "https://cdn.sportnanoapi.com/basketball/player/$field" else field

    @SerializedName("contract_until")
    var contractUntil: Long = 0

    @SerializedName("country_id")
    var countryId: Int = 0

    @SerializedName("league_career_age")
    var leagueCareerAge: String? = null

    @SerializedName("market_value")
    var marketValue: Long = 0

    @SerializedName("market_value_currency")
    var marketValueCurrency: String? = null

    @SerializedName("name_en")
    var nameEn: String? = null

    @SerializedName("name_zh")
    var nameZh: String? = null
    var nationality: String? = null
    var position: String? = null
    var salary: Long = 0
    var school: String? = null

    @SerializedName("team_id")
    var teamId: String? = null

    @SerializedName("shirt_number")
    var shirtNumber: Int = 0

    @SerializedName("short_name_en")
    var shortNameEn: String? = null

    @SerializedName("short_name_zh")
    var shortNameZh: String? = null

    @SerializedName("preferred_foot")
    var preferredFoot: Int = 0

    @SerializedName("updated_at")
    var updatedAt: Long = 0

    //本地字段
    @Transient
    var positionName: String? = null
        get() {
            // A null or empty field triggers the lookup. Each sport has its own table, so a code
            // such as G can map to different labels. Unknown codes or types give a non-empty
            // fallback, which is cached too.
            if (field.isNullOrEmpty()) {
                field = when (type) {
                    FOOTBALL -> {
                        when (position) {
                            "G" -> "守门员"
                            "D" -> "后卫"
                            "M" -> "中场"
                            "F" -> "前锋"
                            else -> "其他"
                        }
                    }
                    BASKETBALL -> {
                        when (position) {
                            "C" -> "中锋"
                            "PF" -> "大前锋"
                            "SF" -> "小前锋"
                            "SG" -> "得分后卫"
                            "PG" -> "组织后卫"
                            "F" -> "前锋"
                            "G" -> "后卫"
                            else -> "其他"
                        }
                    }
                    else -> "其他"
                }
            }
            return field
        }

    @Transient
    var preferredFootName: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                // Codes 1, 2 and 3 get their own labels. Any other value, including the default 0,
                // yields the fallback.
                field = when (preferredFoot) {
                    1 -> "左脚"
                    2 -> "右脚"
                    3 -> "左右脚"
                    else -> "未知"
                }
            }
            return field
        }
    @Transient
    var salaryValue: String? = null
        get() {
            // Starting from "" means a player with no positive amount returns "" and is recomputed
            // on every read, because empty counts as unset.
            if (field.isNullOrEmpty()) {
                field = ""
                if (type == FOOTBALL) {
                    // For example, currency "€" with 5000000 gives "€5000000".
                    if (marketValue > 0) field = "$marketValueCurrency$marketValue"
                } else if (type == BASKETBALL) {
                    // The first $ is literal because another $ follows it, so a salary of 30000000
                    // gives "$30000000".
                    if (salary > 0) field = "$$salary"
                }
            }
            return field
        }
    @Transient
    var infoList: List<Pair<String, String>>? = null
        get() {
            // Reading this also fills the positionName cache, and preferredFootName for football.
            // Other types give null, so the list is rebuilt on each read.
            if (field.isNullOrEmpty()) {
                field = when (type) {
                    FOOTBALL -> arrayListOf(
                        Pair("年龄", "${age}岁"),
                        Pair("身高", "${height}cm"),
                        Pair("体重", "${weight}kg"),
                        Pair("惯用脚", preferredFootName ?: ""),
                        Pair("主要位置", positionName ?: "")
                    )

                    BASKETBALL -> arrayListOf(
                        Pair("年龄", "${age}岁"),
                        Pair("身高", "${height}cm"),
                        Pair("体重", "${weight}kg"),
                        Pair("主要位置", positionName ?: ""),
                        Pair("球衣", "${shirtNumber}号")
                    )
                    else -> null
                }
            }
            return field
        }
}
