/*
 * Filter outcome for a target: a nullable set of competition keys plus an index.
 */
package com.velvera.live.event

class FilterResult(val target: Int) {
    var competitions: HashSet<String?>? = null
    var index: Int = 0
}
