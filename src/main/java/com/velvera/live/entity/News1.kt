/*
 * Holds an id, a title and a cover, all nullable strings.
 */
package com.velvera.live.entity

class News1 {
    var id: String? = null
    var title: String? = null
    var cover: String? = null
}
