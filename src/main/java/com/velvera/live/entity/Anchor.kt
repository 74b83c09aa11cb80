/*
 * Maps an anchor record from JSON and styles a subscribe button from the follow state that
 * GlobalViewModel reports.
 */
package com.velvera.live.entity

import android.view.View
import android.widget.TextView
import com.google.gson.annotations.SerializedName
import com.velvera.base.util.getColor
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel

class Anchor {
    var heat: Long = 0//人气
    @SerializedName("live_status")
    var liveStatus: Int = 0//直播状态 0.直播停止 1.直播中
    var nickName: String? = null
    var nickname: String? = null
    var portrait: String? = null//头像
    @SerializedName("push_status")
    var pushStatus: Int = 0//直播状态 0.停止 1.直播中
    @SerializedName("room_id")
    var roomId: String? = null
        get() {
            // A caller reading roomId gets null for "0", so one null check covers both a missing
            // key and this case.
            return if (field == "0") null else field//0为未开通直播
        }
    @SerializedName("user_id")
    var userId: String? = null

    fun living(): Boolean {
        // The live flag and the push flag must both be 1; either one alone does not count as live.
        return liveStatus == 1 && pushStatus == 1
    }

    companion object {
        fun isAnchorStar(view: View, userId: String?) {
            (view as? TextView)?.run {
                if (GlobalViewModel.isStar(userId)) {
                    setText(R.string.unsubscribe)
                    setTextColor(getColor(R.color._878787))
                    setBackgroundResource(R.drawable.shape_rect_stroke_e2e2e2_2px_radius_10dp)
                } else {
                    setText(R.string.subscribe)
                    setTextColor(getColor(R.color.anchor_star))
                    setBackgroundResource(R.drawable.shape_anchor_star)
                }
            }
        }
    }


}
