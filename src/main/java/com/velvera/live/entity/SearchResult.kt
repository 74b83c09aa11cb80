/*
 * Holds search results as two nullable lists of Live entries.
 */
package com.velvera.live.entity

class SearchResult {
    var live: List<Live>? = null
    var host: List<Live>? = null
}
