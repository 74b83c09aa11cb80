/*
 * Pairs a named gift with a running count that addCount shifts by a signed delta.
 */
package com.velvera.live.entity

class Reward(val name: String?, val gift: Gift, var count: Int) {
    fun addCount(delt: Int) {
        count += delt
    }

    /**
     * Equality and hash ignore count, so rewards differing only in count match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Reward

        if (name != other.name) return false
        if (gift != other.gift) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + gift.hashCode()
        return result
    }
}
