/*
 * Holds a total count and a list, which stays null until set.
 */
package com.velvera.live.entity

class BallCircleDiscussInfo {
    var total: Int = 0
    var list: List<BallCircleDiscuss>? = null
}
