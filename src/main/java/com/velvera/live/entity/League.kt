package com.velvera.live.entity

/**
 * A competition; two leagues are the same league when their ids match.
 */
class League {
    var id: String? = null
    var name: String? = null
    var logo: String? = null

    // 1 足球 2 篮球
    var type: Int = 1

    // 未结束的赛事数
    var count: Int = 0
    var match: List<Match>? = null

    @Transient
    var checked: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is League) return false
        // Equality uses id alone, so a league reloaded with a new count or checked still matches;
        // hashCode agrees.
        return id == other.id
    }

    override fun hashCode(): Int = id?.hashCode() ?: 0
}
