/*
 * Holds one match as Gson parses it from snake_case server fields, and turns its type code, status
 * code and score lists into display strings and state checks. The type code picks the rule set
 * throughout. Type 1 reads the score lists by fixed index, and its statuses end at 8. Type 2 sums
 * the lists, and its statuses end at 10. Any other type yields empty strings and false. Instances
 * pass between Android components as a Parcelable, so writeToParcel and the parcel constructor
 * must keep the same field order.
 */
package com.velvera.live.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

class Match() : Parcelable {

    @SerializedName("free_id")
    var free_id = 0

    @SerializedName("type_id") //球类类型1 足球 2篮球
    var type = 1

    var id: String? = null

    @SerializedName("competition_id")
    var competitionId: String? = null

    @SerializedName("competition_logo")
    var competitionLogo: String? = null

    /**
     * Status 1 means not started for both types. Live is 2..7 for type 1 and 2..9 for type 2, and
     * finished is 8 or 10.
     */
    @SerializedName("status_id")
    var status = 0 // 球赛状态

    @SerializedName("match_time")
    var matchTime: Long = 0

    @SerializedName("home_name")
    var homeName: String? = null

    @SerializedName("home_log")
    var homeLogo: String? = null

    @SerializedName("away_name")
    var awayName: String? = null

    @SerializedName("away_log")
    var awayLogo: String? = null

    @SerializedName("competition_name")
    var competitionName: String? = null

    @SerializedName("short_name_zh")
    var shortNameZh: String? = null

    @SerializedName("is_hot")
    var hot = 0

    @SerializedName("nami")
    var nami: ArrayList<Nami>? = null

    @SerializedName("host")
    var host: ArrayList<Anchor>? = null

    @SerializedName("home_team_id")
    var homeId: String? = null

    @SerializedName("away_team_id")
    var awayId: String? = null

    @SerializedName("home_scores")
    var homeScores: ArrayList<Int>? = null

    @SerializedName("away_scores")
    var awayScores: ArrayList<Int>? = null

    @SerializedName("lottery_type")
    var lotteryType: String? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field on
     * one side only shifts every later read. The four lists travel as JSON strings and are rebuilt
     * with TypeTokens so their element types are kept.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        competitionId = parcel.readString()
        competitionLogo = parcel.readString()
        status = parcel.readInt()
        matchTime = parcel.readLong()
        homeName = parcel.readString()
        homeLogo = parcel.readString()
        awayName = parcel.readString()
        awayLogo = parcel.readString()
        competitionName = parcel.readString()
        shortNameZh = parcel.readString()
        type = parcel.readInt()
        hot = parcel.readInt()
        homeId = parcel.readString()
        awayId = parcel.readString()
        lotteryType = parcel.readString()
        free_id = parcel.readInt()
        homeScores = Gson().fromJson(parcel.readString(), object : TypeToken<ArrayList<Int>>() {}.type)
        awayScores = Gson().fromJson(parcel.readString(), object : TypeToken<ArrayList<Int>>() {}.type)
        nami = Gson().fromJson(parcel.readString(), object : TypeToken<ArrayList<Nami>>() {}.type)
        host = Gson().fromJson(parcel.readString(), object : TypeToken<ArrayList<Anchor>>() {}.type)
    }

    /**
     * Type 1 shows the first entry of each list, and type 2 sums every entry. A null list, or an
     * empty one for type 1, shows "0". Example: type 2 with home [20,25,18,22] and away
     * [19,21,20,20] gives "85 - 80".
     */
    val score: String get() {
        return when (type) {
            1 -> "${homeScores?.getOrElse(0) { "0" } ?: "0"} - ${awayScores?.getOrElse(0) { "0" }
                ?: "0"}"
            2 -> "${homeScores?.sum() ?: "0"} - ${awayScores?.sum() ?: "0"}"
            else -> ""
        }
    }

    /**
     * For type 2, with home summing to 85 and away to 80, this gives "分差:5    总分:165". The
     * difference is home minus away, so it goes negative when away leads.
     */
    val scoreInfo get() =
            when (type) {
                1 -> getHalfScore() + "    " + getCornerScore()
                2 -> {
                    val h = homeScores?.sum() ?: 0
                    val a = awayScores?.sum() ?: 0
                    "分差:${h - a}" + "    总分:${h + a}"
                }
                else -> ""
            }

    /**
     * Index 1 of each list is shown as the half score, and a missing entry shows 0.
     */
    fun getHalfScore() = "半${homeScores?.getOrElse(1) { 0 } ?: 0}:${awayScores?.getOrElse(1) { 0 }
            ?: 0}"

    /**
     * Index 4 holds the corner count, so a list with fewer than five entries shows 0 for that
     * side.
     */
    fun getCornerScore() = "角${homeScores?.getOrElse(4) { 0 } ?: 0}:${awayScores?.getOrElse(4) { 0 }
            ?: 0}"

    fun notStarted() = when (type) {
        1 -> status == 1
        2 -> status == 1
        else -> false
    }

    /**
     * Covers not started and live. A status of 0, or one above the finished code, counts as
     * neither unfinished nor finished.
     */
    fun notFinished() = when (type) {
        1 -> status in 1..7
        2 -> status in 1..9
        else -> false
    }

    fun finished() = when (type) {
        1 -> status == 8
        2 -> status == 10
        else -> false
    }

    fun living() = when (type) {
        1 -> status in 2..7
        2 -> status in 2..9
        else -> false
    }

    /**
     * Needs a live status and at least one host whose living() is true. A null or empty host list
     * gives false.
     */
    fun streaming() = when (type) {
        1 -> status in 2..7 && host?.any { it?.living() == true } == true
        2 -> status in 2..9 && host?.any { it?.living() == true } == true
        else -> false
    }

    /**
     * Unlike living(), this also includes the finished code, so final scores stay visible.
     */
    fun showScore() = when (type) {
        1 -> status in 2..8
        2 -> status in 2..10
        else -> false
    }

    val status_2: String get() =
            when (type) {
                1 -> FootballStatus.getStatus(status)
                2 -> BasketballStatus.getStatus(status)
                else -> ""
            }

    val homeScore: String get() =
            when (type) {
                1 -> "${homeScores?.getOrElse(0) { 0 } ?: 0}"
                2 -> "${homeScores?.sum() ?: 0}"
                else -> ""
            }

    val awayScore: String get() =
            when (type) {
                1 -> "${awayScores?.getOrElse(0) { 0 } ?: 0}"
                2 -> "${awayScores?.sum() ?: 0}"
                else -> ""
            }

    /**
     * Identity is only id plus type, so two matches with different scores or status compare equal.
     * hashCode uses the same two fields to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Match

        if (id != other.id) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + type
        return result
    }

    /**
     * The order of writes here is what the parcel constructor reads back, field by field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(competitionId)
        parcel.writeString(competitionLogo)
        parcel.writeInt(status)
        parcel.writeLong(matchTime)
        parcel.writeString(homeName)
        parcel.writeString(homeLogo)
        parcel.writeString(awayName)
        parcel.writeString(awayLogo)
        parcel.writeString(competitionName)
        parcel.writeString(shortNameZh)
        parcel.writeInt(type)
        parcel.writeInt(hot)
        parcel.writeString(homeId)
        parcel.writeString(awayId)
        parcel.writeString(lotteryType)
        parcel.writeInt(free_id)
        parcel.writeString(Gson().toJson(homeScores))
        parcel.writeString(Gson().toJson(awayScores))
        parcel.writeString(Gson().toJson(nami))
        parcel.writeString(Gson().toJson(host))
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Match> {
        override fun createFromParcel(parcel: Parcel): Match {
            return Match(parcel)
        }

        override fun newArray(size: Int): Array<Match?> {
            return arrayOfNulls(size)
        }
    }
}
