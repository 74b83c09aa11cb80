/*
 * Holds a share's title, content, url and qrcode, all nullable strings.
 */
package com.velvera.live.entity

class ShareInfo {
    var title: String? = null
    var content: String? = null
    var url: String? = null
    var qrcode: String? = null
}
