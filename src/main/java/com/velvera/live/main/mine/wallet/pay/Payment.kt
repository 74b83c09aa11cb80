/*
 * Each payment way pairs a mipmap icon id with its display title.
 */
package com.velvera.live.main.mine.wallet.pay

import com.velvera.live.R

/**
 * 支付方式
 */
enum class Payment(val icon: Int, val title: String) {
    ALIPAY(R.mipmap.ic_payment_alipay, "支付宝支付"),
    WECHAT(R.mipmap.ic_payment_wechat, "微信支付")
}
