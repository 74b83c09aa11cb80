/*
 * Profile model that keeps coin balances both as flat fields and as a per-type CoinInfo list,
 * which the helper methods clear, extend and search. getName builds a display name from the name
 * parts, falling back to nickname.
 */
package com.solrenor.lib.http.api.been

import android.text.TextUtils

class UserInfo {
    var sex: String? = null
    var usertype = 0
    var fid = 0
    var fname: String? = null
    var phonenum: String? = null
    var zone: String = "86"
    var nickname: String? = null
    var regtime = 0
    var shareurl: String? = null
    var region: String? = null
    var sign: String? = null
    var downurlcode: String? = null
    var fastkey: String? = null
    var headurl: String? = null
    var qrcode: String? = null
    var isOnline = false
    var lastlogintime = 0//用户最后登录时间
    var lastlogouttime = 0//用户最后登出时间
    var thirduid = 0
    var pay_pwd_flag =false
    var uid: Long? = null
    var coin = 0
    var freezecoin = 0
    var shopcoin = 0
    /**
     * Duplicate cointypes are allowed; lookups return the earliest entry added.
     */
    var coin_list: MutableList<CoinInfo> = ArrayList()
    var vipLevel = 0
    var channel = 0
    var headPath: String? = null
    var firstname = ""
    var lastname = ""
    var firstLetter: String? = null
    var pinyin: String? = null
    var serverIp: String? = null//服务器IP
    var serverPort = 80//服务器端口

    fun clearCoinInfo() {
        coin_list.clear()
    }

    fun addCoinInfo(info: CoinInfo) {
        coin_list.add(info)
    }

    /**
     * Scans in insertion order and returns null when nothing matches; for example, with entries of
     * types 1 and 3, a lookup for 2 gives null.
     */
    fun getCoinInfoByType(cointype: Int): CoinInfo? {
        coin_list.forEach {
            if (it.cointype == cointype) return it
        }
        return null
    }

    fun getName(): String {
        // When both parts are empty, nickname must be non-null; otherwise lastname comes first
        // with no separator, so "Li" and "Wei" give "LiWei".
        if (TextUtils.isEmpty(lastname) && TextUtils.isEmpty(firstname)) {
            return nickname!!
        }
        return lastname + firstname
    }
}
