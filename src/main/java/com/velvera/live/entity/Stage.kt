/*
 * Models a competition stage parsed from JSON, with copy() producing a fresh instance field by
 * field.
 */
package com.velvera.live.entity

import com.google.gson.annotations.SerializedName

class Stage {
    var id: Int = 0
    @SerializedName("season_id")
    var seasonId: Int = 0
    @SerializedName("name_zh")
    var nameZh: String? = null
    @SerializedName("name_en")
    var nameEn: String? = null
    var mode: Int = 0
    @SerializedName("group_count")
    var groupCount: Int = 0
    @SerializedName("round_count")
    var roundCount: Int = 0
    var order: Int = 0
    @SerializedName("updated_at")
    var updatedAt: Int = 0
    /**
     * Transient, so Gson neither reads nor writes it; it gets a value only through assignment in
     * code.
     */
    @Transient
    var round: String? = null
    @SerializedName("name_zht")
    var nameZht: String? = null

    /**
     * Copies each field except round, so the new Stage has round null. Strings are immutable, so
     * later edits to either object stay separate.
     */
    fun copy(): Stage {
        val newStage = Stage()
        newStage.id = id
        newStage.seasonId = seasonId
        newStage.nameZh = nameZh
        newStage.nameEn = nameEn
        newStage.mode = mode
        newStage.groupCount = groupCount
        newStage.roundCount = roundCount
        newStage.order = order
        newStage.updatedAt = updatedAt
        newStage.nameZht = nameZht
        return newStage
    }
}
