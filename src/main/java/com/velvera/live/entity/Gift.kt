/*
 * Holds a gift's id, name, image and its integer price.
 */
package com.velvera.live.entity

class Gift {
    var id: String? = null
    var name: String? = null
    var image: String? = null

    // 球币
    var price: Int = 0
}
