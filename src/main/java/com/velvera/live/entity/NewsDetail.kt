/*
 * Holds id, title, HTML content, imgUrl and createdDate, all nullable strings.
 */
package com.velvera.live.entity

class NewsDetail {
    var id: String? = null
    var title: String? = null

    // HTML
    var content: String? = null
    var imgUrl: String? = null
    var createdDate: String? = null
}
