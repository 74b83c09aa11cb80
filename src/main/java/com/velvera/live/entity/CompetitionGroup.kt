/*
 * Named, indexed group of competitions, whose list can be swapped or left null.
 */
package com.velvera.live.entity

class CompetitionGroup(
    val index: Int,
    val name: String,
    var competitions: List<Competition>?
) {
    companion object {
        const val COMPETITION_1 = "一级赛事"
    }
}
