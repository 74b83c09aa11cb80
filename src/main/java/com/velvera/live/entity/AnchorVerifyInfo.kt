/*
 * Holds the fields of an anchor verification entry; each starts null except status, which starts
 * at 0.
 */
package com.velvera.live.entity

class AnchorVerifyInfo {
    var name: String? = null
    var contact: String? = null
    var hobby: String? = null
    var union: String? = null
    var content: String? = null
    var status: Int = 0
}
