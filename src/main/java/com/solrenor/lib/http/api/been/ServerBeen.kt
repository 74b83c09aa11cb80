/*
 * One server address and web port; UserBean carries a list of them.
 */
package com.solrenor.lib.http.api.been

class ServerBeen {
    var svrip: String? = null
    var websvrport = 0
}
