/*
 * Pairs a nullable sport id with a display name.
 */
package com.velvera.live.entity

class MatchType {
    // 1 足球 2 篮球
    var id: Int? = null
    var name: String? = null
}
