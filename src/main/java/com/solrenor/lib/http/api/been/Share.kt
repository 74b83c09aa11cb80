package com.solrenor.lib.http.api.been

/**
 * Share settings of the login reply: the app's download page.
 */
class Share {
    /**
     * Null when the login reply carries no download page.
     */
    var downurl: String? = null
}
