/*
 * Pairs a uid with a customType; both start at zero.
 */
package com.solrenor.lib.http.api.been

class CustomService {
    var uid = 0
    var customType = 0
}
