/*
 * Gson-mapped user profile. moneyString lazily builds a styled balance text from money and keeps
 * it. The setter on money clears that cached text, so the next read rebuilds it.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName
import com.velvera.base.util.SpannableBuilder
import com.velvera.base.util.toFixed
import com.velvera.live.R

class UserInfo {
    var id: String? = null
    var portrait: String? = null
    var phone: String? = null
    var username: String? = null
    var token: String? = null
    var balance = 0

    @SerializedName("balance_loose")
    var money: Float = 0f
        set(value) {
            field = value
            // Clearing the cached text here keeps moneyString from showing an old balance.
            moneyString = null
        }

    @SerializedName("event_id")
    var starMatch: String? = null

    @SerializedName("real_status")
    var realStatus = 0

    var moneyString: CharSequence? = null
        get() {
            if (field.isNullOrEmpty()) {
                // If SpannableBuilder.newInstance() returns null, field stays null and the text is
                // rebuilt on every read.
                field = toFixed(money, 2).run {
                    SpannableBuilder.newInstance()?.run {
                        // A string such as "12.50" splits into "12", shown as "￥12" at sp20, and
                        // "50", shown as ".50" at sp15.
                        split(".").also { split ->
                            split.getOrNull(0)?.run {
                                appendText(R.dimen.sp20, R.color.white, "\uFFE5$this")
                            }
                            split.getOrNull(1)?.run {
                                appendText(R.dimen.sp15, R.color.white, ".$this")
                            }
                        }
                        result
                    }
                }
            }
            return field
        }

}
