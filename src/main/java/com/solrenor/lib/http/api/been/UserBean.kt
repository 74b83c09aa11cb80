/*
 * Response model with a ret code defaulting to -1, plus a server list, user info and links;
 * checking and user can only be set inside the class.
 */
package com.solrenor.lib.http.api.been

class UserBean {
    var ret = -1
    var checking = 0
        private set
    var server: List<ServerBeen>? = null//网络服务器地址和端口列表
    var user: UserInfo? = null
        private set
    var shareurl: Share? = null
    var fastkey: String? = null
    var pushurl: Push? = null
    var downurlcode = ""
    var msg = ""//其它描述信息
}
