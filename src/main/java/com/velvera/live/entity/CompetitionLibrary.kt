/*
 * Typed entry whose type is TODAY, HOT, AREA or TITLE, with an untyped node payload.
 */
package com.velvera.live.entity

class CompetitionLibrary(
    val type: Int,
    val node: Any? = null,
    val title: String? = null
) {
    companion object {
        const val TODAY = 1
        const val HOT = 2
        const val AREA = 3
        const val TITLE = 4
    }
}
