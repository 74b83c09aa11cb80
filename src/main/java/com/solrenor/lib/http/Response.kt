package com.solrenor.lib.http

/**
 * Reply envelope of the IM HTTP API carrying one value: ret 0 is success.
 */
class Response<T> {
    /**
     * Stays -1 unless the reply sets it, which is not success.
     */
    var ret = -1
    var msg: String? = null
    var data: T? = null
}
