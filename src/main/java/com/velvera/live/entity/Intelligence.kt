/*
 * Gson-mapped match intelligence with bad, good and neutral string-list entries; good and bad are
 * each split into home and away sides.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class Intelligence {

    class Item {
        var away: List<List<String>>? = null
        var home: List<List<String>>? = null
    }


    var bad: Intelligence.Item? = null
    var good: Intelligence.Item? = null
    var neutral: List<List<String>>? = null
    var id: String? = null

    @SerializedName("match_id")
    var matchId: String? = null

    @SerializedName("updated_at")
    var updatedAt: Long = 0

}
