/*
 * Balances for one coin type; UserInfo keeps a list of these keyed by cointype.
 */
package com.solrenor.lib.http.api.been

class CoinInfo {
    var cointype = 1
    var coin = 2
    var freezecoin = 3
    var shopcoin = 4
    var shopfreezecoin = 5
}
