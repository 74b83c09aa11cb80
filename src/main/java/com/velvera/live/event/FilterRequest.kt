/*
 * Event pairing a match type with its FilterResult. Both collections are created empty on first
 * access and then filled by the caller.
 */
package com.velvera.live.event

import com.velvera.live.entity.CompetitionGroup

class FilterRequest(val matchType: Int, val result: FilterResult) {
    val competitionMatchCount: HashMap<String, Int> by lazy { hashMapOf() }
    val competitions: ArrayList<CompetitionGroup> by lazy { arrayListOf() }
}
