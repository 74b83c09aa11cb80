package com.solrenor.lib.http.api.been

/**
 * Reply of /upload/upload.php: ret 0 and the url the file is served at.
 */
class UpLoadBean {
    /**
     * Stays -1 when the reply lacks ret, which is not success.
     */
    var ret = -1
    var msg: String? = null
    var fileurl: String? = null
}
