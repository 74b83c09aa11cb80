/*
 * Holds one hot-search entry as an id and a title.
 */
package com.velvera.live.entity

class HotSearch {
    var id: String? = null
    var title: String? = null
}
