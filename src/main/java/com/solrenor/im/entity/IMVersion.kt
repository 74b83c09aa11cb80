package com.solrenor.im.entity

/**
 * Reply of IMTools.checkVersion, parsed without a HttpData wrapper.
 */
class IMVersion {
    /**
     * -1 until the reply fills it in.
     */
    var ret = -1
    var msg: String? = null
}
