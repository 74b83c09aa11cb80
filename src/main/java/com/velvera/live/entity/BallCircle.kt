/*
 * Holds one entry's text, cover, imgs and counts. imgs starts as an empty list rather than null,
 * so it can be iterated at once, while the strings start null.
 */
package com.velvera.live.entity

class BallCircle {
    var id: Int = 0
    var title: String? = null
    var content: String? = null
    var name: String? = null
    var cover: String? = null
    var imgs: List<String> = ArrayList()
    var likes: Int = 0
    var is_zan: Int = 0
    var comment_num: Int = 0
    var tag: String? = null
    var time: String? = null
    var create_time: Long = 0
}
