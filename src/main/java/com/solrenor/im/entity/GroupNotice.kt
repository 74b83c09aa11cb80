/*
 * Holds two notice payloads under the type codes GIFT and MEMBER_IN. Gson annotations map
 * GiftNotice's snake_case JSON keys onto its camel-case fields.
 */
package com.solrenor.im.entity

import com.google.gson.annotations.SerializedName

class GroupNotice {

    companion object {
        const val GIFT = 1
        const val MEMBER_IN = 2
    }

    class GiftNotice {
        var nickname: String? = null
        var portrait: String? = null
        @SerializedName("gift_image")
        var giftImage: String? = null
        @SerializedName("gift_name")
        var giftName: String? = null
        /**
         * A key absent from the JSON leaves count at its default of 1.
         */
        var count = 1

        /**
         * Equality compares only nickname and giftName and ignores portrait, giftImage and count.
         * So notices from the same sender for the same gift are equal even when one count is 1 and
         * the other is 3, and hashCode uses the same two fields.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as GiftNotice

            if (nickname != other.nickname) return false
            if (giftName != other.giftName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = nickname?.hashCode() ?: 0
            result = 31 * result + (giftName?.hashCode() ?: 0)
            return result
        }
    }

    class MemberInNotice {
        var nickname: String? = null
    }
}
