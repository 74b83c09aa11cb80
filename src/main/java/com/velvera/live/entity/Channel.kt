/*
 * Holds leagues split into a focus list and an other list, either of which may stay null.
 */
package com.velvera.live.entity

class Channel {
    var focus: ArrayList<League>? = null
    var other: ArrayList<League>? = null
}
