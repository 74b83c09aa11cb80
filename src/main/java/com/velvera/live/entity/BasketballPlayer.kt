package com.velvera.live.entity

/**
 * All figures arrive as strings and may be null, so callers must parse them and allow for missing
 * values.
 */
class BasketballPlayer {
    var id: String? = null //球员ID
    var number: String? = null //球员号码
    var name: String? = null //球员名字
    var start: String? = null //是否首发 正赛出场为 Yes，替补出场为 No，未出场为 Null
    var duration: String? = null //上场时间，单位：秒
    var goal: String? = null //得分，提供常规时段得分，加时得分经过实时计算
    var backboard: String? = null //篮板总数
    var assist: String? = null //助攻数
    var shot: String? = null //投篮数
    var threePointer: String? = null //三分数
    var freeShot: String? = null //罚球数
    var snatch: String? = null //抢断
    var frontPlate: String? = null //前场篮板数
    var backPlate: String? = null //后场篮板数
    var blockShots: String? = null //盖帽
    var miss: String? = null //失误
    var foul: String? = null //犯规
    var jiajian: String? = null // +/- 该球员的活动受主队的进攻和防守影响 ，反映球队和其他阵容在他在场时获得的分值
}
